/*
 * Turns a stream of played notes into a particle effect: sparks burst up from each note's key
 * position, get pushed again by the glow of later chords, and drift with a time-based sway. update
 * must run each frame before render. It groups due notes into columns, spawns sparks from per-note
 * random streams, and records impulses in per-spark linked trail lists. render evaluates every
 * visible spark's closed-form position, on worker threads when there are many. It writes them as
 * 9-float sprites into a caller array and collects note glows as 8-float records, keeping the
 * strongest in sortedQuads.
 */
package app.stage

import androidx.activity.b_2
import com.google.android.gms.internal.measurement.t5_2
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt
import notes.noteKey

/**
 * All spark and trail data sits in parallel primitive arrays indexed by spark or trail slot; each
 * group grows by doubling together, so every array in a group must be resized at once.
 */
class NoteEffectRenderer {
    /**
     * Compared by identity with the take's parent; a different object resets all effect state.
     */
    var currentSource: Any? = null
    /**
     * Columns in start order; entries below processedColumns have already pushed sparks, and
     * entries below firstActive are too old to draw.
     */
    val columns = ArrayList<NoteSequence2>()
    var processedColumns = 0
    var firstActive = 0
    var lastTime = -1f
    /**
     * Size factor for spark speed, glow radii and fades, fixed at reset to fadeAlpha / 16 clamped
     * to [1, 3].
     */
    var scale = 1f
    var endless = false
    var sparkCount = 0
    var particleCount = 0
    /**
     * Rebuilt on every update so columns can swap in the newest note objects for their keys.
     */
    val notesByKey = HashMap<Long, StageNote>()
    /**
     * Time in seconds from which sustain sparks are still owed for a held note.
     */
    val releaseTimes = HashMap<Long, Float>()
    /**
     * Saved generator state for each note key, so each note's random stream continues where it
     * stopped.
     */
    val rngStates = HashMap<Long, Int>()
    /**
     * Notes whose initial burst has been spawned.
     */
    val playedKeys = HashSet<Long>()
    /**
     * Notes already assigned to a column; the name does not match that use.
     */
    val clearedPlayedKeys = HashSet<Long>()
    /**
     * Key whose stream is loaded in rngState; Long.MIN_VALUE means none is loaded.
     */
    var lastKey = Long.MIN_VALUE
    var rngState = 0

    var sparkBirth = FloatArray(4096); var sparkLane = FloatArray(4096)
    var sparkSize = FloatArray(4096); var sparkAmp = FloatArray(4096); var sparkPhase = FloatArray(4096)
    var sparkSpeed = FloatArray(4096); var sparkLife = FloatArray(4096)
    var sparkSeed = FloatArray(4096); var sparkBright = FloatArray(4096); var sparkRadius = FloatArray(4096)
    /**
     * Index of the newest trail record for each spark, or -1 when it has none.
     */
    var columnHead = IntArray(4096)
    /**
     * Each trail record is one impulse given to a spark by a column; trailNext links older records
     * of the same spark and ends with -1.
     */
    var trailTime = FloatArray(8192); var trailAmp = FloatArray(8192); var trailPhase = FloatArray(8192)
    var trailOffX = FloatArray(8192); var trailOffY = FloatArray(8192); var trailRate = FloatArray(8192)
    var trailLife = FloatArray(8192); var trailNext = IntArray(8192)

    var quadCount = 0
    /**
     * Glow records of 8 floats each, refilled on every render.
     */
    var quadData = FloatArray(8192)
    /**
     * Up to MAX_VISIBLE_QUADS glow records, ordered by falling intensity.
     */
    val sortedQuads = FloatArray(MAX_VISIBLE_QUADS * 8)
    var sortedCount = 0
    val tmpPos = FloatArray(4)
    val tmpVec = ViewPosition()

    /**
     * Totals: [0] spark state nanoseconds, [1] sprite writing nanoseconds, [2] glow nanoseconds,
     * [3] sparks evaluated, [4] glows produced.
     */
    val timings = LongArray(5)

    /**
     * Slots of the sparks picked for this frame, and four floats each for position and velocity.
     */
    var visibleIndices = IntArray(4096)
    var visiblePos = FloatArray(4096 * 4)

    /**
     * One scratch ViewPosition per task slot; slot 0 belongs to the thread calling render.
     */
    val localVecs = Array(FountainWorkerPool.workerCount + 1) { ViewPosition() }

    /**
     * Next spark index to claim; every task slot pulls from it until the work runs out.
     */
    val nextChunk = AtomicInteger()

    /**
     * Marks glow records already chosen during the selection in render.
     */
    var rectsUsed = BooleanArray(1024)

