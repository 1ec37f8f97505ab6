/*
 * Runs a grid fluid simulation on the GPU with OpenGL ES, where velocity, pressure and dye each
 * live in a DoubleBuffer: a pass samples read(), renders into write() and then swaps. In addSplat
 * each pass follows the same order: bindPass selects the program and target, bindTexture and the
 * uniform setters supply the inputs, then drawQuad renders. That order matters because glUniform
 * calls apply to the program currently in use. Programs are looked up by shader name in
 * programIds, and uniform locations are cached per program.
 */
package app.stage

import android.opengl.GLES20
import android.opengl.GLES30
import app.tasks.DoubleBuffer
import profile.ProfileAdapter

class FluidSolver {
    var initialized = false
    var paused = false
    var vbo = 0
    var vao = 0
    lateinit var velocity: DoubleBuffer
    lateinit var pressure: DoubleBuffer
    lateinit var dye: DoubleBuffer
    lateinit var scratchA: InkTarget
    lateinit var scratchB: InkTarget
    var stepCount = 0
    var time = 0f
    val cache = ProfileAdapter(17)
    val programIds = HashMap<String, Int>()
    var options: Any = emptyMap<String, String>()
    var label = ""
    var lastTimeNanos = Long.MIN_VALUE
    var seed = 20261031
    val uniformLocations = HashMap<Long, Int>()

    fun reset() {
        // Clears both halves of every DoubleBuffer, because after any number of swaps either half
        // may be the one read next; the last framebuffer cleared stays bound afterwards.
        listOf(
            velocity.second,
            velocity.first,
            pressure.second,
            pressure.first,
            dye.second,
            dye.first,
        ).forEach { target ->
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferId)
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
        stepCount = 0
        time = 0f
        // Restoring the starting seed makes nextRandom repeat the same sequence after each reset.
        seed = 20261031
        lastTimeNanos = Long.MIN_VALUE
    }

    // Linear congruential generator, mapped to [0, 1).
    fun nextRandom(): Float {
        // Int multiplication wraps modulo 2^32, and the mask below reads the wrapped bits as
        // unsigned before dividing, so a negative seed still gives a non-negative result.
        seed = seed * 1664525 + 1013904223
        return ((seed.toLong() and 0xffff_ffffL).toFloat()) / 4294967296f
    }

