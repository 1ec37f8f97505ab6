/*
 * A one-argument function whose kind picks the work: reading a field of a cast argument, writing a
 * fixed string into a ConfigOverride through StageStorage, mapping a number to an (x, y) point on
 * a shape, or ranking an event type. The companion shares one instance per kind, and a null or
 * wrongly typed argument throws.
 */
package app.stage

import kotlin.jvm.internal.Lambda
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

internal class StageMapper(arity: Int, val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? = when (kind) {
        0 -> {
            val t = event as AppEntry
            t.appId
        }
        // Negated, so ascending order lists larger timeMs first.
        1 -> {
            val t = event as TimedEntry
            -t.timeMs
        }
        2 -> {
            val t = event as TimedEntry
            t.key
        }
        // Kinds 3, 4, 7 and 8 write one key and return Unit.
        3 -> {
            StageStorage.putStringAt(event as ConfigOverride, "background.kind", "gradient")
            Unit
        }
        4 -> {
            StageStorage.putStringAt(event as ConfigOverride, "tree.kind", "drawing")
            Unit
        }
        5 -> (event as ConfigOverride).override.map.entries.clear()
        6 -> {
            event as ConfigOverride
            Unit
        }
        7 -> {
            StageStorage.putStringAt(event as ConfigOverride, "background.kind", "picture")
            Unit
        }
        8 -> {
            StageStorage.putStringAt(event as ConfigOverride, "background.kind", "picture")
            Unit
        }
        9 -> {
            // Heart outline, scaled into the unit square
            val phase = (event as Number).toDouble() * 2.0 * Math.PI + Math.PI
            // At 0 the phase is π, giving x 0 and y (−13 − 5 + 2 − 1) / 17.5 + 0.10 ≈ −0.87.
            Pair(
                16.0 * sin(phase).pow(3.0) / 17.5,
                (13.0 * cos(phase) - 5.0 * cos(2.0 * phase) - 2.0 * cos(3.0 * phase) - cos(4.0 * phase)) / 17.5 + 0.10,
            )
        }
        10 -> {
            // Lower arc of a circle
            val progress = (event as Number).toDouble()
            // Angles span 1.15π to 1.85π, where sine is negative; progress 0.5 gives (0, −0.55).
            Pair(0.5 * cos((1.15 + 0.7 * progress) * Math.PI), -0.05 + 0.5 * sin((1.15 + 0.7 * progress) * Math.PI))
        }
        11 -> {
            // Star points, alternating between the outer and the inner radius
            val step = Math.round(10 * (event as Number).toDouble()).toInt()
            val radius = if (step % 2 == 0) 0.90 else 0.38
            val angle = Math.PI / 2.0 + step * Math.PI / 5.0
            Pair(radius * cos(angle), radius * sin(angle) - 0.05)
        }
        12 -> {
            // Ellipse
            val progress = (event as Number).toDouble()
            // Centre (−0.30, −0.55), radii 0.35 and 0.20; progress 0 gives (0.05, −0.55).
            Pair(0.28 * cos(2.0 * Math.PI * progress) * 1.25 - 0.30, 0.20 * sin(2.0 * Math.PI * progress) - 0.55)
        }
        13 -> {
            val progress = (event as Number).toDouble()
            // From (0.03, 0.75) at 0 to (0.48, 0.50) at 1; the sine term lowers the midpoint to
            // (0.255, 0.475).
            Pair(0.45 * progress + 0.03, 0.75 - 0.25 * progress - sin(progress * Math.PI) * 0.15)
        }
        14 -> {
            // Kinds 14 and 16 both read pitch; 15 and 17 both read startMs.
            val t = event as StageNote
            t.pitch
        }
        15 -> {
            val t = event as StageNote
            t.startMs
        }
        16 -> {
            val t = event as StageNote
            t.pitch
        }
        17 -> {
            val t = event as StageNote
            t.startMs
        }
        18 -> {
            val t = event as StageEvent
            t.timeMs
        }
        19 -> {
            val t = event as StageEvent
            // Orders note-offs, controls, then note-ons; with no else, a new EventType constant
            // breaks compilation until mapped here.
            when (t.type) {
                EventType.NOTE_OFF -> 0
                EventType.CONTROL -> 1
                EventType.NOTE_ON -> 2
            }
        }
        else -> {
            (event as Number).toDouble()
            // Kinds outside 0..19 cast to Number and return the constant 0.11.
            0.11
        }
    }

    /**
     * Kinds 0 through 19 appear once each.
     */
    companion object {
        val unwrapValue = StageMapper(1, 0)
        val negatedTime = StageMapper(1, 1)
        val entryKey = StageMapper(1, 2)
        val setGradientBackground = StageMapper(1, 3)
        val setDrawingTree = StageMapper(1, 4)
        val clearEntries = StageMapper(1, 5)
        val noOp = StageMapper(1, 6)
        val setPictureBackground = StageMapper(1, 7)
        val setPictureBackgroundAlt = StageMapper(1, 8)
        val sineCurvePoint = StageMapper(1, 9)
        val curvePoint2 = StageMapper(1, 10)
        val notePoint = StageMapper(1, 11)
        val arcPoint = StageMapper(1, 12)
        val linearPoint = StageMapper(1, 13)
        val pointY = StageMapper(1, 14)
        val pointX = StageMapper(1, 15)
        val pointY2 = StageMapper(1, 16)
        val pointX2 = StageMapper(1, 17)
        val timeOfEvent = StageMapper(1, 18)
        val eventTypeCode = StageMapper(1, 19)
    }
}