    /**
     * Advances the effect to currentTime in four passes: group started notes into columns, spawn
     * initial bursts, spawn sustain sparks for held notes, then let each newly due column push
     * nearby sparks.
     */
    fun update(take: NoteSequence, currentTime: Float, fadeAlpha: Float) {
        val loadedSection = take.parent
        val loop = take.looped
        // A new source, or a jump back of more than 0.05 s, resets everything so replaying time
        // cannot spawn duplicates.
        if (loadedSection !== currentSource || currentTime < lastTime - 0.05f) {
            currentSource = loadedSection; sparkCount = 0; particleCount = 0; processedColumns = 0; firstActive = 0
            lastTime = -1f; lastKey = Long.MIN_VALUE
            columns.clear(); releaseTimes.clear(); rngStates.clear(); playedKeys.clear(); clearedPlayedKeys.clear()
            // Example: fadeAlpha 32 gives scale 2, while 8 and 80 clamp to 1 and 3.
            scale = (fadeAlpha / 16f).coerceIn(1f, 3f)
        }
        lastTime = currentTime; endless = loop
        val notes = take.notes
        notesByKey.clear()
        for (note in notes) notesByKey[note.noteKey()] = note
        // Notes start a new column unless they fall within 0.035 s of the last column's start.
        // Example: starts at 1.000 and 1.020 share one column, and 1.040 opens another.
        for (note in notes) {
            val key = note.noteKey(); val start = note.startMs
            if (!clearedPlayedKeys.contains(key)) {
                val spacing = start / 1000f
                // Stops at the first note that has not started yet, so later notes wait for a
                // later frame.
                if (spacing > currentTime) break
                clearedPlayedKeys.add(key)
                val last = columns.lastOrNull()
                if (last != null && spacing - last.spacing < 0.035f) last.notes.add(note)
                else columns.add(NoteSequence2(spacing, arrayListOf(note)).also { s -> s.index = columns.size })
            }
        }
        for (note in notes) {
            val key = note.noteKey()
            if (playedKeys.contains(key)) continue
            val start = note.startMs
            val spacing = start / 1000f
            // Without looping a note fires once its start is reached; with looping it waits 0.035
            // s more. Example: a start of 1.0 fires at 1.0 when not looping and at 1.035 when
            // looping.
            if (spacing > currentTime - 0.035f && !(spacing <= currentTime && !loop)) break
            if (lastKey != Long.MIN_VALUE) rngStates[lastKey] = rngState
            // Seeds the note's stream from its start and pitch after saving the previous key's
            // state, so replays of the same note give the same sparks.
            lastKey = key; rngState = start.toInt() * -1640531535 + note.pitch * 40503 - 382779796
            rngStates[key] = rngState
            // Two draws are thrown away before the first spark uses the stream.
            nextUnitRandom(key); nextUnitRandom(key)
            val end = note.endMs
            val phase = getNoteBrightness(note, if (end > start) end / 1000f else currentTime)
            // Example: velocity 127 and brightness 0.55 give (24 + 30) × 0.55 = 29.7, which rounds
            // to 30 sparks.
            val count = ((note.velocity / 127f * 24 + 30) * phase).roundToInt()

            // Each burst spark is born up to 0.05 s after the note start.
            for (i in 0 until count) spawnSpark(key, note.pitch, nextUnitRandom(key) * 0.05f + spacing, phase.pow(0.7f))
            // Sustain sparks begin 0.15 s after the start, and only for notes that had a burst.
            releaseTimes[key] = spacing + 0.15f; playedKeys.add(key)
        }
        for (note in notes) {
            val key = note.noteKey(); val end = note.endMs
            val released = releaseTimes[key] ?: continue
            var current = released; val finish = end / 1000f; val limit = min(finish, currentTime)
            // Emits one spark per 1/30 s of hold. Example: a note from 1.0 to 2.0 s at currentTime
            // 1.5 spawns from 1.15 up to 1.5, about 11 sparks.
            while (current < limit) { spawnSpark(key, note.pitch, current, getNoteBrightness(note, currentTime).pow(0.5f) * 0.75f); current += 0.033333335f }
            // A finished note is dropped, except in a loop when it ends at or past the take's
            // duration; otherwise progress is kept for the next frame.
            if (current >= finish && finish <= currentTime && (!loop || end < take.duration)) releaseTimes.remove(key)
            else releaseTimes[key] = current
        }
        // Columns are processed once, in order, using the same due rule as the bursts.
        while (processedColumns < columns.size) {
            val column = columns[processedColumns]; val spacing = column.spacing; val ns = column.notes
            if (spacing > currentTime - 0.035f && !(spacing <= currentTime && !loop)) break
            // Swaps in the current note objects so later brightness calls see their newest end
            // times.
            for (i in ns.indices) notesByKey[ns[i].noteKey()]?.let { ns[i] = it }
            var velocity = 0f; var lowest = 999
            for (note in ns) { velocity = max(velocity, note.velocity / 127f); lowest = min(lowest, note.pitch) }
            // Notes below pitch 48 add 0.2 before clamping to [0.2, 1.6].
            column.level = (t5_2.e(velocity, 0.6f, 0.6f, (ns.size - 1) * 0.22f + 0.4f) + (if (lowest < 48) 0.2f else 0f)).coerceIn(0.2f, 1.6f)
            val glowWidth = scale * 2.2f; val glowBase = scale * 9.0f; val visibleTime = scale * 10.0f
            for (i in 0 until sparkCount) {
                // Only sparks born at least 0.01 s before the column and still alive at its time
                // are pushed.
                if (sparkBirth[i] > column.spacing - 0.01f || column.spacing > sparkBirth[i] + sparkLife[i]) continue
                computeSparkState(i, column.spacing, tmpPos, tmpVec, 0); val lane = tmpPos[0]; val height = tmpPos[1]
                // Find the closest note in effect
                var target = ns[0]; for (note in ns) if (abs(note.pitch.keyPosition() - lane) < abs(target.pitch.keyPosition() - lane)) target = note
                // The push is measured from the nearest note's key position and a height of 0.2;
                // sparks more than 0.5 below that are ignored.
                val dx = lane - target.pitch.keyPosition(); val dy = height - 0.2f
                if (dy < -0.5f) continue
                val glowH = b_2.e(column.level, 0.5f, 0.6f, scale * 2.4f)
                val ratio = dx / glowWidth
                // Falls off as a Gaussian in dx / glowWidth and exponentially with height above
                // the note. Example: dx equal to glowWidth keeps about 0.37 of the strength.
                val bright = getNoteBrightness(target, currentTime) * glowH * sparkBright[i] * exp(-ratio * ratio) * exp(-max(0f, dy) / glowBase)
                if (bright < scale * 0.4f) continue
                // Pseudo-random value in [0, 1) derived from the spark seed and the column index
                val hash = sin((sparkSeed[i] * 97f + column.index) * 12.9898f + 78.233f) * 43758.547f
                val column0 = hash - floor(hash)
                // Sparks to one side are pushed away from the note; near-centred ones pick a side
                // from the hash.
                val quadraticDirection = if (abs(dx) > 0.05f) dx.sign else if (column0 < 0.5f) -1f else 1f
                val initialRotation = t5_2.e(column0, 0.5f, 0.3f, 1.5707964f - (min(1f, abs(dx) / glowWidth) * 0.95f + 0.12f) * quadraticDirection)
                // The trail arrays double together when full.
                if (particleCount >= trailTime.size) {
                    val size = trailTime.size * 2
                    trailTime = trailTime.copyOf(size); trailAmp = trailAmp.copyOf(size); trailPhase = trailPhase.copyOf(size)
                    trailLife = trailLife.copyOf(size); trailNext = trailNext.copyOf(size)
                    trailOffX = trailOffX.copyOf(size); trailOffY = trailOffY.copyOf(size); trailRate = trailRate.copyOf(size)
                }
                // The push arrives later for farther sparks. Example: dx 3 and dy 4 at scale 1
                // give 5 / 10, so it starts 0.5 s after the column.
                trailTime[particleCount] = hypot(dx, dy) / visibleTime + column.spacing
                trailAmp[particleCount] = bright
                trailPhase[particleCount] = initialRotation
                // trailLife holds the rotation rate of the pushed velocity, not a lifetime.
                trailLife[particleCount] = b_2.e(column0, 0.9f, 1f, -quadraticDirection)
                trailOffX[particleCount] = cos(initialRotation) * bright
                trailOffY[particleCount] = bright * sin(initialRotation)
                // Dividing by rate² + 1.96, that is 1.4², matches the exp(-1.4 dt) decay in
                // computeSparkState and turns the decaying impulse into its integrated offset.
                trailRate[particleCount] = 1f / (trailLife[particleCount] * trailLife[particleCount] + 1.9599999f)
                // Prepends the record to the spark's list.
                trailNext[particleCount] = columnHead[i]; columnHead[i] = particleCount
                particleCount++
            }
            processedColumns++
        }
        // Columns older than 9.5 s stop being scanned; render already skips them after
        // NOTE_LIFETIME.
        while (firstActive < processedColumns && currentTime - columns[firstActive].spacing > 9.5f) firstActive++
        if (sparkCount >= 1024) {
            // Compacts only when there are at least 1024 sparks and no more than half are alive.
            // Example: 1200 sparks with 500 alive gives 1000 ≤ 1200, so 700 slots are freed.
            var alive = 0; for (i in 0 until sparkCount) if (currentTime - sparkBirth[i] <= sparkLife[i]) alive++
            if (alive * 2 <= sparkCount) {
                // Drop expired sparks and rebuild the trail lists of the remaining ones
                val size = trailTime.size
                // Fresh trail arrays of the same length receive only the records of living sparks.
                val newTime = FloatArray(size); val newAmp = FloatArray(size); val newPhase = FloatArray(size)
                val newLife = FloatArray(size); val newOffX = FloatArray(size); val newOffY = FloatArray(size)
                val newRate = FloatArray(size); val newNext = IntArray(size)
                var written = 0
                var kept = 0
                // Living sparks slide down in their original order, so every spark index after the
                // first dead one changes; that is why the lists are rebuilt here.
                for (i in 0 until sparkCount) {
                    if (currentTime - sparkBirth[i] > sparkLife[i]) continue
                    var src = columnHead[i]
                    var head = -1
                    var prev = -1
                    while (src >= 0) {
                        newTime[written] = trailTime[src]; newAmp[written] = trailAmp[src]; newPhase[written] = trailPhase[src]
                        newLife[written] = trailLife[src]; newNext[written] = -1
                        newOffX[written] = trailOffX[src]; newOffY[written] = trailOffY[src]; newRate[written] = trailRate[src]
                        // Records are copied in list order, keeping each spark's newest impulse at
                        // its head.
                        if (prev >= 0) newNext[prev] = written else head = written
                        prev = written
                        written++
                        src = trailNext[src]
                    }
                    sparkBirth[kept] = sparkBirth[i]; sparkLane[kept] = sparkLane[i]; sparkSize[kept] = sparkSize[i]
                    sparkAmp[kept] = sparkAmp[i]; sparkPhase[kept] = sparkPhase[i]; sparkSpeed[kept] = sparkSpeed[i]
                    sparkLife[kept] = sparkLife[i]; sparkSeed[kept] = sparkSeed[i]; sparkBright[kept] = sparkBright[i]
                    sparkRadius[kept] = sparkRadius[i]
                    columnHead[kept] = head
                    kept++
                }
                sparkCount = kept; particleCount = written
                trailTime = newTime; trailAmp = newAmp; trailPhase = newPhase; trailLife = newLife
                trailNext = newNext; trailOffX = newOffX; trailOffY = newOffY; trailRate = newRate
                // Key bookkeeping for notes that began more than 20 s ago and are gone from the
                // take is pruned as well.
                val expired = ((currentTime - 20f) * 1000f).toLong()
                if (expired > 0) {
                    // Keys carry the start time in milliseconds above the low 8 bits
                    fun isStale(key: Long) = key shr 8 < expired && !notesByKey.containsKey(key)
                    playedKeys.removeAll { isStale(it) }
                    clearedPlayedKeys.removeAll { isStale(it) }
                    rngStates.keys.removeAll { isStale(it) }
                }
            }
        }
    }

