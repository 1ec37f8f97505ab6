package app.midi.bluetooth

import java.lang.ref.WeakReference

// Matches weak references whose target has been collected.
internal val clearedReferenceFilter: (WeakReference<*>) -> Boolean = { it.get() == null }
