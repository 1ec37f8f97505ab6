/*
 * Holds a reference to Timestamp.nanoseconds that can be called as a getter function.
 */
package app.firebase.util

import com.google.firebase.Timestamp

object TimestampNanosecondsProperty {
    val NANOSECONDS = Timestamp::nanoseconds
}
