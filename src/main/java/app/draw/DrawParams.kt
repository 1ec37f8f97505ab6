/*
 * Mutable holder for the density, layout direction, canvas and size used while drawing, with
 * hand-written value equality. equals and hashCode both use all four fields, so two holders are
 * equal only while every current field matches. All fields are var, so changing one after the
 * object has been used as a hash key changes its hash. toString prints an unspecified size as
 * Size.Unspecified rather than formatting its width and height.
 */
package app.draw

import app.core.SizeFormatter
import app.geometry.Size
import app.unit.Density
import app.unit.LayoutDirection

internal class DrawParams(
    var density: Density,
    var layoutDirection: LayoutDirection,
    var canvas: UnsupportedCanvas,
    var size: Size,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawParams) return false

        if (density != other.density) return false
        if (layoutDirection != other.layoutDirection) return false
        if (canvas != other.canvas) return false
        if (size != other.size) return false

        return true
    }

    override fun hashCode(): Int {
        var result = density.hashCode()
        result = 31 * result + layoutDirection.hashCode()
        result = 31 * result + canvas.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        return "DrawParams(" +
            "density=$density, " +
            "layoutDirection=$layoutDirection, " +
            "canvas=$canvas, " +
            "size=" +
            (
                if (size != Size.Unspecified) {
                    "Size(" + SizeFormatter.format(size.width) + ", " + SizeFormatter.format(size.height) + ")"
                } else {
                    "Size.Unspecified"
                }
                ) +
            ")"
    }
}
