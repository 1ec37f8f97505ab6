package app.stage

import com.solnelin.pianocompanionengine.stage.StageData

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.LinkedHashMap

/**
 * A drawing, stored as a list of strokes of float values.
 */
class StrokeDrawing(val strokes: List<FloatArray>) {
    // Blank unless some stroke holds at least four values.
    val isBlank: Boolean get() = strokes.none { it.size >= 4 }

    fun toJson(): String {
        val root = JsonObject()
        // Format marker, always 1 here.
        root.add("v", JsonPrimitive(1))
        val strokesJson = JsonArray()
        for (stroke in strokes) {
            val points = JsonArray()
            var i = 0
            val last = stroke.size - 1
            // An empty stroke serialises as an empty array.
            while (i <= last) {
                // Keeps four decimals: 0.123456 becomes 0.1235, which keeps the JSON short.
                val rounded = java.lang.Math.round(stroke[i] * 10_000f) / 10_000f
                points.add(JsonPrimitive(rounded))
                i++
            }
            strokesJson.add(points)
        }
        root.add("strokes", strokesJson)
        return root.toString()
    }

    companion object {
        /**
         * Has no strokes, so isBlank is true.
         */
        val EMPTY: StrokeDrawing = StrokeDrawing(emptyList()) // no drawing

        /**
         * Iteration follows the order listed here.
         */
        val SHAPES_BY_NAME: LinkedHashMap<String, () -> StrokeDrawing> = linkedMapOf( // insertion-ordered
            "heart" to preset("heart"),
            "smile" to preset("smile"),
            "star" to preset("star"),
            "note" to preset("note"),
            "skull" to preset("skull"),
        )

        /** The stage's preset shape [name] (StageData.shapes) as a drawing. */
        private fun preset(name: String): () -> StrokeDrawing =
            { StrokeDrawing(StageData.shapes.getValue(name)().strokes) }
    }
}
