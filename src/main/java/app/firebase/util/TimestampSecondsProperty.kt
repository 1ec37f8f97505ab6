/*
 * Holds a reference to Timestamp.seconds that can be called as a getter function.
 */
package app.firebase.util

import com.google.firebase.Timestamp

object TimestampSecondsProperty {
    val SECONDS = Timestamp::seconds
}
