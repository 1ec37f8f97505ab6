/*
 * Implements k_2 so that every member throws UnsupportedOperationException except e, which passes
 * its rect and paint to j_2.a along with this canvas.
 */
package draw

import b0.i_2

import c0.b0_2
import c0.j_2
import c0.k_2
import c0.z_2

/**
 * DrawParams uses this as its default canvas, so a scope whose canvas is never replaced ends up
 * calling these members.
 */
class StubCanvas : k_2 {
    override fun b() = throw UnsupportedOperationException()
    override fun a(left: Float, top: Float, right: Float, bottom: Float, paint: z_2) = throw UnsupportedOperationException()
    override fun c() = throw UnsupportedOperationException()
    override fun d(matrix: FloatArray) = throw UnsupportedOperationException()
    override fun e(rect: i_2, paint: z_2) = j_2.a(this, rect, paint)
    override fun f(left: Float, top: Float, right: Float, bottom: Float, mode: Int) = throw UnsupportedOperationException()
    override fun g(x: Float, y: Float) = throw UnsupportedOperationException()
    override fun h() = throw UnsupportedOperationException()
    override fun i(path: b0_2, fillType: Int) = throw UnsupportedOperationException()
    override fun j() = throw UnsupportedOperationException()
}