    fun bindPass(program: Int, target: InkTarget, texelSize: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebufferId)
        // The viewport matches the target size, so each fragment covers one texel; tx carries the
        // texel size that the shaders use to reach neighbouring texels.
        GLES20.glViewport(0, 0, target.width, target.height)
        GLES20.glUniform2f(uniformLocation(program, "tx"), texelSize[0], texelSize[1])
    }

    // Cached per program, keyed by program id in the high bits and the name's hash in the low bits.
    fun uniformLocation(program: Int, name: String): Int {
        // Masking keeps the hash's sign bits out of the program half: program 3 with a hash of -1
        // gives key 0x3_FFFF_FFFF rather than -1.
        val key = (program.toLong() shl 32) or (name.hashCode().toLong() and 0xffff_ffffL)
        return uniformLocations.getOrPut(key) { GLES20.glGetUniformLocation(program, name) }
    }

    fun bindTexture(unit: Int, texture: Int, program: Int, name: String) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        // The sampler uniform takes the unit index, not the texture id, so the program must
        // already be in use through bindPass.
        GLES20.glUniform1i(uniformLocation(program, name), unit)
    }

    fun drawQuad() {
        GLES30.glBindVertexArray(vao)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    fun addSplat(
        x: Float,
        y: Float,
        dx: Float,
        dy: Float,
        color: FloatArray,
        intensity: Float,
        radius: Float,
        aspect: Float,
    ) {
        val program = programIds.getValue("splat")
        // Velocity pass: col carries (dx, dy), which is added with weight exp(-|p|^2/rad), where
        // p.x is scaled by the aspect ratio; where |p|^2 equals rad, the weight is about 0.37.
        bindPass(program, velocity.write(), velocity.texelSize)
        bindTexture(0, velocity.read().textureId, program, "uT")
        GLES20.glUniform1f(uniformLocation(program, "ar"), aspect)
        GLES20.glUniform1f(uniformLocation(program, "rad"), radius)
        GLES20.glUniform2f(uniformLocation(program, "pt"), x, y)
        GLES20.glUniform4f(uniformLocation(program, "col"), dx, dy, 0f, 0f)
        drawQuad()
        // Swapping after each draw makes the written texture the next one read, since sampling the
        // texture being rendered to is undefined in OpenGL.
        velocity.swap()

        // Same program; aspect, radius and point uniforms are still set from the velocity pass.
        bindPass(program, dye.write(), dye.texelSize)
        bindTexture(0, dye.read().textureId, program, "uT")
        // Dye receives the color scaled by intensity, with intensity itself in alpha, and the vort
        // shader reads that alpha as dye density for buoyancy.
        GLES20.glUniform4f(
            uniformLocation(program, "col"),
            color[0] * intensity,
            color[1] * intensity,
            color[2] * intensity,
            intensity,
        )
        drawQuad()
        dye.swap()
    }

    companion object {
        /**
         * advect traces back by dt times velocity in texel units and divides by (1 + diss*dt), so
         * diss 1 at dt 0.016 keeps 1/1.016 of the value. vort adds a curl-based force, buoyancy
         * from dye alpha capped at 2 and a moving ambient field, then damps by 0.998 and clamps.
         * div mirrors velocity at the borders, press is one Jacobi step, and grad subtracts the
         * pressure gradient.
         */
        val shaders = mapOf(
            "advect" to """uniform sampler2D uVel, uSrc; uniform float dt, diss;
void main(){ vec2 c = vUv - dt * texture(uVel, vUv).xy * tx; fragColor = texture(uSrc, c) / (1.0 + diss * dt); }""",
            "splat" to """uniform sampler2D uT; uniform float ar, rad; uniform vec2 pt; uniform vec4 col;
void main(){ vec2 p = vUv - pt; p.x *= ar; fragColor = texture(uT, vUv) + col * exp(-dot(p, p) / rad); }""",
            "curl" to """uniform sampler2D uVel;
void main(){ float L = texture(uVel, vUv - vec2(tx.x, 0.0)).y, R = texture(uVel, vUv + vec2(tx.x, 0.0)).y,
  T = texture(uVel, vUv + vec2(0.0, tx.y)).x, B = texture(uVel, vUv - vec2(0.0, tx.y)).x;
  fragColor = vec4(0.5 * (R - L - T + B), 0.0, 0.0, 1.0); }""",
            "vort" to """uniform sampler2D uVel, uCurl, uDye; uniform float curlK, dt, t, buoy, amb;
void main(){
  float L = texture(uCurl, vUv - vec2(tx.x, 0.0)).x, R = texture(uCurl, vUv + vec2(tx.x, 0.0)).x,
        T = texture(uCurl, vUv + vec2(0.0, tx.y)).x, B = texture(uCurl, vUv - vec2(0.0, tx.y)).x, C = texture(uCurl, vUv).x;
  vec2 f = 0.5 * vec2(abs(T) - abs(B), abs(R) - abs(L)); f /= length(f) + 1e-4; f *= curlK * C; f.y *= -1.0;
  vec2 v = texture(uVel, vUv).xy; float d = texture(uDye, vUv).a;
  vec2 a = vec2(sin(vUv.y * 7.0 + t * 0.37 + 2.0 * sin(vUv.x * 3.0 + t * 0.11)), cos(vUv.x * 6.0 - t * 0.29 + 1.7 * sin(vUv.y * 4.0 - t * 0.13)));
  v += (f + vec2(0.0, buoy * min(d, 2.0)) + a * amb) * dt; v *= 0.998;
  fragColor = vec4(clamp(v, -800.0, 800.0), 0.0, 1.0); }""",
            "div" to """uniform sampler2D uVel;
void main(){ vec2 C = texture(uVel, vUv).xy;
  float L = texture(uVel, vUv - vec2(tx.x, 0.0)).x, R = texture(uVel, vUv + vec2(tx.x, 0.0)).x,
        T = texture(uVel, vUv + vec2(0.0, tx.y)).y, B = texture(uVel, vUv - vec2(0.0, tx.y)).y;
  if (vUv.x - tx.x < 0.0) L = -C.x; if (vUv.x + tx.x > 1.0) R = -C.x;
  if (vUv.y + tx.y > 1.0) T = -C.y; if (vUv.y - tx.y < 0.0) B = -C.y;
  fragColor = vec4(0.5 * (R - L + T - B), 0.0, 0.0, 1.0); }""",
            "scale" to "uniform sampler2D uT; uniform float k; void main(){ fragColor = k * texture(uT, vUv); }",
            "press" to """uniform sampler2D uP, uDiv;
void main(){ float L = texture(uP, vUv - vec2(tx.x, 0.0)).x, R = texture(uP, vUv + vec2(tx.x, 0.0)).x,
  T = texture(uP, vUv + vec2(0.0, tx.y)).x, B = texture(uP, vUv - vec2(0.0, tx.y)).x;
  fragColor = vec4((L + R + B + T - texture(uDiv, vUv).x) * 0.25, 0.0, 0.0, 1.0); }""",
            "grad" to """uniform sampler2D uP, uVel;
void main(){ float L = texture(uP, vUv - vec2(tx.x, 0.0)).x, R = texture(uP, vUv + vec2(tx.x, 0.0)).x,
  T = texture(uP, vUv + vec2(0.0, tx.y)).x, B = texture(uP, vUv - vec2(0.0, tx.y)).x;
  fragColor = vec4(texture(uVel, vUv).xy - vec2(R - L, T - B), 0.0, 1.0); }""",
        )
    }
}
