/*
 * Turns one skin JSON object into a StageConfig through parseSkin, which checks the schema and id,
 * takes each named section object, and builds every stage component from values read by the opt*
 * and getColor helpers. Those helpers return the caller's default when a key is missing or holds
 * an unusable value, and parseSkin then clamps most numbers into fixed ranges with coerceIn.
 * Enum-valued fields such as "kind" are matched case-insensitively, with hyphens mapped to
 * underscores, and an unmatched name makes the whole skin invalid. parseHexColor supplies the RGBA
 * arrays for every colour field, while sampleGradient and deepMerge are standalone helpers that
 * parseSkin does not call.
 */
package app.core

import app.billing.watchdog.NoteTracker
import app.stage.BackgroundStyle
import app.stage.CameraView
import app.stage.ColorSwatch
import app.stage.EffectType
import app.stage.EffectType2
import app.stage.FillMode
import app.stage.FlagPair
import app.stage.Keyframe
import app.stage.NoteLabelStyle
import app.stage.PaintMode
import app.stage.PaintStyle
import app.stage.ShapeFactory
import app.stage.ShapeStyle
import app.stage.SparkMode
import app.stage.StageBackdrop
import app.stage.StageConfig
import app.stage.StageSpec
import app.stage.StreamMode
import app.stage.StripeMode
import app.stage.StrokeStyle
import app.stage.ThemeStyle
import app.stage.TimedSample
import app.stage.Theme
import app.stage.TriggerMode
import app.stage.ViewPosition
import app.stage.VisualMode
import app.stage.WaveMode
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import effects.PostSettings
import midi.MultiTypeDelegate
import pedal.PedalLane

/** Parses visual-skin JSON into a [StageConfig] and offers the JSON helpers it uses. */
object SkinParser {

    /** Reads a value of type [Boolean], falling back to [default] when missing or unreadable. */
    @JvmStatic
    fun optBoolean(json: JsonObject?, key: String, default: Boolean): Boolean =
        (optPrimitive(json, key)?.let { runCatching { it.asBoolean }.getOrNull() } ?: default)

    /** Reads a hex colour, falling back to the hex colour [default]. */
    @JvmStatic
    fun getColor(json: JsonObject?, key: String, default: String): FloatArray =
        (optString(json, key)?.let { parseHexColor(it) } ?: parseHexColor(default)!!)

    /** Reads a finite float, falling back to [default] when missing, unreadable, NaN or infinite. */
    @JvmStatic
    fun optFloat(json: JsonObject?, key: String, default: Float): Float =
        (optPrimitive(json, key)?.let { runCatching { it.asFloat }.getOrNull() }
            ?.takeIf { !it.isNaN() && !it.isInfinite() } ?: default)

    /** Reads an int, falling back to [default] when missing or unreadable. */
    @JvmStatic
    fun optInt(json: JsonObject?, key: String, default: Int): Int =
        (optPrimitive(json, key)?.let { runCatching { it.asInt }.getOrNull() } ?: default)

    /** Linearly interpolates an RGBA colour along the colour stops [p] at position [t] in 0..1. */
    @JvmStatic
    fun sampleGradient(p: List<FloatArray>, t: Float): FloatArray {
        // A single stop is returned as is, the same array rather than a copy, because there is no
        // second stop to blend with.
        if (p.size == 1) return p[0]
        // Position is measured in stop-index units. For example, with 3 stops and t = 0.75 it is
        // 1.5, which lies halfway between stops 1 and 2.
        val position = t.coerceIn(0f, 1f) * (p.size - 1)
        // The cap at size - 2 keeps index + 1 in range at the top end. With 3 stops and t = 1,
        // position is 2.0 and index is capped to 1, so fraction becomes 1.0 and the result lands
        // on the last stop.
        val index = Math.min(p.size - 2, position.toInt())
        val fraction = position - index
        val out = FloatArray(4)
        // Each of the four RGBA channels is computed separately from the matching channel of the
        // two neighbouring stops and the shared fraction.
        for (channel in 0 until 4) {
            val from = p[index][channel]
            out[channel] = com.google.android.gms.internal.measurement.t5_2.e(
                p[index + 1][channel], p[index][channel], fraction, from
            )
        }
        return out
    }