    /**
     * Fills out with up to maxSprites spark and flash sprites and returns how many were written.
     * Glow records are left in sortedQuads and sortedCount. Waiting for worker threads can throw
     * InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun render(take: NoteSequence, currentTime: Float, minX: Float, maxX: Float, maxY: Float, fallSpeed: Float, maxSprites: Int, colorOf: ColorFunction, out: FloatArray): Int {
        var floorCount = 0

        // Appends one sprite of 9 floats to out while there is room
        fun writeQuad(x: Float, y: Float, size: Float, r: Float, g: Float, b: Float) {
            // Sprites past maxSprites or with size at most zero are dropped silently, so out needs
            // room for maxSprites × 9 floats.
            if (floorCount < maxSprites && !(size <= 0f)) {
                val base = floorCount * 9
                // Layout: x, a fixed 0.47, negated height, size, red, green, blue, 1 and 5.
                out[base] = x; out[base + 1] = 0.47f; out[base + 2] = -y; out[base + 3] = size
                out[base + 4] = r; out[base + 5] = g; out[base + 6] = b; out[base + 7] = 1f; out[base + 8] = 5f
                floorCount++
            }
        }

        var visibleCount = 0
        for (i in 0 until sparkCount) {
            val time = currentTime - sparkBirth[i]
            if (time >= 0f && time <= sparkLife[i]) visibleCount++
        }
        // Stride that thins visible sparks to about maxSprites. Example: 1000 visible with
        // maxSprites 300 gives 4, so every fourth spark, 250 in all, is kept.
        val skip = max(1, (visibleCount + maxSprites - 1) / max(1, maxSprites))
        val capacity = visibleIndices.size
        // Keeps visibleIndices at least as large as the spark arrays.
        if (capacity < sparkCount) {
            visibleIndices = IntArray(sparkBirth.size)
        }
        var visibleIdx = 0
        var seen = 0
        for (i in 0 until sparkCount) {
            val age = currentTime - sparkBirth[i]
            if (age < 0f || age > sparkLife[i]) continue
            // The stride counts only sparks that are alive now, so thinning is even over the
            // visible set.
            val visibleSourceIndex = visibleIdx
            visibleIdx++
            if (visibleSourceIndex % skip != 0) continue
            visibleIndices[seen] = i
            seen++
        }
        val visibleSparks = seen
        if (visiblePos.size < visibleSparks * 4) {
            visiblePos = FloatArray(visibleIndices.size * 4)
        }
        var start = System.nanoTime(); val numThreads = FountainWorkerPool.workerCount
        // Fewer than 256 sparks, or no workers, are evaluated on this thread with tmpVec.
        if (visibleSparks < 256 || numThreads == 0) {
            for (i in 0 until visibleSparks) computeSparkState(visibleIndices[i], currentTime, visiblePos, tmpVec, i * 4)
        } else {
            // The counter is reset before the task is published, so workers begin at index 0.
            nextChunk.set(0); val task = ChunkRenderTask(visibleSparks, currentTime)
            synchronized(FountainWorkerPool) {
                val doneLock = FountainWorkerPool.doneLock
                synchronized(doneLock) {
                    // pending is set before workers wake, so the wait below cannot finish before
                    // they start.
                    FountainWorkerPool.pending = numThreads
                }
                val taskLock = FountainWorkerPool.taskLock
                synchronized(taskLock) {
                    // Workers see a new generation together with the task under taskLock and are
                    // woken by notifyAll.
                    FountainWorkerPool.task = task
                    FountainWorkerPool.generation++
                    (taskLock as java.lang.Object).notifyAll()
                }
                // The calling thread joins in through slot 0 of localVecs.
                task(0)
                synchronized(doneLock) {
                    // Blocks until pending reaches zero; all visiblePos entries are filled only
                    // after that.
                    while (FountainWorkerPool.pending > 0) {
                        (FountainWorkerPool.doneLock as java.lang.Object).wait()
                    }
                }
            }
        }
        // Sparks outside the visible range plus one unit on each side, or below a height of 0.05,
        // get no sprite.
        timings[0] += System.nanoTime() - start; timings[3] += visibleSparks.toLong(); start = System.nanoTime()
        for (i in 0 until visibleSparks) {
            val idx = visibleIndices[i]; val age = currentTime - sparkBirth[idx]; val base = i * 4
            val local = visiblePos[base]
            val y = visiblePos[base + 1]
            val dx = visiblePos[base + 2]
            val dy = visiblePos[base + 3]
            if (local < minX - 1f || local > maxX + 1f || y < 0.05f) continue
            val top = maxY + 1f
            if (y > top) continue
            val rate = hypot(dx, dy); val seed = sparkSeed[idx]
            val glittery = sin((seed % 1f * 1.2f + 0.8f) * currentTime + 5f * seed) * 0.4f + 0.6f
            // Fade follows (1 - age / life)^1.6, so 1 at birth and 0 at the end of life.
            val fade = (1f - age / sparkLife[idx]).pow(1.6f)
            val narrowDist = min(1f, (y - 0.4f) / (scale * 1.5f)) * fade
            val distanceFade = min(1f, (top - y) / (scale * 3f)) * narrowDist
            if (distanceFade <= 0f) continue
            val lengthFade = min(1f, rate / (scale * 6f))
            // Warmth falls to about 0.37 after 0.25 s.
            val warmth = exp(-age / 0.25f)
            val emissive = b_2.e(warmth, 0.8f, 1f, b_2.e(lengthFade, 0.6f, glittery, distanceFade * 0.9f))
            val lengthGlow = max(warmth, lengthFade * 0.7f)
            val smallness = min(1f, (sparkRadius[idx] - 0.04f) / 0.2f)
            val level = t5_2.v(smallness, 0.45f, 1f, emissive)
            val red = b_2.e(lengthGlow, 0f, 1f, level)
            val green = b_2.e(lengthGlow, -0.35000002f, 0.97f, level)
            val blue = b_2.e(lengthGlow, -0.67f, 0.92f, level)
            // Fast small sparks, with speed above about 2.67 and radius below 0.1, become a streak
            // of three sprites stepping back 0.03 s along their velocity, weighted 0.15, 0.575 and
            // 1.
            if (rate * 0.03f > 0.08f && smallness < 0.3f) {
                val trailSize = b_2.e(sparkRadius[idx], 0.03f, 0.012f, 2.2f)
                for (trail in 0 until 3) {
                    val tFactor = trail / 2f
                    val back = 1f - tFactor
                    val weight = tFactor * 0.85f + 0.15f
                    writeQuad(local - dx * 0.03f * back, y - dy * 0.03f * back, trailSize, red * weight, green * weight, weight * blue)
                }
            } else {
                writeQuad(local, y, sparkRadius[idx], red, green, blue)
            }
        }
        // The glow pass starts with an empty record list.
        timings[1] += System.nanoTime() - start; start = System.nanoTime(); quadCount = 0
        val notes = take.notes
        for (i in firstActive until processedColumns) {
            val column = columns[i]; val age = currentTime - column.spacing
            // Only columns from 0 to NOTE_LIFETIME seconds old add glows and flashes.
            if (age < 0f || age > NOTE_LIFETIME) continue
            val color = colorOf(column.notes[0])
            val cr = t5_2.e(1f, color[0], 0.7f, color[0]); val cg = t5_2.e(0.32f, color[1], 0.7f, color[1]); val cb = t5_2.e(0.03f, color[2], 0.7f, color[2])
            for (note in column.notes) {
                val lane = note.pitch.keyPosition()
                // For the first 1.2 s a glow grows with an ease-out curve and fades linearly. Its
                // intensity is divided by the square root of the column's size, so a four-note
                // chord gives each note half.
                if (age < 1.2f) {
                    val t = age / 1.2f
                    // Ease-out curve clamped to [0, 1]
                    val blink = if (t <= 0f) 0f else if (t >= 1f) 1f else { val rest = 1f - t; 1f - rest * rest }
                    addGlow(lane, (blink * 1.2f + 0.5f) * scale, (age + 0.6f) * (scale * 0.9f), (1f - t) * 0.7f / sqrt(column.notes.size.toFloat()),
                        t5_2.e(1f, cr, 0.5f, cr), t5_2.e(0.8f, cg, 0.5f, cg), t5_2.e(0.5f, cb, 0.5f, cb))
                }
                // A short flash sprite sits at height 0.25 for HIT_FLASH_TIME seconds.
                if (age < HIT_FLASH_TIME) {
                    val flash = 1f - age / HIT_FLASH_TIME
                    writeQuad(lane, 0.25f, flash * 1.6f, flash * 0.9f, flash * 0.675f, flash * 0.405f)
                }
                if (age < EMITTER_RING_TIME) {
                    val t = 1f - age / EMITTER_RING_TIME
                    // Stacks RING_PARTICLES sprites 0.22 apart; they rise to place over 0.25 s and
                    // shrink and dim with height.
                    for (k in 0 until RING_PARTICLES) {
                        val step = k.toFloat()
                        val strength = (1f - step / 10f) * (0.16f * t)
                        val rise = 0.22f * step
                        val progress = min(1f, age / 0.25f)
                        val eased = if (progress <= 0f) 0f else if (progress >= 1f) 1f else { val rest = 1f - progress; 1f - rest * rest }
                        writeQuad(lane, (eased * rise + 0.3f) * scale, b_2.e(age, 0.6f, 0.7f, 1.1f - step * 0.08f), strength, strength * 0.5f, strength * 0.15f)
                    }
                }
            }
        }
        // Stops at the first note without a burst, in list order.
        for (note in notes) {
            if (!playedKeys.contains(note.noteKey())) break
            val start1 = note.startMs / 1000f; val end = note.endMs / 1000f
            if (currentTime < start1 || currentTime > end + NOTE_FRAME_END_DELAY) continue
            // Notes held now, and for NOTE_FRAME_END_DELAY seconds after release, get four glows
            // that wander sideways. They fade in over 0.12 s and decay as exp(-t / 0.5) after
            // release.
            val age = currentTime - start1; val lightingTime = max(0.0f, currentTime - end)
            val alpha = if (currentTime <= end) 1f else exp(-lightingTime / 0.5f)
            val envelope = min(1f, age / 0.12f) * alpha
            val color = colorOf(note)
            val cr = t5_2.e(1f, color[0], 0.55f, color[0]); val cg = t5_2.e(0.35f, color[1], 0.55f, color[1]); val cb = t5_2.e(0.04f, color[2], 0.55f, color[2])
            val lane = note.pitch.keyPosition()
            for (i in 0 until 4) {
                val step = i.toFloat()
                val streamX = scale * 0.45f * step * sin(1.7f * step + 1.4f * currentTime + note.pitch) + lane
                addGlow(streamX, scale * 1.6f * lightingTime + (step * 1.5f + 0.7f) * scale, b_2.e(step, 0.55f, 0.9f, scale),
                    t5_2.v(step, 0.17f, 1f, 0.42f * envelope), cr, cg, cb)
            }
        }
        // Draws each played note as a column from its release height y2 up to its start height y1,
        // both times fallSpeed.
        for (note in notes) {
            if (!playedKeys.contains(note.noteKey())) break
            val y1 = (currentTime - note.startMs / 1000f) * fallSpeed
            val y2 = max(0f, (currentTime - note.endMs / 1000f) * fallSpeed)
            if (y1 < 0f) continue
            val top = maxY + 1f
            if (y2 > top) continue
            val lx = note.pitch.keyPosition()
            if (lx < minX - 1f || lx > maxX + 1f) continue
            val length = min(top, y1) - y2
            if (length <= 0f) continue
            // Example: length 5 at scale 1 gives 3.125, so 3 glows; results are clamped to 1
            // through 4.
            val segments = (length / (scale * 1.6f)).roundToInt().coerceIn(1, 4)
            val color = colorOf(note)
            val cr = t5_2.e(1f, color[0], 0.55f, color[0]); val cg = t5_2.e(0.35f, color[1], 0.55f, color[1]); val cb = t5_2.e(0.04f, color[2], 0.55f, color[2])
            for (i in 0 until segments) {
                val count = segments.toFloat()
                addGlow(lx, (i + 0.5f) * length / count + y2, max(scale * 0.9f, length * 0.6f / count), 0.3f, cr, cg, cb)
            }
        }
        // Selection: each round scans every record and picks the unchosen one with the largest
        // intensity, taking the earliest on ties, so the cost is up to 128 × quadCount.
        sortedCount = 0
        if (rectsUsed.size < quadCount) {
            rectsUsed = BooleanArray(quadData.size / 8)
        }
        // Only the first quadCount flags are cleared, since later ones are never read.
        rectsUsed.fill(false, 0, quadCount)
        // Keep the brightest glows, up to MAX_VISIBLE_QUADS of them
        while (sortedCount < MAX_VISIBLE_QUADS && sortedCount < quadCount) {
            var bestIndex = -1; var bestSize = -1f
            for (i in 0 until quadCount) {
                if (!rectsUsed[i]) {
                    val sz = quadData[i * 8 + 3]; if (sz > bestSize) { bestIndex = i; bestSize = sz }
                }
            }
            rectsUsed[bestIndex] = true
            System.arraycopy(quadData, bestIndex * 8, sortedQuads, sortedCount * 8, 8)
            sortedCount++
        }
        // The glow totals count every record made, including those not selected.
        timings[2] += System.nanoTime() - start; timings[4] += quadCount.toLong()

        // Only the sprite count is returned; glows are read from sortedQuads.
        return floorCount
    }

    /**
     * Appends a glow of x, y, radius, intensity, red, green, blue and 0, doubling quadData when
     * full; records with intensity at most zero are skipped.
     */
    fun addGlow(x: Float, y: Float, radius: Float, intensity: Float, r: Float, g: Float, b: Float) {
        if (intensity <= 0f) return
        if ((quadCount + 1) * 8 > quadData.size) {
            quadData = quadData.copyOf(quadData.size * 2)
        }
        val base = quadCount * 8
        quadData[base] = x; quadData[base + 1] = y; quadData[base + 2] = radius; quadData[base + 3] = intensity
        quadData[base + 4] = r; quadData[base + 5] = g; quadData[base + 6] = b; quadData[base + 7] = 0f
        quadCount++
    }

