/*
 * Implements e_2 by forwarding f and getDensity to the density in one DrawParams instance, and h,
 * i and j to b1.d_2 helpers that receive this scope itself.
 */
package draw

import b0.m_2

import b1.o_2

import c0.k_2

import b1.e_2

class CanvasDrawScope : e_2 {
    data class DrawParams(
        var density: e_2 = Hand.defaultDensity(),
        var layoutDirection: o_2 = o_2.Ltr,
        var canvas: k_2 = StubCanvas(),
        var size: m_2 = m_2.a.b(),
    )

    /**
     * Built with DrawParams defaults, so density starts as Hand.defaultDensity() and canvas as
     * StubCanvas.
     */
    private val params = DrawParams()
    @Suppress("unused")
    private val recordingCanvas = object : RecordingCanvas {
        private val transform = Hand.transformOf(this)
    }

    override fun f(): Float = params.density.f()
    override fun getDensity(): Float = params.density.getDensity()
    override fun h(f: Float): Float = b1.d_2.b(this, f)

    override fun i(l: Long): Float = b1.d_2.c(this, l)
    override fun j(l: Long): Float = b1.d_2.a(this, l)
}
