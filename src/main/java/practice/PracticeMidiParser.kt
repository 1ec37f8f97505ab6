/*
 * Converts a MIDI stream into a PracticeSong of timed notes, sustain-pedal spans and a beat
 * timeline. The stream is buffered in memory, parsed by MidiFile, and one TempoMap built from
 * every track's tempo events converts all ticks to milliseconds. Notes are paired per track and
 * channel, assigned to hands from channel pitch averages, then shifted so the earliest note starts
 * at zero. Unreadable, empty or note-less input raises MidiParseException.
 */
package practice

import app.midi.BeatMeter
import app.midi.MidiParser
import midievent.ControlChangeEvent
import midievent.NoteOffEvent
import midievent.NoteOnEvent
import midievent.TempoEvent
import midimeta.TimeSignatureEvent
import midi.MidiFile
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

object PracticeMidiParser {
    /** A pressed key waiting for its release. */
    private data class OpenNote(val startTick: Long, val channel: Int, val velocity: Int)

    /** A finished note in ticks. */
    private data class NoteSpan(val pitch: Int, val velocity: Int, val startTick: Long, val endTick: Long)

    fun parseMidi(input: InputStream, title: String): PracticeSong {
        /**
         * Reading stops with an error once more than 8 MiB have arrived. The check runs after each
         * 16 KiB write, so an oversized stream fails before parsing.
         */
        val bytes = ByteArrayOutputStream().use { output ->
            val buffer = ByteArray(16 * 1024)
            var total = 0
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                total += read
                if (total > 8 * 1024 * 1024) {
                    throw MidiParser.MidiParseException("File too large")
                }
            }
            output.toByteArray()
        }

        /**
         * Any parser failure is rewrapped so callers only handle MidiParseException.
         */
        val midi = try {
            MidiFile(ByteArrayInputStream(bytes))
        } catch (exception: Exception) {
            throw MidiParser.MidiParseException("Not a MIDI file", exception)
        }

        /**
         * Division drives every tick conversion and the fallback note length, so zero or negative
         * values are refused.
         */
        if (midi.division <= 0 || midi.tracks.isEmpty()) {
            throw MidiParser.MidiParseException("Empty MIDI file")
        }

        /**
         * Tempo changes from all tracks are merged, so a tempo set in any track times every note.
         */
        val tempoTimeline = MidiParser.TempoMap(
            midi.division,
            midi.tracks.flatMap { track ->
                track.events.filterIsInstance<TempoEvent>().map { it.tick to it.microsecondsPerQuarter }
            }
        )

        // Finished notes grouped by trackIndex * 16 + channel
        val openNotes = LinkedHashMap<Int, MutableList<NoteSpan>>()
        val pedalEvents = mutableListOf<Pair<Long, Boolean>>()
        midi.tracks.forEachIndexed { trackIndex, track ->
            // Sounding notes keyed by channel * 128 + note
            val active = HashMap<Int, ArrayDeque<OpenNote>>()
            track.events.forEach { event ->
                when (event) {
                    is ControlChangeEvent -> {
                        // Controller 64 is the sustain pedal, and values of 64 or more count as
                        // down. Channel 9 is skipped here and for notes.
                        if (event.controller == 64 && event.channel != 9) {
                            pedalEvents += event.tick to (event.value >= 64)
                        }
                    }
                    is NoteOnEvent -> {
                        if (event.channel == 9) return@forEach
                        // Example: channel 2, note 60 gives key 316. Repeated presses of one key
                        // queue up, and releases close them first-in, first-out.
                        val key = event.channel * 128 + event.note
                        // A NoteOn with velocity 0 acts as a release.
                        if (event.velocity > 0) {
                            active.getOrPut(key) { ArrayDeque() }
                                .addLast(OpenNote(event.tick, event.channel, event.velocity))
                        } else {
                            // A release with no pending press is ignored. Track 1, channel 3 files
                            // its span under 19.
                            active[key]?.removeFirstOrNull()?.let { open ->
                                openNotes.getOrPut(trackIndex * 16 + event.channel) { mutableListOf() } +=
                                    NoteSpan(event.note, open.velocity, open.startTick, event.tick)
                            }
                        }
                    }
                    is NoteOffEvent -> {
                        if (event.channel == 9) return@forEach
                        val key = event.channel * 128 + event.note
                        active[key]?.removeFirstOrNull()?.let { open ->
                            openNotes.getOrPut(trackIndex * 16 + event.channel) { mutableListOf() } +=
                                NoteSpan(event.note, open.velocity, open.startTick, event.tick)
                        }
                    }
                    else -> Unit
                }
            }
            // Notes never released in the track last one division
            active.forEach { (key, opens) ->
                opens.forEach { open ->
                    openNotes.getOrPut(trackIndex * 16 + open.channel) { mutableListOf() } +=
                        NoteSpan(key % 128, open.velocity, open.startTick, open.startTick + midi.division)
                }
            }
        }