    fun getNoteBrightness(note: StageNote, currentTime: Float): Float {
        // Without endless, the note's full span counts; with it, the hold is measured only up to
        // currentTime.
        val end = if (!endless) Float.MAX_VALUE else currentTime
        val finish = note.endMs / 1000f
        val start = note.startMs / 1000f
        // Example: 0.4 s held gives 0.75 + 0.55 = 1.3; zero gives 0.55, and the 2.2 cap is reached
        // at about 1.94 s.
        val heldSeconds = (min(finish, max(end, start)) - start).coerceAtLeast(0f)
        return (sqrt(heldSeconds / 0.4f) * 0.75f + 0.55f).coerceIn(0.55f, 2.2f)
    }

    /**
     * Returns the next value in [0, 1) from the stream of the given key.
     */
    fun nextUnitRandom(key: Long): Float {
        // Switching keys saves the current state and loads the saved one; getValue throws for a
        // key that update has not seeded.
        if (key != lastKey) {
            if (lastKey != Long.MIN_VALUE) rngStates[lastKey] = rngState
            lastKey = key; rngState = rngStates.getValue(key)
        }
        // A 32-bit linear congruential step that wraps on overflow; the state is read as unsigned
        // and divided by 2³².
        rngState = rngState * 1664525 + 1013904223
        return (rngState.toLong() and 4294967295L).toFloat() / 4294967296.0f
    }

