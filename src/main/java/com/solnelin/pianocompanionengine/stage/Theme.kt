/*
 * Turns a JSON stage description into an immutable Theme, whose nested config objects hold every
 * visual setting the game renders with. Raw text enters through parseStageJson or
 * parseStageWithOverride; the second deep-merges an optional override object into the base before
 * parseStage reads it section by section. Missing sections and keys fall back to built-in
 * defaults, numbers are clamped into fixed ranges, and colors become RGBA float arrays in 0..1. A
 * theme is rejected with null when the schema is not 1, the id is missing or malformed, an enum
 * name is unknown, a shape names no known flag, or the JSON cannot be read. After parsing,
 * colorFor picks a palette color for each note.
 */
package com.solnelin.pianocompanionengine.stage

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.fountain.FlagBuilder
import kotlin.math.min

/**
 * A Theme is the declarative recipe for how the game looks (schema v1), parsed from JSON
 * by the companion's parser.
 */
class Theme private constructor(
    val stageId: String,
    val displayName: String,
    val pro: Boolean,
    /** Clamped to 1..3. */
    private val cost: Int,
    val background: BackgroundConfig,
    val keyboard: KeyboardConfig,
    val highlight: HighlightConfig,
    val notes: NotesConfig,
    val colors: ColorConfig,
    val hitFx: HitFxConfig,
    val trail: TrailConfig,
    val pedal: PedalConfig,
    val hitLine: StrokeConfig,
    val lanes: StrokeConfig,
    val camera: CameraConfig,
    val post: PostConfig,
    val watermark: WatermarkConfig,
    /** Built from the flag palette when `tree.kind = shape`. */
    val tree: TreeConfig,
    val ink: InkConfig,
    val fire: FireConfig,
    val fountain: FountainConfig,
    val splash: SplashConfig,
    val shake: ImpactConfig,
) {
    /**
     * Colors here and in the other configs are RGBA float arrays with channels in 0..1. starCount
     * is clamped to 0..400, and drift is clamped to 0..2 with a default of 0.2.
     */
    class BackgroundConfig(
        val kind: BackgroundKind,
        val top: FloatArray,
        val bottom: FloatArray,
        val starCount: Int,
        val starColor: FloatArray,
        val drift: Float,
    )

    /**
     * outlineWidth is clamped to 0..0.2 and pressDepth to 0..0.3. Key labels default to on, unlike
     * note labels.
     */
    class KeyboardConfig(
        val kind: KeyboardKind,
        val white: FloatArray,
        val black: FloatArray,
        val outline: FloatArray,
        val outlineWidth: Float,
        val labels: Boolean,
        val labelColor: FloatArray,
        val pressDepth: Float,
    )

    /**
     * spillKeys is clamped to 0..8 and glow to 0..3. releaseMs is read as an int, then bounded to
     * 0..3000.
     */
    class HighlightConfig(
        val kind: HighlightKind,
        val spillKeys: Float,
        val glow: Float,
        /** How long a key keeps its highlight after release, in ms. */
        val releaseMs: Long,
    )

    /**
     * opacity never drops below 0.05, speed stays in 1..30, width in 0.2..1, radius in 0..0.5 and
     * spriteSize in 0.5..4.
     */
    class NotesConfig(
        val kind: NotesKind,
        val radius: Float,
        val glow: Float,
        val opacity: Float,
        val speed: Float,
        val width: Float,
        val labels: Boolean,
        val labelColor: FloatArray,
        val ink: FloatArray,
        val spriteSize: Float,
        /** Vine color; defaults to #5AA832 when the file omits it. */
        val vine: FloatArray,
    )

    /**
     * The palette is never empty, because parsing substitutes a single default color when no
     * listed entry parses, so index 0 always exists. split is clamped to 21..108.
     */
    class ColorConfig(
        val by: PaletteMode,
        val palette: List<FloatArray>,
        /** The left/right hand split for `hand` mode, as a MIDI note (default 60). */
        val split: Int,
    )

    /**
     * count is 0..96. lifeMs is 100..4000, so a burst always lasts at least a tenth of a second.
     */
    class HitFxConfig(
        val kind: HitFxKind,
        val count: Int,
        val lifeMs: Long,
        val speed: Float,
        val size: Float,
    )

    /**
     * lifeMs is 100..6000, perSecond 0..120, curl 0..2 and size 0.1..5.
     */
    class TrailConfig(
        val kind: TrailKind,
        val lifeMs: Long,
        val perSecond: Float,
        val curl: Float,
        val size: Float,
    )

    class PedalConfig(
        val kind: PedalKind,
        val color: FloatArray,
        val strength: Float,
    )

    /**
     * Used for both the hit line and the lane dividers. They differ only in defaults and range:
     * strength is 0..3 for the hit line, and 0..1 with a default of 0.08 for lanes.
     */
    class StrokeConfig(
        val color: FloatArray,
        val strength: Float,
    )

    /**
     * fov is clamped to 30..80. view alone decides isTopView.
     */
    class CameraConfig(
        /** Degrees, clamped to 20..90. */
        val tilt: Float,
        val fov: Float,
        val view: CameraView,
    ) {
        val isTopView: Boolean get() = view == CameraView.TOP
    }

    /**
     * bloom is 0..3, and threshold and vignette are 0..1.
     */
    class PostConfig(
        val bloom: Float,
        val threshold: Float,
        val vignette: Float,
        /** Film-grain strength, 0..1 (0 = off). */
        val grain: Float,
    )

    /**
     * Filled from the overlay section's watermark key. The default has eight hex digits, so it
     * carries its own alpha.
     */
    class WatermarkConfig(
        val watermark: FloatArray,
    )

    /**
     * For SHAPE trees, the colors come from the flag palette and the seed is fixed. Otherwise all
     * of them are read from the tree section, with alpha clamped to 0..1.
     */
    class TreeConfig(
        val kind: TreeKind,
        val color: FloatArray,
        val glow: FloatArray,
        val bloom: FloatArray,
        val alpha: Float,
        val seed: Int,
        /** When kind == SHAPE: the flag shape name. */
        val shape: String? = null,
    )

    class InkConfig(val kind: InkKind)

    /**
     * idle defaults to true when the fire section omits it.
     */
    class FireConfig(val kind: FireKind, val palette: FirePalette, val idle: Boolean)

    /** Plasma is turned off when the tree is a shape. */
    class FountainConfig(val kind: FountainKind, val plasma: Boolean)

    /** The flame band's palette; FIRE is the default. */
    enum class FirePalette { FIRE, SAKURA, NEON, MOON }

    enum class FireKind { NONE, BAND }
    enum class FountainKind { NONE, STREAM }
    enum class InkKind { NONE, FLUID }

    class SplashConfig(val kind: SplashKind)

    enum class SplashKind { NONE, SPARKS }

    /** Shake and/or punch flags. */
    class ImpactConfig(val shake: Boolean, val punch: Boolean) {
        val hasShakeOrPunch: Boolean get() = shake || punch
    }

    /**
     * Enum names are matched case-insensitively, with hyphens read as underscores, so "pixel" or
     * "Pixel" in JSON selects PIXEL.
     */
    enum class TreeKind { NONE, FRACTAL, SHAPE, DRAWING }
    enum class PaletteMode { SINGLE, HAND, PITCH, VELOCITY }
    enum class BackgroundKind { GRADIENT, STARFIELD, WATER, PAPER, PICTURE }
    enum class KeyboardKind { REALISTIC, OUTLINE, PAPER }
    enum class HighlightKind { GLOW, INK }
    enum class NotesKind { ROUNDED, GLASS, BRUSH, PUMPKIN, GLOW, ANIME, SKETCH, SPRITE }
    enum class CameraView { PERSPECTIVE, TOP }
    enum class HitFxKind { NONE, STARBURST, ORBS, FOUNTAIN, PIXEL, FIREWORKS, LIGHTNING }
    enum class TrailKind { NONE, SPARKS, SMOKE, INK, SAKURA, MOON, FIRE }
    enum class PedalKind { NONE, WAVE }

    /** The palette color for a note, chosen by [colors.by]. */
    fun colorFor(midi: Int, velocity: Int): FloatArray {
        val pal = colors.palette
        // Examples with split 60: HAND gives pal[0] for midi 60 and above and pal[1] below,
        // falling back to pal[0] for a one-color palette. PITCH maps midi 21..108 onto 0..1, so 64
        // gives about 0.49. VELOCITY maps 20..127 onto 0..1, so 73 gives about 0.50.
        // interpolatePalette clamps values outside these ranges.
        return when (colors.by) {
            PaletteMode.SINGLE -> pal[0]
            PaletteMode.HAND -> if (midi >= colors.split) pal[0] else pal[min(1, pal.size - 1)]
            PaletteMode.PITCH -> interpolatePalette(pal, (midi - 21).toFloat() / 87f)
            PaletteMode.VELOCITY -> interpolatePalette(pal, (velocity - 20) / 107f)
        }
    }

    /** Parsing, merging, validation and palette sampling. */
    companion object StageParser {

        /**
         * These helpers take a nullable receiver, so an absent section (null from obj) flows
         * through to each key's default without separate checks. prim also ignores objects, arrays
         * and JSON null stored under a key.
         */
        private fun JsonObject?.prim(key: String): JsonElement? =
            this?.get(key)?.takeIf { it.isJsonPrimitive }

        private fun JsonObject?.arr(key: String): JsonArray? =
            this?.get(key)?.takeIf { it.isJsonArray }?.asJsonArray

        private fun JsonObject?.obj(key: String): JsonObject? =
            this?.get(key)?.takeIf { it.isJsonObject }?.asJsonObject

        private fun JsonObject?.str(key: String): String? = prim(key)?.asString

        /**
         * runCatching turns a value Gson cannot convert into the default, so it does not become an
         * exception that would reject the whole theme.
         */
        private fun JsonObject?.bool(key: String, default: Boolean): Boolean =
            prim(key)?.let { runCatching { it.asBoolean }.getOrNull() } ?: default

        private fun JsonObject?.float(key: String, default: Float): Float {
            // A string such as "NaN" or "Infinity" parses to a non-finite float. Replacing it with
            // the default keeps the later coerceIn calls working on finite numbers.
            val v = prim(key)?.let { runCatching { it.asFloat }.getOrNull() } ?: return default
            return if (v.isNaN() || v.isInfinite()) default else v
        }

        private fun JsonObject?.int(key: String, default: Int): Int =
            prim(key)?.let { runCatching { it.asInt }.getOrNull() } ?: default

        /**
         * A missing or unparseable value falls back to the default. The default itself must be a
         * valid hex color, or the !! throws.
         */
        private fun JsonObject?.color(key: String, default: String): FloatArray =
            parseHexColor(str(key) ?: default) ?: parseHexColor(default)!!

        // Absent key -> default; unknown name -> null.
        private inline fun <reified E : Enum<E>> JsonObject?.enum(key: String, default: E): E? {
            // A key holding an object or array also yields the default. Only a readable name that
            // matches no constant yields null, which parseStage treats as rejection.
            val v = str(key) ?: return default
            return enumValues<E>().firstOrNull { it.name.equals(v.replace("-", "_"), true) }
        }

        /** Piecewise-linear sample over a palette (also the PITCH/VELOCITY ramp source). */
        fun interpolatePalette(p: List<FloatArray>, t: Float): FloatArray {
            // Requires a non-empty palette whose entries have at least four channels. A one-color
            // palette returns that same array, not a copy.
            if (p.size == 1) return p[0]
            // Scales t onto segment positions; with three colors, x runs from 0 to 2.
            val x = t.coerceIn(0f, 1f) * (p.size - 1)
            // Capping i at size-2 keeps i+1 in range at t=1. With three colors, x=2 gives i=1 and
            // f=1, which is exactly p[2]. t=0.75 gives x=1.5, i=1 and f=0.5, the midpoint of p[1]
            // and p[2].
            val i = min(p.size - 2, x.toInt())
            val f = x - i
            val out = FloatArray(4)
            // All four channels are blended, alpha included.
            for (c in 0 until 4) out[c] = p[i][c] + (p[i + 1][c] - p[i][c]) * f
            return out
        }

        /** Builds a [Theme] from a schema-1 object; null when a value is invalid. */
        fun parseStage(o: JsonObject): Theme? {
            // A missing schema counts as 1, so only an explicit other value rejects the theme.
            if (o.int("schema", 1) != 1) return null
            val id = o.str("id") ?: return null
            // Ids must be 1 to 40 characters of lowercase ASCII letters, digits, underscore or
            // hyphen; "Night" fails because of its capital.
            if (!Regex("[a-z0-9_-]{1,40}").matches(id)) return null
            // A section that is absent or not an object becomes null here, and every read from it
            // then yields that key's default.
            val background = o.obj("background")
            val keyboard = o.obj("keyboard")
            val highlight = o.obj("highlight")
            val notes = o.obj("notes")
            val color = o.obj("color")
            val hitFx = o.obj("hitFx")
            val trail = o.obj("trail")
            val pedal = o.obj("pedal")
            val hitLine = o.obj("hitLine")
            val lanes = o.obj("lanes")
            val camera = o.obj("camera")
            val post = o.obj("post")
            val overlay = o.obj("overlay")
            val tree = o.obj("tree")
            val ink = o.obj("ink")
            val fire = o.obj("fire")
            val fountain = o.obj("fountain")
            val splash = o.obj("splash")
            val chaos = o.obj("chaos")

            // Tree kind is resolved first because SHAPE changes both the tree colors and the
            // fountain's plasma further down.
            val treeKind = tree.enum("kind", TreeKind.NONE) ?: return null
            // A shape tree must name one of the known flags.
            val treeShape = tree.str("shape")
            if (treeKind == TreeKind.SHAPE && treeShape !in FlagBuilder.getKnownFlags()) return null
            // The non-null assertion relies on the known-flags check above having accepted the
            // name.
            val shapePalette = if (treeKind == TreeKind.SHAPE) FlagBuilder.getPalette(treeShape!!) else null

            // Non-string entries and strings that are not hex colors are dropped silently. If
            // nothing survives, a single default color is used.
            val palette = color.arr("palette")
                ?.mapNotNull { el -> el.takeIf { it.isJsonPrimitive }?.asString?.let { parseHexColor(it) } }
                ?.takeIf { it.isNotEmpty() }
                ?: listOf(parseHexColor("#3D8BFF")!!)

            // The display name falls back to the id.
            val name = o.str("name") ?: id
            val pro = o.bool("pro", false)
            // Out-of-range costs are clamped rather than rejected: 0 becomes 1 and 5 becomes 3.
            val cost = o.int("cost", 1).coerceIn(1, 3)

            // Numeric and color fields never reject. Inside each config, only the enum reads can
            // end parseStage early with null, through their elvis return.
            val backgroundConfig = BackgroundConfig(
                kind = background.enum("kind", BackgroundKind.GRADIENT) ?: return null,
                top = background.color("top", "#0B0E14"),
                bottom = background.color("bottom", "#000000"),
                starCount = background.int("stars", 0).coerceIn(0, 400),
                starColor = background.color("starColor", "#FFFFFF"),
                drift = background.float("drift", 0.2f).coerceIn(0f, 2f),
            )
            val keyboardConfig = KeyboardConfig(
                kind = keyboard.enum("kind", KeyboardKind.REALISTIC) ?: return null,
                white = keyboard.color("white", "#F2F2F2"),
                black = keyboard.color("black", "#16161A"),
                outline = keyboard.color("outline", "#000000"),
                outlineWidth = keyboard.float("outlineWidth", 0f).coerceIn(0f, 0.2f),
                labels = keyboard.bool("labels", true),
                labelColor = keyboard.color("labelColor", "#7A7A80"),
                pressDepth = keyboard.float("pressDepth", 0.08f).coerceIn(0f, 0.3f),
            )
            val highlightConfig = HighlightConfig(
                kind = highlight.enum("kind", HighlightKind.GLOW) ?: return null,
                spillKeys = highlight.float("spillKeys", 3f).coerceIn(0f, 8f),
                glow = highlight.float("glow", 1f).coerceIn(0f, 3f),
                releaseMs = highlight.int("releaseMs", 150).toLong().coerceIn(0L, 3000L),
            )
            val notesConfig = NotesConfig(
                kind = notes.enum("kind", NotesKind.ROUNDED) ?: return null,
                radius = notes.float("radius", 0.3f).coerceIn(0f, 0.5f),
                glow = notes.float("glow", 0.8f).coerceIn(0f, 3f),
                opacity = notes.float("opacity", 1f).coerceIn(0.05f, 1f),
                speed = notes.float("speed", 6f).coerceIn(1f, 30f),
                width = notes.float("width", 0.86f).coerceIn(0.2f, 1f),
                labels = notes.bool("labels", false),
                labelColor = notes.color("labelColor", "#101010"),
                ink = notes.color("ink", "#1A1020"),
                spriteSize = notes.float("spriteSize", 2.4f).coerceIn(0.5f, 4f),
                vine = notes.color("vine", "#5AA832"),
            )
            val colors = ColorConfig(
                by = color.enum("by", PaletteMode.SINGLE) ?: return null,
                palette = palette,
                split = color.int("split", 60).coerceIn(21, 108),
            )
            val hitFxConfig = HitFxConfig(
                kind = hitFx.enum("kind", HitFxKind.STARBURST) ?: return null,
                count = hitFx.int("count", 24).coerceIn(0, 96),
                lifeMs = hitFx.int("lifeMs", 700).toLong().coerceIn(100L, 4000L),
                speed = hitFx.float("speed", 1f).coerceIn(0f, 5f),
                size = hitFx.float("size", 1f).coerceIn(0.1f, 5f),
            )
            val trailConfig = TrailConfig(
                kind = trail.enum("kind", TrailKind.SPARKS) ?: return null,
                lifeMs = trail.int("lifeMs", 1000).toLong().coerceIn(100L, 6000L),
                perSecond = trail.float("perSecond", 40f).coerceIn(0f, 120f),
                curl = trail.float("curl", 0.3f).coerceIn(0f, 2f),
                size = trail.float("size", 1f).coerceIn(0.1f, 5f),
            )
            val pedalConfig = PedalConfig(
                kind = pedal.enum("kind", PedalKind.WAVE) ?: return null,
                color = pedal.color("color", "#BFE3FF"),
                strength = pedal.float("strength", 1f).coerceIn(0f, 3f),
            )
            val hitLineConfig = StrokeConfig(
                color = hitLine.color("color", "#FFFFFF"),
                strength = hitLine.float("strength", 1f).coerceIn(0f, 3f),
            )
            val lanesConfig = StrokeConfig(
                color = lanes.color("color", "#FFFFFF"),
                strength = lanes.float("strength", 0.08f).coerceIn(0f, 1f),
            )
            // tilt and fov are read first, but an unknown view still rejects the whole theme.
            val cameraConfig = CameraConfig(
                tilt = camera.float("tilt", 52f).coerceIn(20f, 90f),
                fov = camera.float("fov", 50f).coerceIn(30f, 80f),
                view = camera.enum("view", CameraView.PERSPECTIVE) ?: return null,
            )
            val postConfig = PostConfig(
                bloom = post.float("bloom", 0.8f).coerceIn(0f, 3f),
                threshold = post.float("threshold", 0.6f).coerceIn(0f, 1f),
                vignette = post.float("vignette", 0.35f).coerceIn(0f, 1f),
                grain = post.float("grain", 0.0f).coerceIn(0f, 1f),
            )
            // Read from the overlay section, not from a section named watermark.
            val watermark = WatermarkConfig(watermark = overlay.color("watermark", "#FFFFFFB3"))
            val treeConfig = if (shapePalette != null) {
                // The flag palette is indexed as at least ten floats: three RGB triples for color,
                // glow and bloom, each extended with an alpha of 1, then the tree alpha at index
                // 9. Shape trees ignore the tree section's colors, alpha and seed.
                TreeConfig(
                    kind = treeKind,
                    color = shapePalette.copyOfRange(0, 3) + 1f,
                    glow = shapePalette.copyOfRange(3, 6) + 1f,
                    bloom = shapePalette.copyOfRange(6, 9) + 1f,
                    alpha = shapePalette[9],
                    seed = 7331,
                    shape = treeShape,
                )
            } else {
                // seed is not clamped; any int is accepted.
                TreeConfig(
                    kind = treeKind,
                    color = tree.color("color", "#FFB3D1"),
                    glow = tree.color("glow", "#FFFFFF"),
                    bloom = tree.color("bloom", "#FFD6E8"),
                    alpha = tree.float("alpha", 0.5f).coerceIn(0f, 1f),
                    seed = tree.int("seed", 7),
                )
            }

            val inkConfig = InkConfig(kind = ink.enum("kind", InkKind.NONE) ?: return null)
            val fireConfig = FireConfig(
                kind = fire.enum("kind", FireKind.NONE) ?: return null,
                palette = fire.enum("palette", FirePalette.FIRE) ?: return null,
                idle = fire.bool("idle", true),
            )
            // A shape tree turns the fountain's plasma off.
            val fountainConfig = FountainConfig(
                kind = fountain.enum("kind", FountainKind.NONE) ?: return null,
                plasma = fountain.bool("plasma", true) && treeKind != TreeKind.SHAPE,
            )
            val splashConfig = SplashConfig(kind = splash.enum("kind", SplashKind.NONE) ?: return null)
            // Filled from the chaos section; shake and punch are both off by default.
            val shake = ImpactConfig(
                shake = chaos.bool("shake", false),
                punch = chaos.bool("punch", false),
            )

            // Arguments are positional and must follow the constructor's parameter order.
            return Theme(
                id, name, pro, cost,
                backgroundConfig, keyboardConfig, highlightConfig, notesConfig, colors, hitFxConfig,
                trailConfig, pedalConfig, hitLineConfig, lanesConfig, cameraConfig, postConfig, watermark,
                treeConfig, inkConfig, fireConfig, fountainConfig, splashConfig, shake,
            )
        }

        /** Parses a theme from a JSON string; null on any error. */
        fun parseStageJson(json: String): Theme? = try {
            // asJsonObject throws for a top-level array or primitive. The catch turns that, and
            // any syntax error, into null.
            parseStage(JsonParser.parseString(json).asJsonObject)
        } catch (e: Exception) {
            null
        }

        /** Parses [json] with [overrideJson] merged over it; null on any error. */
        fun parseStageWithOverride(json: String, overrideJson: String?): Theme? = try {
            val stage = JsonParser.parseString(json).asJsonObject
            // The merge changes the freshly parsed base object in place. A null or blank override
            // is skipped, so the result matches parseStageJson(json).
            if (!overrideJson.isNullOrBlank()) {
                // The override must be a JSON object. Anything else throws into the catch, and the
                // whole call returns null rather than the unmerged base.
                mergeInto(stage, JsonParser.parseString(overrideJson).asJsonObject)
            }
            parseStage(stage)
        } catch (e: Exception) {
            null
        }

        /** Deep-merges [override] into [base]: nested objects merge, other values replace. */
        fun mergeInto(base: JsonObject, override: JsonObject) {
            for ((key, value) in override.entrySet()) {
                val existing = base.get(key)
                // Example: merging {"notes":{"speed":9}} into {"notes":{"kind":"glass","speed":6}}
                // keeps kind and sets speed to 9. Arrays such as color.palette are replaced whole.
                // A JSON null in the override replaces a section, which parseStage then treats as
                // absent.
                if (existing != null && existing.isJsonObject && value.isJsonObject) {
                    mergeInto(existing.asJsonObject, value.asJsonObject)
                } else {
                    base.add(key, value)
                }
            }
        }

        /** "#RRGGBB", "#RRGGBBAA" or the same without '#' → floats, else null. */
        fun parseHexColor(s: String): FloatArray? {
            // Surrounding whitespace is allowed.
            val hex = s.trim().removePrefix("#")
            if (hex.length != 6 && hex.length != 8) return null
            // This rejects characters that toLong(16) would otherwise accept, such as a leading
            // minus in "-FFFFF".
            if (!hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) return null
            // A Long is needed because eight hex digits can exceed Int's range.
            val v = hex.toLong(16)
            return if (hex.length == 6) {
                // Six digits give an opaque color: "#FF8000" becomes 1, about 0.502, 0 and 1.
                floatArrayOf(
                    ((v shr 16) and 0xFF) / 255f,
                    ((v shr 8) and 0xFF) / 255f,
                    (v and 0xFF) / 255f,
                    1f,
                )
            } else {
                // Eight digits are read as RRGGBBAA, alpha last: "FF800080" gives 1, about 0.502,
                // 0 and about 0.502.
                floatArrayOf(
                    ((v shr 24) and 0xFF) / 255f,
                    ((v shr 16) and 0xFF) / 255f,
                    ((v shr 8) and 0xFF) / 255f,
                    (v and 0xFF) / 255f,
                )
            }
        }
    }
}