        val allSpans = openNotes.values.flatten()
        /**
         * When all spans share one velocity, every note gets 80 instead.
         */
        val uniformVelocity = allSpans.map { it.velocity }.toSet().size <= 1
        val nonEmpty = openNotes.filter { it.value.isNotEmpty() }
        val averagePitch = nonEmpty.mapValues { entry ->
            entry.value.map { span -> span.pitch.toDouble() }.average()
        }
        /**
         * With two groups, the higher average is the right hand. With more, each group averaging
         * 60 or above is right. With one group, rightChannels stays null and notes split at pitch
         * 60. Example: averages 72 and 48 put the 72 group on RIGHT.
         */
        val rightChannels = when {
            nonEmpty.size == 2 -> averagePitch.maxByOrNull { it.value }?.let { setOf(it.key) }
            nonEmpty.size > 2 -> averagePitch.filterValues { it >= 60.0 }.keys
            else -> null
        }

        val notes = nonEmpty.flatMap { (key, spans) ->
            spans.mapNotNull { span ->
                if (span.pitch !in 21..108) return@mapNotNull null
                val start = tempoTimeline.tickToMillis(span.startTick)
                val end = tempoTimeline.tickToMillis(span.endTick)
                val hand = when {
                    rightChannels != null -> if (key in rightChannels) Hand.RIGHT else Hand.LEFT
                    span.pitch >= 60 -> Hand.RIGHT
                    else -> Hand.LEFT
                }
                // Durations are at least 60 ms, so zero-length notes stay visible.
                PracticeNote(
                    pitch = span.pitch,
                    startMs = start,
                    durationMs = maxOf(60L, end - start),
                    hand = hand,
                    velocity = if (uniformVelocity) 80 else span.velocity.coerceIn(1, 127)
                )
            }
        }.also {
            // The non-empty guarantee also keeps minOf below from failing.
            if (it.isEmpty()) throw MidiParser.MidiParseException("The file has no notes")
        }

        /**
         * Notes and pedal spans are both shifted by songStart so playback begins at 0.
         */
        val songStart = notes.minOf { it.startMs }
        val timeSignatures = midi.tracks.flatMap { track ->
            track.events.filterIsInstance<TimeSignatureEvent>().map {
                // The event holds the denominator itself (8, as in 6/8).
                Triple(it.tick, it.numerator, it.denominator)
            }
        }
        /**
         * Pedal changes become sorted song-relative times. A down opens a span and the next up
         * closes it, while repeated downs or stray ups are ignored and zero-length spans dropped.
         * Example: down 500, down 700, up 900 gives 500..900. Spans ending at or before 0 are then
         * discarded, and earlier starts are clamped to 0.
         */
        val pedal = buildList {
            var onMs: Long? = null
            var lastMs = 0L
            pedalEvents.map { (tick, isDown) ->
                tempoTimeline.tickToMillis(tick) - songStart to isDown
            }.sortedBy { it.first }
                .forEach { (timeMs, isDown) ->
                    lastMs = timeMs
                    when {
                        isDown && onMs == null -> onMs = timeMs
                        !isDown && onMs != null -> {
                            if (timeMs > onMs!!) add(PedalEvent(onMs!!, timeMs))
                            onMs = null
                        }
                    }
                }
            // A pedal still held at the end is released one second later
            onMs?.let { add(PedalEvent(it, maxOf(it, lastMs) + 1_000L)) }
        }.filter { it.endMs > 0 }.map { pedal ->
            pedal.copy(startMs = maxOf(0L, pedal.startMs), endMs = pedal.endMs)
        }

        /**
         * The duration is the last span end in ticks, including range-filtered pitches. songStart
         * is passed as the offset.
         */
        val timeline = BeatMeter.build(
            ticksPerBeat = midi.division,
            signatures = timeSignatures,
            durationTicks = openNotes.values.flatten().maxOf { it.endTick },
            offsetMs = songStart
        ) { tick -> tempoTimeline.tickToMillis(tick) }
        return PracticeSong(
            title = title,
            notes = notes.map { it.copy(startMs = it.startMs - songStart) },
            pedal = pedal,
            timeline = timeline
        )
    }
}