    /**
     * The draws happen in a fixed order, so reordering them changes every later value from that
     * note's stream. Ranges: lane jitter ±0.25, launch angle 90° ± about 8.6°, life 5 to 8 s,
     * brightness 0.5 to 1.5.
     */
    fun spawnSpark(key: Long, pitch: Int, birthTime: Float, brightness: Float) {
        // Every spark array and columnHead doubles together.
        if (sparkCount >= sparkBirth.size) {
            val size = sparkBirth.size * 2
            sparkBirth = sparkBirth.copyOf(size); sparkLane = sparkLane.copyOf(size); sparkSize = sparkSize.copyOf(size)
            sparkAmp = sparkAmp.copyOf(size); sparkPhase = sparkPhase.copyOf(size); sparkSpeed = sparkSpeed.copyOf(size)
            sparkLife = sparkLife.copyOf(size); sparkSeed = sparkSeed.copyOf(size); sparkBright = sparkBright.copyOf(size)
            sparkRadius = sparkRadius.copyOf(size); columnHead = columnHead.copyOf(size)
        }
        // The spin rate is 0.9 to 2.3 with a random sign.
        val sign = if (nextUnitRandom(key) < 0.5f) -1f else 1f
        sparkBirth[sparkCount] = birthTime; sparkLane[sparkCount] = pitch.keyPosition() + (nextUnitRandom(key) - 0.5f) * 0.5f
        sparkSize[sparkCount] = 0.2f
        sparkAmp[sparkCount] = (2.64f + nextUnitRandom(key).pow(0.8f) * 6.6f) * scale * brightness
        sparkPhase[sparkCount] = 1.5707964f + (nextUnitRandom(key) - 0.5f) * 0.3f
        sparkSpeed[sparkCount] = -sign * (0.9f + nextUnitRandom(key) * 1.4f)
        sparkLife[sparkCount] = 5.0f + nextUnitRandom(key) * 3.0f
        sparkSeed[sparkCount] = nextUnitRandom(key) * 6.283f
        sparkBright[sparkCount] = 0.5f + nextUnitRandom(key)
        // Cubing the draw makes most radii close to 0.04, with a top of 0.24; the new spark starts
        // with no trail.
        sparkRadius[sparkCount] = 0.04f + nextUnitRandom(key).pow(3f) * 0.2f; columnHead[sparkCount] = -1; sparkCount++
    }

