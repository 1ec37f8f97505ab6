/*
 * One function object whose id picks among eight conversions of its argument: bar labels, hex
 * bytes, sharp note names, note start or pitch, and tick-to-millisecond scaling. The companion
 * exposes one ready instance per id. Each conversion casts its argument, so a value of the wrong
 * type throws ClassCastException.
 */
package practice

import com.solnelin.pianocompanionengine.services.NoteNames
import kotlin.jvm.internal.Lambda

class FieldSelector(arity: Int, val id: Int) : Lambda<Any>(arity), (Any?) -> Any {

    // id selects which conversion invoke applies
    override fun invoke(any: Any?): Any {
        when (id) {
            0 -> return "Bar ${(any as Number).toInt()}"
            // Only the low byte is kept, and a negative byte prints as its unsigned form, so 255
            // and -1 both give "ff".
            1 -> return "%02x".format((any as Number).toByte())
            2 -> return NoteNames.sharpNameOf((any as Number).toInt() % 12)
            3 -> return (any as PracticeNote).startMs
            4 -> return (any as PracticeNote).pitch
            // Multiplies before dividing, in Long arithmetic: 960 becomes 960 * 500 / 480 = 1000.
            5 -> return (any as Number).toLong() * 500 / 480
            6 -> return (any as PracticeNote).startMs
            else -> return (any as PracticeNote).pitch
        }
    }

    companion object {
        @JvmField
        val BAR_LABEL = FieldSelector(1, 0)

        @JvmField
        val HEX_BYTE = FieldSelector(1, 1)

        @JvmField
        val SHARP_NOTE_NAME = FieldSelector(1, 2)

        @JvmField
        val NOTE_START = FieldSelector(1, 3)

        @JvmField
        val NOTE_PITCH = FieldSelector(1, 4)

        @JvmField
        val TICKS_TO_MS = FieldSelector(1, 5)

        @JvmField
        val NOTE_START_ALT = FieldSelector(1, 6)

        @JvmField
        val NOTE_PITCH_ALT = FieldSelector(1, 7)
    }
}
