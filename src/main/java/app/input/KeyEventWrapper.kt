/*
 * Wraps a platform KeyEvent so that equality, hashing and the text form all defer to the wrapped
 * event.
 */
package app.input

import android.view.KeyEvent

class KeyEventWrapper(
    val keyEvent: KeyEvent
) {
    override fun equals(other: Any?): Boolean {
        return (other is KeyEventWrapper && this.keyEvent == other.keyEvent)
    }
    override fun hashCode(): Int =
        keyEvent.hashCode()

    public override fun toString(): String = "KeyEvent(nativeKeyEvent=$keyEvent)"
}