    /**
     * Puts the ambient sway offset of a spark at the given time and position into out.offsetX and
     * out.offsetY.
     */
    fun computeSway(index: Int, time: Float, x: Float, y: Float, out: ViewPosition) {
        val local = time - sparkBirth[index]; val bloom = min(1f, local / 1.2f)
        // Slack starts at zero with zero slope and later grows like (age - 1.4) × 0.18 × scale;
        // bloom grows over the first 1.2 s.
        val drag = (local - (1f - exp(-local / 1.4f)) * 1.4f) * (scale * 0.18f)
        val lifted = y + drag
        val wave = sin(sin(0.2f * x / scale) * 0.3f + (0.45f * lifted / scale - time * 0.35f)) * 0.7f
        val sideX = 0.3f * x
        val drift = b_2.e(sin(sideX / scale + (time * 0.6f + 1.1f * lifted / scale)), 0.35f, wave, bloom * scale)
        val lift = bloom * scale * 0.35f * sin(lifted * 0.25f / scale + (0.4f * time + x * 0.6f / scale))
        // The flutter sign depends on the sign of sin(0.3x / scale).
        val flutter = if (!(sin(sideX / scale) > 0f)) -1f else 1f
        val twist = b_2.e(sparkBright[index], 0.5f, 0.7f, flutter)
        val heaviness = scale * 0.28f * bloom
        val spin = twist * local
        out.offsetX = t5_2.e(cos(sparkSeed[index] + spin), cos(sparkSeed[index]), heaviness, drift)
        out.offsetY = t5_2.e(sin(sparkSeed[index] + spin), sin(sparkSeed[index]), heaviness, drag + lift)
    }

