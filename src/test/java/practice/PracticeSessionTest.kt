package practice

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream

/** Practise a song: a MIDI song becomes practice notes, and the session waits for the right keys. */
class PracticeSessionTest {

    /** A one-track MIDI file at 480 ticks a quarter and 120 bpm: C+E together, then G a beat later. */
    private fun song(): ByteArray {
        val track = byteArrayOf(
            0x00, 0xFF.toByte(), 0x51, 0x03, 0x07, 0xA1.toByte(), 0x20,      // tempo 500,000 us a quarter
            0x00, 0x90.toByte(), 60, 100, 0x00, 0x90.toByte(), 64, 100,       // C and E down at 0
            0x83.toByte(), 0x60, 0x80.toByte(), 60, 0, 0x00, 0x80.toByte(), 64, 0, // up at 480
            0x00, 0x90.toByte(), 67, 100, 0x83.toByte(), 0x60, 0x80.toByte(), 67, 0, // G from 480 to 960
            0x00, 0xFF.toByte(), 0x2F, 0x00,
        )
        val header = byteArrayOf(0x4D, 0x54, 0x68, 0x64, 0, 0, 0, 6, 0, 0, 0, 1, 0x01, 0xE0.toByte())
        val length = byteArrayOf(0, 0, 0, track.size.toByte())
        return header + byteArrayOf(0x4D, 0x54, 0x72, 0x6B) + length + track
    }

    @Test
    fun aMidiSongIsPlayedAlongGroupByGroup() {
        val parsed = PracticeMidiParser.parseMidi(ByteArrayInputStream(song()), "Demo")
        assertEquals(listOf(60, 64, 67), parsed.notes.map { it.pitch })
        assertEquals(listOf(0L, 0L, 500L), parsed.notes.map { it.startMs })
        assertEquals(1000L, parsed.lastTick)

        val session = RhythmSession(PracticeSong("Demo", parsed.notes.map { it.copy(hand = Hand.RIGHT) }))
        assertEquals(2, session.groups.size)
        session.press(60)
        session.press(64)
        assertEquals(1, session.groupIndex)
        assertTrue("completed without a wrong key", session.groups[0].started)

        session.press(65) // a wrong key is a miss and the group no longer counts as clean
        assertEquals(1, session.totalMisses)
        assertEquals(Mistake(1, 500L, 65, listOf(67)), session.mistakeLog.single())
        session.press(67)
        assertEquals(2, session.groupIndex)
        assertFalse(session.groups[1].started)
    }

    @Test(expected = app.midi.MidiParser.MidiParseException::class)
    fun aFileThatIsNoMidiIsRefused() {
        PracticeMidiParser.parseMidi(ByteArrayInputStream("not a song".toByteArray()), "x")
    }
}