    /** Copies [override] into [base], merging nested objects recursively. */
    @JvmStatic
    fun deepMerge(base: JsonObject, override: JsonObject) {
        // Mutates base in place. Any override key that is not an object on both sides, including
        // arrays and JSON nulls, replaces the base entry outright.
        for ((key, value) in override.entrySet()) {
            val existing = base.get(key)
            // Recursion happens only when both sides are objects. An object in override that meets
            // a primitive in base replaces it rather than merging.
            if (existing != null && existing is JsonObject && value is JsonObject) {
                deepMerge(existing.asJsonObject, value.asJsonObject)
                continue
            }
            base.add(key, value)
        }
    }

    /**
     * Returns null when the key is absent or holds anything other than an object. Unlike the other
     * readers, json itself must be non-null.
     */
    @JvmStatic
    fun optObject(json: JsonObject, key: String): JsonObject? =
        (json.get(key) as? JsonObject)?.asJsonObject

    /** Parses skin JSON → [StageConfig], or null if invalid. */
    @JvmStatic
    fun parseSkin(o: JsonObject): StageConfig? {
        // Schema is checked before the id, and either failure returns null before any section is
        // read.
        val id = optString(o, "id")
        val schema = optInt(o, "schema", 1)
        // A missing schema counts as 1, so only an explicit different number rejects the skin.
        if (schema != 1) return null
        // The id must be 1 to 40 characters drawn from lowercase letters, digits, underscore and
        // hyphen. "dark_mode" passes, while "Dark Mode" fails.
        if (id.isNullOrEmpty() || !id.matches(Regex("[a-z0-9_-]{1,40}"))) return null

        // Any of these sections may be null. Every reader below accepts a null object and returns
        // its default, so an absent section yields all-default values.
        val background = optObject(o, "background")
        val keyboard = optObject(o, "keyboard")
        val highlight = optObject(o, "highlight")
        val notes = optObject(o, "notes")
        val color = optObject(o, "color")
        val hitFx = optObject(o, "hitFx")
        val trail = optObject(o, "trail")
        val pedal = optObject(o, "pedal")
        val hitLine = optObject(o, "hitLine")
        val lanes = optObject(o, "lanes")
        val camera = optObject(o, "camera")
        val post = optObject(o, "post")
        val overlay = optObject(o, "overlay")
        val tree = optObject(o, "tree")
        val ink = optObject(o, "ink")
        val fire = optObject(o, "fire")
        val fountain = optObject(o, "fountain")
        val splash = optObject(o, "splash")
        val chaos = optObject(o, "chaos")

        // A missing kind takes the default; an unknown kind makes the whole skin invalid.
        val treeKind = optString(tree, "kind")?.let { v ->
            VisualMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: VisualMode.NONE
        // A shape-kind tree must name a shape found in ShapeFactory.SUPPORTED_NAMES, or the skin
        // is rejected.
        if (treeKind == VisualMode.SHAPE) {
            val shape = optString(tree, "shape")
            if (shape !in ShapeFactory.SUPPORTED_NAMES) return null
        }
        // The "jolly-roger" shape uses a fixed preset: three RGB colours followed by an alpha.
        val presetFlag = if (treeKind == VisualMode.SHAPE && optString(tree, "shape") == "jolly-roger") ShapeFactory.hexToRgb(0xF4EAD2) + ShapeFactory.hexToRgb(0xFFFFFF) + ShapeFactory.hexToRgb(0xFFC46B) + floatArrayOf(0.9f) else null
        // Palette entries that are not strings or fail hex parsing are dropped. If nothing
        // survives, or there is no palette array, a single default colour is used.
        val palette = (color?.get("palette") as? JsonArray)?.asJsonArray
            ?.mapNotNull { element -> (element as? JsonPrimitive)?.asString?.let { parseHexColor(it) } }
            ?.ifEmpty { listOf(parseHexColor("#3D8BFF")!!) } ?: listOf(parseHexColor("#3D8BFF")!!)

        // The display name falls back to the id when "name" is absent.
        val displayName = optString(o, "name") ?: id
        val free = optBoolean(o, "pro", false)
        // Cost is clamped, so 5 becomes 3 and 0 becomes 1.
        val price = optInt(o, "cost", 1).coerceIn(1, 3)

        // An enum lookup like this one maps "soft-glow" to SOFT_GLOW. An unknown name returns null
        // from parseSkin through the non-local return inside the lambda.
        val bgStyle = optString(background, "kind")?.let { v ->
            BackgroundStyle.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: BackgroundStyle.GRADIENT
        val paintStyle = optString(keyboard, "kind")?.let { v ->
            PaintStyle.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: PaintStyle.REALISTIC
        val paintMode = optString(highlight, "kind")?.let { v ->
            PaintMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: PaintMode.GLOW

        // Star count is limited to 0..400 and drift to 0..2, so "stars": 1000 yields 400.
        val backdrop = StageBackdrop(
            bgStyle, getColor(background, "top", "#0B0E14"), getColor(background, "bottom", "#000000"),
            optInt(background, "stars", 0).coerceIn(0, 400), getColor(background, "starColor", "#FFFFFF"),
            optFloat(background, "drift", 0.2f).coerceIn(0f, 2f)
        )
        val noteLabel = NoteLabelStyle(
            paintStyle, getColor(keyboard, "white", "#F2F2F2"), getColor(keyboard, "black", "#16161A"),
            getColor(keyboard, "outline", "#000000"), optFloat(keyboard, "outlineWidth", 0f).coerceIn(0f, 0.2f),
            optBoolean(keyboard, "labels", true), getColor(keyboard, "labelColor", "#7A7A80"),
            optFloat(keyboard, "pressDepth", 0.08f).coerceIn(0f, 0.3f)
        )
        // releaseMs is read as an int, widened to Long, and then clamped, so 5000 becomes 3000.
        val timedSample = TimedSample(
            paintMode,
            optFloat(highlight, "spillKeys", 3f).coerceIn(0f, 8f),
            optFloat(highlight, "glow", 1f).coerceIn(0f, 3f),
            optInt(highlight, "releaseMs", 150).toLong().coerceIn(0L, 3_000L)
        )

        val strokeStyle = optString(notes, "kind")?.let { v ->
            StrokeStyle.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: StrokeStyle.ROUNDED
        val shapeStyle = ShapeStyle(
            strokeStyle, optFloat(notes, "radius", 0.3f).coerceIn(0f, 0.5f),
            optFloat(notes, "glow", 0.8f).coerceIn(0f, 3f), optFloat(notes, "opacity", 1f).coerceIn(0.05f, 1f),
            optFloat(notes, "speed", 6f).coerceIn(1f, 30f), optFloat(notes, "width", 0.86f).coerceIn(0.2f, 1f),
            optBoolean(notes, "labels", false), getColor(notes, "labelColor", "#101010"),
            getColor(notes, "ink", "#1A1020"), optFloat(notes, "spriteSize", 2.4f).coerceIn(0.5f, 4f),
            getColor(notes, "vine", "#5AA832")
        )

        val triggerMode = optString(color, "by")?.let { v ->
            TriggerMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: TriggerMode.SINGLE
        // The split value is clamped to 21..108, so 10 becomes 21, and it is passed with the
        // palette and trigger mode into NoteTracker.
        val split = optInt(color, "split", 60).coerceIn(21, 108)
        val noteTracker = NoteTracker(triggerMode, palette, split)

        val burstType = optString(hitFx, "kind")?.let { v ->
            EffectType2.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: EffectType2.STARBURST
        // Particle count is capped at 96 and lifetime is kept within 100..4000 ms.
        val stageSpec = StageSpec(
            burstType, optInt(hitFx, "count", 24).coerceIn(0, 96),
            optInt(hitFx, "lifeMs", 700).toLong().coerceIn(100L, 4_000L),
            optFloat(hitFx, "speed", 1f).coerceIn(0f, 5f), optFloat(hitFx, "size", 1f).coerceIn(0.1f, 5f)
        )

        val trailType = optString(trail, "kind")?.let { v ->
            EffectType.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: EffectType.SPARKS
        val keyframe = Keyframe(
            trailType, optInt(trail, "lifeMs", 1000).toLong().coerceIn(100L, 6_000L),
            optFloat(trail, "perSecond", 40f).coerceIn(0f, 120f), optFloat(trail, "curl", 0.3f).coerceIn(0f, 2f),
            optFloat(trail, "size", 1f).coerceIn(0.1f, 5f)
        )

        val waveKind = optString(pedal, "kind")?.let { v ->
            WaveMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: WaveMode.WAVE
        val pedalLane = PedalLane(waveKind, getColor(pedal, "color", "#BFE3FF"), optFloat(pedal, "strength", 1f).coerceIn(0f, 3f))
        val colorSwatch = ColorSwatch(optFloat(hitLine, "strength", 1f).coerceIn(0f, 3f), getColor(hitLine, "color", "#FFFFFF"))
        // Lanes reuse ColorSwatch with a much lower default strength, and their strength range is
        // 0..1 rather than the hit line's 0..3.
        val countWith = ColorSwatch(optFloat(lanes, "strength", 0.08f).coerceIn(0f, 1f), getColor(lanes, "color", "#FFFFFF"))

        // Tilt and field of view are clamped separately, to 20..90 and 30..80.
        val viewAngle = optFloat(camera, "tilt", 52f).coerceIn(20f, 90f)
        val fieldOfView = optFloat(camera, "fov", 50f).coerceIn(30f, 80f)
        val posSlot = optString(camera, "view")?.let { v ->
            CameraView.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: CameraView.PERSPECTIVE
        val camView = ViewPosition(viewAngle, fieldOfView, posSlot)

        val postFx = PostSettings(
            optFloat(post, "bloom", 0.8f).coerceIn(0f, 3f), optFloat(post, "threshold", 0.6f).coerceIn(0f, 1f),
            optFloat(post, "vignette", 0.35f).coerceIn(0f, 1f), optFloat(post, "grain", 0f).coerceIn(0f, 1f)
        )
        // Only the watermark colour is read from the overlay section.
        val watermark = MultiTypeDelegate(getColor(overlay, "watermark", "#FFFFFFB3"))

        // On the preset path the tree's own color, glow, bloom, alpha and seed keys are ignored.
        // Slices 0-2, 3-5 and 6-8 are the three RGB colours, index 9 is the alpha, and the seed is
        // fixed.
        val themeStyle = if (presetFlag != null) {
            ThemeStyle(treeKind, presetFlag.slice(0 until 3).toFloatArray(), presetFlag.slice(3 until 6).toFloatArray(),
                presetFlag.slice(6 until 9).toFloatArray(), presetFlag[9], 7331, optString(tree, "shape"))
        } else {
            // On this path the shape name is passed only for shape-kind trees. Every other kind
            // gets null.
            ThemeStyle(treeKind, getColor(tree, "color", "#FFB3D1"), getColor(tree, "glow", "#FFFFFF"),
                getColor(tree, "bloom", "#FFD6E8"), optFloat(tree, "alpha", 0.5f).coerceIn(0f, 1f), optInt(tree, "seed", 7),
                if (treeKind == VisualMode.SHAPE) optString(tree, "shape") else null)
        }
        val paintedMode = optString(ink, "kind")?.let { v ->
            FillMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: FillMode.NONE
        // paintFx and splashFx are built by the same call, fed with different enums.
        val paintFx = com.google.android.play.core.integrity.c_2(paintedMode)

        val barFx = optString(fire, "kind")?.let { v ->
            StripeMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: StripeMode.NONE
        // The palette name is validated even when the fire kind is NONE, so a bad palette still
        // rejects the skin.
        val stripeColor = optString(fire, "palette")?.let { v ->
            Theme.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: Theme.FIRE
        val fireFx = com.bumptech.glide.manager.s_2(barFx, stripeColor, optBoolean(fire, "idle", true))

        val streamFx = optString(fountain, "kind")?.let { v ->
            StreamMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: StreamMode.NONE
        // Plasma is forced off whenever the tree is a shape, whatever the fountain section says.
        val streamColor = optBoolean(fountain, "plasma", true) && treeKind != VisualMode.SHAPE
        val fountainFx = androidx.appcompat.app.v0_2(streamFx, streamColor)

        val sparkFx = optString(splash, "kind")?.let { v ->
            SparkMode.values().firstOrNull { it.name.equals(v.replace("-", "_"), ignoreCase = true) }
                ?: return null
        } ?: SparkMode.NONE
        val splashFx = com.google.android.play.core.integrity.c_2(sparkFx)

        // Both chaos flags default to false when the section or keys are missing.
        val flagPair = FlagPair(optBoolean(chaos, "shake", false), optBoolean(chaos, "punch", false))

        // The arguments are positional, so their order must match the StageConfig constructor
        // exactly.
        return StageConfig(id, displayName, free, backdrop, noteLabel, timedSample, shapeStyle,
            noteTracker, stageSpec, keyframe, pedalLane, colorSwatch, countWith, camView, postFx,
            watermark, themeStyle, paintFx, fireFx, fountainFx, splashFx, flagPair)
    }

    /** Parses "#RRGGBB" or "#RRGGBBAA" into RGBA floats in 0..1, or null if malformed. */
    @JvmStatic
    fun parseHexColor(s: String): FloatArray? {
        // Surrounding whitespace and one leading '#' are removed. The 3-digit form "#abc" is
        // rejected by the length check.
        val hex = s.trim().removePrefix("#")
        if (hex.length != 6 && hex.length != 8) return null
        // The explicit digit check also rejects strings such as "-12345", which have the right
        // length but would otherwise parse through toLong as a negative number.
        if (!hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) return null
        // A Long is used because eight hex digits can exceed Int's range.
        val rgb = hex.toLong(16)
        return if (hex.length == 6) {
            // For example, "#FF8000" yields red 1.0, green about 0.502, blue 0.0, and an opaque
            // alpha of 1.
            floatArrayOf(((rgb shr 16) and 0xFF) / 255f, ((rgb shr 8) and 0xFF) / 255f, (rgb and 0xFF) / 255f, 1f)
        } else {
            // In the 8-digit form alpha is the last byte, so "#FF000080" gives alpha 128/255,
            // about 0.502.
            floatArrayOf(((rgb shr 24) and 0xFF) / 255f, ((rgb shr 16) and 0xFF) / 255f, ((rgb shr 8) and 0xFF) / 255f, (rgb and 0xFF) / 255f)
        }
    }

    /** Returns the value under [key] only if it is a JSON primitive. */
    @JvmStatic
    fun optPrimitive(json: JsonObject?, key: String): JsonElement? =
        json?.get(key) as? JsonPrimitive

    /**
     * Numeric and boolean primitives come back as their text, for example "true". A non-primitive
     * value gives null.
     */
    @JvmStatic
    fun optString(json: JsonObject?, key: String): String? =
        optPrimitive(json, key)?.asString
}