    /**
     * Writes x, y, vx and vy to out starting at offset. vec.scratch must be a FloatArray of at
     * least 4 floats, and vec is overwritten, so each thread needs its own vec.
     */
    fun computeSparkState(index: Int, time: Float, out: FloatArray, vec: ViewPosition, offset: Int) {
        val scratch = vec.scratch as FloatArray
        val local = time - sparkBirth[index]
        var px = sparkLane[index]; var py = sparkSize[index]
        val amp = sparkAmp[index]
        var vx = 0f; var vy = 0f
        // The launch velocity decays as exp(-1.7t) while turning at the spark's speed; fv and fa
        // are the parts of its integral, divided by speed² + 1.7².
        if (amp != 0f) {
            val pacing = sparkPhase[index]; val glitter = sparkSpeed[index]
            val ease = exp(-1.7f * local); val swing = local * glitter
            val cp = cos(swing); val sp = sin(swing)
            val d = cp * ease - 1.0f; val f0 = sp * ease; val norm = glitter * glitter + 2.89f
            val fv = (glitter * f0 + -1.7f * d) / norm; val fa = (-1.7f * f0 - glitter * d) / norm
            val cm = cos(pacing); val sm = sin(pacing)
            scratch[0] = t5_2.v(fa, sm, fv * cm, amp)
            scratch[1] = b_2.e(fa, cm, sm * fv, amp)
            val speed = amp * ease
            val angle = pacing + swing
            scratch[2] = cos(angle) * speed
            scratch[3] = speed * sin(angle)
            px += scratch[0]; py += scratch[1]
            vx += scratch[2]; vy += scratch[3]
        }
        // Adds each trail impulse that has already arrived.
        var tIdx = columnHead[index]
        while (tIdx >= 0) {
            val t0 = trailTime[tIdx]
            // Impulses arriving after the given time add nothing yet.
            if (t0 <= time) {
                val dt = time - t0; val ta = trailLife[tIdx]
                val r = trailOffX[tIdx]; val i = trailOffY[tIdx]; val rr = trailRate[tIdx]
                val e = exp(-dt / 9.0f)
                // After 4.94 s, exp(-1.4 dt) is below 0.001, so the fully settled offset is used
                // and no velocity is added.
                if (dt >= 4.94f) {
                    val damp = 1.4f * rr; val turn = ta * rr
                    px = (damp * r - turn * i) * e + px; py = (turn * r + damp * i) * e + py
                } else {
                    // Before that, the impulse decays as exp(-1.4 dt) while turning at rate
                    // trailLife, both damped further by exp(-dt / 9).
                    val decay = exp(dt * -1.4f)
                    val c = cos(dt * ta); val s = sin(dt * ta)
                    val d = decay * c - 1.0f; val f = decay * s
                    val tar = b_2.e(ta, f, d * -1.4f, rr)
                    val tai = t5_2.v(ta, d, f * -1.4f, rr)
                    px = (tar * r - tai * i) * e + px; vx = (r * c - i * s) * decay + vx
                    py = (tai * r + tar * i) * e + py; vy = (r * s + i * c) * decay + vy
                }
            }
            tIdx = trailNext[tIdx]
        }
        // The sway is computed twice, 0.03 s apart, to add its finite-difference velocity to the
        // motion velocity.
        computeSway(index, time, px, py, vec)
        val ox = vec.offsetX; val oy = vec.offsetY
        computeSway(index, time - 0.03f, px, py, vec)
        out[offset] = px + ox; out[offset + 1] = py + oy
        out[offset + 2] = (ox - vec.offsetX) / 0.03f + vx
        out[offset + 3] = (oy - vec.offsetY) / 0.03f + vy
    }

    /**
     * Work item run once per task slot. Each run keeps claiming spark indices from nextChunk until
     * all visibleCount entries are taken, and writes into its own part of visiblePos.
     */
    private inner class ChunkRenderTask(
        val visibleCount: Int,
        val currentTime: Float
    ) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            // The slot index picks the scratch vector, so two runs must not share a slot.
            val tmp = localVecs[p1]
            var i = nextChunk.getAndIncrement()
            while (i < visibleCount) {
                computeSparkState(visibleIndices[i], currentTime, visiblePos, tmp, i * 4)
                i = nextChunk.getAndIncrement()
            }
        }
    }

    /**
     * Times are in seconds.
     */
    companion object {
        private const val NOTE_LIFETIME = 9f
        private const val HIT_FLASH_TIME = 0.18f
        private const val EMITTER_RING_TIME = 0.6f
        private const val RING_PARTICLES = 9
        private const val NOTE_FRAME_END_DELAY = 1.6f
        private const val MAX_VISIBLE_QUADS = 128
    }
}
