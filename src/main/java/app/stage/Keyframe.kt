/*
 * Holds one effect keyframe: its type, time, start and end values, and speed.
 */
package app.stage

class Keyframe(val kind: EffectType, val time: Long, val startValue: Float, val endValue: Float, val speed: Float)
