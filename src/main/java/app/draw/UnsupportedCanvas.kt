/*
 * Canvas whose every operation throws UnsupportedOperationException, so any draw, transform, clip,
 * save, restore or flush call made through it fails at once. DrawParams holds a canvas of this
 * type, which means code given such params must not draw through that canvas.
 */
package app.draw

import app.geometry.Rect
import app.graphics.Canvas
import app.graphics.Path2
import app.paint.Paint

internal class UnsupportedCanvas : Canvas {
    override fun drawRect(rect: Rect, paint: Paint) {
        val left = rect.left
        val top = rect.top
        val right = rect.right
        val bottom = rect.bottom
        throw UnsupportedOperationException()
    }

    override fun drawPath(path: Path2) {
        throw UnsupportedOperationException()
    }

    override fun translate(dx: Float, dy: Float) {
        throw UnsupportedOperationException()
    }

    override fun save() {
        throw UnsupportedOperationException()
    }

    override fun restore() {
        throw UnsupportedOperationException()
    }

    override fun flush() {
        throw UnsupportedOperationException()
    }

    override fun clipRect(left: Float, top: Float, right: Float, bottom: Float) {
        throw UnsupportedOperationException()
    }

    override fun concat(matrix: FloatArray) {
        throw UnsupportedOperationException()
    }

    override fun rotate() {
        throw UnsupportedOperationException()
    }
}
