package app.stage

import android.content.Context
import com.solnelin.pianochords.R
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import kotlin.math.atan2
import kotlin.math.sin

object StageStorage {

    /** Reads the stored stroke drawing; coordinates are clamped to -1..1. */
    fun loadStrokes(c: Context): StrokeDrawing {
        // A missing file gives the empty drawing; any parse or type error below also gives it
        // rather than throwing.
        val f = File(c.filesDir, "stage-drawing.json").takeIf { it.exists() } ?: return StrokeDrawing.EMPTY
        val text = f.readText()
        return try {
            val arr = JsonParser.parseString(text.orEmpty()).asJsonObject.getAsJsonArray("strokes")
            // Values are clamped before the size filter, so an out-of-range coordinate is pinned
            // to the edge, never dropped.
            val strokes = arr.map { e ->
                e.asJsonArray.map { it.asFloat.coerceIn(-1f, 1f) }.toFloatArray()
            }.filter { it.size >= 4 && it.size % 2 == 0 } // need ≥2 points (x,y pairs)
            StrokeDrawing(strokes)
        } catch (e: Exception) { StrokeDrawing.EMPTY }
    }

    /** Writes [d] as the stored stroke drawing, read back by [loadStrokes]. */
    fun saveStrokes(c: Context, d: StrokeDrawing) {
        File(c.filesDir, "stage-drawing.json").writeText(d.toJson())
    }

    /**
     * Builds the tube mesh for the stored strokes. Null when [includeStrokes] is off or the
     * drawing is blank.
     */
    fun buildStrokeMesh(c: Context, includeStrokes: Boolean): Pair<FloatArray, FloatArray>? {
        val drawing = if (includeStrokes) loadStrokes(c) else null
        if (drawing == null || drawing.isBlank) return null

        val HALF = 0.22               // scale from the normalised drawing onto the stage

        val b = StrokeBuilder()
        b.stage = 0
        // Arc length keeps accumulating across strokes, so segment times run on continuously over
        // the whole drawing.
        var prevT = 0.0
        drawing.strokes.forEach { st ->
            if (st.size < 4) return@forEach
            // Scale the normalised x,z pairs by HALF and centre z at 0.45.
            val raw = (0 until st.size / 2).map { i -> doubleArrayOf(st[i * 2] * HALF, st[i * 2 + 1] * HALF + 0.45) }
            // Resample at a fixed spacing of step.
            val step = 0.006
            // spare carries leftover length into the next segment so spacing stays step across
            // joints. Example: segL 0.010 places one point at 0.006, spare becomes 0.004, and the
            // next segment starts at 0.002.
            val res = mutableListOf(raw[0]); var spare = 0.0
            for (k in 1 until raw.size) {
                val a = raw[k - 1]; val d = raw[k]
                val dx = d[0] - a[0]; val dz = d[1] - a[1]; val segL = Math.hypot(dx, dz)
                // Repeated points give zero length and are skipped before dividing by segL.
                if (segL <= 0.0) continue
                var t = step - spare
                while (t <= segL) { // place points at exact arc‑length multiples of step
                    res.add(doubleArrayOf(a[0] + dx * t / segL, a[1] + dz * t / segL))
                    t += step
                }
                spare = segL - (t - step)
            }
            val endP = raw.last()
            // Added only when more than 0.0015 (a quarter step) away, so the last segment is never
            // near zero length.
            if (Math.hypot(endP[0] - res.last()[0], endP[1] - res.last()[1]) > step * 0.25) res.add(endP)
            val pts = if (res.size >= 2) res else listOf(raw[0], endP)
            val nseg = pts.size - 1
            for (i in 0 until nseg) {
                val ax = pts[i][0]; val az = pts[i][1]; val bx = pts[i + 1][0]; val bz = pts[i + 1][1]
                val segLen = Math.hypot(bx - ax, bz - az)
                val frac = i.toDouble() / (pts.size - 1)
                // Thickness swells from 0.011 at the start to 0.016 mid-stroke.
                val thick = 0.011 + sin(frac * Math.PI) * 0.005
                val tStart = prevT; prevT += segLen
                b.addSegment(ax, az, bx, bz, thick, thick, tStart, prevT)
                // Every 11th segment grows a branch, stopping short of the stroke's end.
                if (i % 11 == 6 && i < pts.size - 8) {
                    val bang = atan2(az - 0.45, ax) + (b.nextRandom() - 0.5) * 0.9
                    val blen = 0.03 + b.nextRandom() * 0.025
                    val twigs = 2 + (if (b.nextRandom() < 0.4) 1 else 0)
                    // Branches are built on stage 1, then the previous stage is restored.
                    val prevStage = b.stage
                    b.stage = 1
                    b.growBranch(ax, az, bang, blen, 0.0045, prevT, twigs)
                    b.stage = prevStage
                }
            }
        }

        val mesh = ShapeFactory.buildMesh(b)
        return Pair(mesh.first, mesh.second)
    }

    /**
     * Loads the user's custom style (a base theme id plus overrides) from preferences; an empty
     * override on "neon" when it is missing or invalid.
     */
    fun loadCustomStyle(c: Context): ConfigOverride {
        val sp = c.getSharedPreferences("stage", Context.MODE_PRIVATE)
        val stored = sp.getString("custom_style", null)
        return try {
            val j = JsonParser.parseString(stored.orEmpty()).asJsonObject
            // A missing "o" gives an empty override and a missing "base" gives "neon"; any parse
            // failure falls back to both.
            ConfigOverride(j.getAsJsonObject("o") ?: JsonObject(), j.get("base")?.asString ?: "neon")
        } catch (e: Exception) { ConfigOverride(JsonObject(), "neon") }
    }

    /** Sets a value at a dotted path in [d]'s override, creating missing objects on the way. */
    fun putJsonAt(d: ConfigOverride, path: String, element: JsonElement) {
        val keys = path.split('.')
        var cur = d.override
        // Every key but the last is walked as an object; "a.b.c" creates a and b if absent and
        // sets c in b.
        for (k in keys.take(keys.size - 1)) {
            cur = cur.getAsJsonObject(k) ?: JsonObject().also { cur.add(k, it) }
        }
        cur.add(keys.last(), element)
    }

    fun putStringAt(d: ConfigOverride, path: String, value: String) = putJsonAt(d, path, JsonPrimitive(value))

    /** The shareable theme JSON, or null when [entries] is empty. */
    fun exportCustomStyle(c: Context, entries: List<ThemeRecord>): String? {
        val d = loadCustomStyle(c)
        // Prefers the entry matching the stored base, else the first entry.
        val entry = entries.firstOrNull { it.themeId == d.base } ?: entries.firstOrNull() ?: return null
        val theme = JsonParser.parseString(entry.themeJson).asJsonObject
        com.solnelin.pianocompanionengine.stage.Theme.mergeInto(theme, d.override)
        // Set after merging, so the override cannot replace id, name or pro.
        theme.addProperty("id", "custom")
        theme.addProperty("name", c.getString(R.string.stage_custom_style))
        theme.add("pro", JsonPrimitive(true))
        return theme.toString()
    }
}
