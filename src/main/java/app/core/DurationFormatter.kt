package app.core

import java.util.Locale

/** Duration as m:ss (e.g. "3:45" for 225s) - rounds to nearest second, clock-style seconds. */
internal fun formatDuration(millis: Long): String {
    // Adding 500 rounds half up: 1499 ms gives "0:01" and 1500 ms gives "0:02".
    val totalSeconds = (millis + 500) / 1000
    return String.format(Locale.ROOT, "%d:%02d", totalSeconds / 60, totalSeconds % 60)
}
