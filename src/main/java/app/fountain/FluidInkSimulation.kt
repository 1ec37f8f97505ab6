package app.fountain

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Log
import com.solnelin.pianocompanionengine.stage.GlStage
import com.solnelin.pianocompanionengine.stage.NoteSequence
import kotlin.math.max
import kotlin.math.min

/**
 * GPU fluid ink for the stage background: a grid fluid solver (advection,
 * vorticity confinement, divergence, Jacobi pressure, gradient subtraction)
 * driven by the played strokes, which splat velocity and dye into the field.
 * The dye is drawn as additive light. Needs half-float colour attachments;
 * without them, or when setup fails, the simulation stays off.
 *
 * Deterministic: fixed texel sizes, fixed resolutions, a fixed 60 Hz step
 * (capped per call), and a fixed-seed generator for the spawn jitter.
 */
class FluidInkSimulation {
    /**
     * Owns one RGBA16F texture and the framebuffer that draws into it. The constructor throws
     * unless the pair is framebuffer-complete, so a constructed instance can be rendered to.
     */
    private class RenderTarget(val width: Int, val height: Int) {
        val texture: Int = GlStage.createTexture()
        val framebuffer: Int

        init {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
            // Passing null allocates storage without data, so the contents stay undefined until
            // reset clears them.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES30.GL_RGBA16F,
                width,
                height,
                0,
                GLES20.GL_RGBA,
                GLES30.GL_HALF_FLOAT,
                null,
            )
            // Linear filtering lets the advect, curl and render shaders sample between texels,
            // which the fractional backtrace in advect depends on.
            GlStage.setTextureFilter(GLES20.GL_LINEAR)
            val framebuffers = IntArray(1)
            GLES20.glGenFramebuffers(1, framebuffers, 0)
            framebuffer = framebuffers[0]
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer)
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                texture,
                0,
            )
            val status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER)
            // The default framebuffer is bound again right after the status check, whether or not
            // the target is usable.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
            // The texture and framebuffer are deleted before check throws, because the caller
            // never receives this half-built object and could not free it.
            if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) delete()
            check(status == GLES20.GL_FRAMEBUFFER_COMPLETE) { "ink target incomplete: $status" }
        }

        fun delete() {
            GLES20.glDeleteFramebuffers(1, intArrayOf(framebuffer), 0)
            GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
        }
    }

    /**
     * Holds two equal targets so a pass reads one and writes the other. swap exchanges their roles
     * by flipping a flag, without copying texels.
     */
    private class PingPongTarget(width: Int, height: Int) {
        val first = RenderTarget(width, height)
        /**
         * If the second target fails, the first is freed here, because the exception leaves
         * initialize with no reference to this pair.
         */
        val second = try { RenderTarget(width, height) } catch (e: Exception) { first.delete(); throw e }
        private var flipped = false
        /**
         * One texel in UV units, for example 1/108 by 1/192 on the velocity grid; it is sent to
         * the shaders as tx.
         */
        val texelSize = floatArrayOf(1f / width, 1f / height)
        val read: RenderTarget get() = if (flipped) second else first
        val write: RenderTarget get() = if (flipped) first else second

        fun swap() {
            flipped = !flipped
        }
    }

    /** Solver and render tuning values. */
    class InkParams(
        val weight: Float = 1.9f,
        val strength: Float = 1.0f,
        val decay: Float = 48f,
        val spread: Float = 24f,
        val lift: Float = 0.16f,
        val drift: Float = 0.7f,
    )

    /**
     * supported records whether half-float targets exist and setup succeeded. active is true only
     * between a completed initialize and release, and every public GL method checks it first.
     */
    private var supported = false
    private var active = false
    private val style = InkParams()
    /**
     * Solver programs keyed by the names in SHADER_SOURCES. drawPass looks them up with getValue,
     * so an unknown name throws.
     */
    private val programs = HashMap<String, Int>()
    private var renderProgram = 0
    private var quadVao = 0
    private var quadBuffer = 0
    private lateinit var vel: PingPongTarget
    private lateinit var pres: PingPongTarget
    private lateinit var dye: PingPongTarget
    private lateinit var curlT: RenderTarget
    private lateinit var divT: RenderTarget
    /**
     * Strokes are cached per take and rebuilt only when the take key computed in update changes.
     */
    private var strokes = emptyList<StrokeConverter.StrokePoint>()
    private var lastTakeKey = ""
    /**
     * frame counts the 60 Hz steps since the last reset. lastTick is the millisecond time of the
     * last processed step; it starts at Long.MIN_VALUE so the first step's window has no lower
     * bound.
     */
    private var frame = 0
    private var lastTick = Long.MIN_VALUE
    /**
     * time feeds the t uniform of the ambient flow in vort. seed is the jitter generator's state
     * and is reset together with the field.
     */
    private var time = 0f
    private var seed = 20261031
    /**
     * Uniform locations keyed by program id and name hash; see uniformLocation.
     */
    private val uniformCache = HashMap<Long, Int>()
    val isSupported: Boolean get() = supported

    fun initialize() {
        // A null extension string becomes empty, which counts as unsupported.
        val extensions = GLES20.glGetString(GLES20.GL_EXTENSIONS).orEmpty()
        supported = extensions.contains("GL_EXT_color_buffer_half_float") ||
            extensions.contains("GL_EXT_color_buffer_float")
        if (!supported) return
        // Each target is added as soon as it exists, so the catch block deletes exactly what was
        // created before the failure.
        val made = ArrayList<RenderTarget>()
        try {
            for ((name, body) in SHADER_SOURCES) {
                programs[name] = GlStage.createProgram(VERTEX_SOURCE, FRAGMENT_PREAMBLE + body)
            }
            renderProgram = GlStage.createProgram(VERTEX_SOURCE, RENDER_FRAGMENT_SOURCE)
            quadVao = GlStage.createVertexArray()
            quadBuffer = GlStage.createBuffer()
            GLES30.glBindVertexArray(quadVao)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quadBuffer)
            val quad = GlStage.allocateFloatBuffer(8)
            // The four corners form a two-triangle strip covering clip space from -1 to 1. The
            // vertex shader maps them to vUv from 0 to 1.
            quad.put(floatArrayOf(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f))
            quad.position(0)
            // 32 bytes holds the 8 floats of the quad. Attribute 0 reads 2 floats per vertex with
            // an 8-byte stride.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 32, quad, GLES20.GL_STATIC_DRAW)
            GLES20.glEnableVertexAttribArray(0)
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 8, 0)
            GLES30.glBindVertexArray(0)
            // Velocity and pressure share the 108 by 192 grid and the default texel size in
            // drawPass. The dye grid is four times finer on each axis.
            vel = PingPongTarget(108, 192).also { made += listOf(it.first, it.second) }
            pres = PingPongTarget(108, 192).also { made += listOf(it.first, it.second) }
            dye = PingPongTarget(432, 768).also { made += listOf(it.first, it.second) }
            curlT = RenderTarget(108, 192).also { made += it }
            divT = RenderTarget(108, 192).also { made += it }
            active = true
            // reset zeroes the freshly allocated targets, whose contents start undefined, and sets
            // the step counters and seed to their starting values.
            reset()
        } catch (e: Exception) {
            // Any GL failure during setup turns the fluid off.
            Log.w("StageInk", "fluid off: ${e.message}")
            // deleteSetup also deletes any programs and quad buffers already made, then sets those
            // ids back to 0.
            deleteSetup(made)
            supported = false
        }
    }

    /**
     * Steps the field at 60 Hz up to the time [millis] of [take], at most
     * [maxStepsPerFrame] steps per call. Strokes whose time falls into a step
     * emit ink at the x given by [screenX] and at [inkY]; [scoreSpaceWidth] is
     * the aspect factor of the splats. Afterwards the given framebuffer and
     * viewport are bound again.
     */
    fun update(
        take: NoteSequence,
        millis: Long,
        screenX: (Float) -> Float,
        inkY: Float,
        scoreSpaceWidth: Float,
        maxStepsPerFrame: Int,
        resetFramebuffer: Int,
        resetWidth: Int,
        resetHeight: Int,
    ) {
        if (!active) return
        // Strokes are rebuilt only when the take's identity hash, its span count or its first
        // start time differs from the previous call.
        val key = "${System.identityHashCode(take)}:${take.noteSpans.size}:${take.noteSpans.firstOrNull()?.startMillis}"
        if (key != lastTakeKey) {
            lastTakeKey = key
            strokes = StrokeConverter.buildStrokes(take.noteSpans)
        }
        // floorDiv rounds toward negative infinity. 1000 ms gives frame 60 and 25 ms gives 1 (1500
        // / 1000). -10 ms gives -1, which is below frame 0, so every such call resets and takes no
        // step.
        val targetFrame = Math.floorDiv(millis * 60L, 1000L).toInt()
        if (targetFrame < frame) reset() // scrub backward: replay from frame zero
        // render leaves additive blending on. The solver passes must overwrite their targets, so
        // blending is switched off before any step.
        GLES20.glDisable(GLES20.GL_BLEND)
        var stepsLeft = maxStepsPerFrame
        // When the cap ends the loop early, frame stays behind targetFrame and later calls
        // continue the catch-up. The field therefore converges to the same state as an uncapped
        // run.
        while (frame < targetFrame && stepsLeft > 0) {
            frame += 1
            // Integer division gives tick times of 16, 33 and 50 ms for frames 1, 2 and 3.
            val tickTime = frame * 1000L / 60L
            for (stroke in strokes) {
                // The half-open window (lastTick, tickTime] gives each stroke time to exactly one
                // step. Right after a reset, the first window takes every stroke up to 16 ms,
                // including negative times.
                if (stroke.timeMillis in (lastTick + 1L)..tickTime) {
                    // Ink is splatted before stepSimulation, so the new velocity and dye are
                    // advected within the same tick.
                    emitInk(stroke, screenX(stroke.keyX), inkY, scoreSpaceWidth)
                }
            }
            lastTick = tickTime
            stepSimulation()
            stepsLeft -= 1
        }
        // Restore the caller's framebuffer and viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, resetFramebuffer)
        GLES20.glViewport(0, 0, resetWidth, resetHeight)
    }

    /** Additive light over everything drawn so far. */
    fun render() {
        if (!active) {
            return
        }
        // ONE, ONE adds the dye light onto whatever the framebuffer already holds. Blending stays
        // enabled after this method returns.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE)
        val program = renderProgram
        GLES20.glUseProgram(program)
        bindTexture(0, dye.read.texture, program, "uDye")
        // The render shader samples dye alpha at four neighbours to build an emboss normal, so tx
        // here is one dye texel rather than a velocity texel.
        GLES20.glUniform2f(uniformLocation(program, "tx"), 1f / 432f, 1f / 768f)
        // weight steepens the tone-mapper's response curve, strength scales
        // the whole additive light.
        GLES20.glUniform1f(uniformLocation(program, "gain"), style.weight)
        GLES20.glUniform1f(uniformLocation(program, "alpha"), style.strength)
        // Each channel outputs (1 - exp(-dye * gain)) * (0.45 + 0.75 * lit) * alpha. For example,
        // dye 0.5 with gain 1.9 reaches 1 - exp(-0.95), about 0.61, before lighting.
        drawQuad()
    }

    fun release() {
        // Returns early unless setup completed, so calling it after a failed initialize, or
        // without one, deletes nothing.
        if (!active) return
        deleteSetup(
            listOf(
                vel.first, vel.second, pres.first, pres.second,
                dye.first, dye.second, curlT, divT,
            ),
        )
        active = false
    }

    /**
     * Used by both the failure path of initialize and by release. Targets are passed in because
     * after a failed setup some lateinit fields may never have been assigned.
     */
    private fun deleteSetup(targets: List<RenderTarget>) {
        programs.values.forEach { GLES20.glDeleteProgram(it) }
        programs.clear()
        GLES20.glDeleteProgram(renderProgram)
        GLES30.glDeleteVertexArrays(1, intArrayOf(quadVao), 0)
        GLES20.glDeleteBuffers(1, intArrayOf(quadBuffer), 0)
        targets.forEach(RenderTarget::delete)
        renderProgram = 0
        quadVao = 0
        quadBuffer = 0
    }

    private fun reset() {
        // Only the ping-pong targets are cleared. curlT and divT are fully rewritten by their
        // passes in every step before anything reads them.
        listOf(
            vel.first, vel.second, pres.first, pres.second,
            dye.first, dye.second,
        ).forEach { target ->
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer)
            GLES20.glClearColor(0f, 0f, 0f, 0f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        }
        frame = 0
        lastTick = Long.MIN_VALUE
        time = 0f
        // Resetting the seed with the frame counter makes a backward scrub replay the same jitter
        // from frame zero.
        seed = 20261031
    }

    private fun stepSimulation() {
        val dt = 1f / 60f
        val timeDelta = 1f / 60f
        time += timeDelta
        // The curl pass takes central differences of velocity, 0.5 * (R - L - T + B) over the four
        // neighbours, and writes them to the red channel of curlT.
        drawPass("curl", curlT) { sampler("uVel", 0, vel.read.texture) }
        // vort pushes velocity along the normalised gradient of the absolute curl, scaled by
        // spread times the local curl. It adds upward buoyancy of decay times dye alpha (capped at
        // 2) and a time-varying ambient flow of strength 6, then multiplies by 0.998 and clamps to
        // ±800.
        drawPass("vort", vel.write) {
            sampler("uVel", 0, vel.read.texture); sampler("uCurl", 1, curlT.texture); sampler("uDye", 2, dye.read.texture)
            uniform1f("curlK", style.spread); uniform1f("dt", dt)
            uniform1f("t", time); uniform1f("buoy", style.decay); uniform1f("amb", 6f)
        }
        // Every write to vel.write is followed by a swap, so the next pass reads the new result.
        vel.swap()
        // At the grid edges, div replaces an outside neighbour with minus the centre component, so
        // the borders act as walls in the pressure solve.
        drawPass("div", divT) { sampler("uVel", 0, vel.read.texture) }
        // Pressure carries over between steps. Scaling the previous solution by 0.8 gives the
        // Jacobi loop a damped starting guess.
        drawPass("scale", pres.write, pres.texelSize) { sampler("uT", 0, pres.read.texture); uniform1f("k", 0.8f) }
        pres.swap()
        GLES20.glUseProgram(programs.getValue("press"))
        // Each Jacobi iteration sets p to a quarter of the four neighbour pressures minus the
        // divergence. After each swap, pres.read holds the latest iterate.
        repeat(20) {
            drawPass("press", pres.write, pres.texelSize) { sampler("uP", 0, pres.read.texture); sampler("uDiv", 1, divT.texture) }
            pres.swap()
        }
        // grad subtracts the pressure differences (R - L, T - B) from velocity, which removes the
        // divergent part before advection.
        drawPass("grad", vel.write) { sampler("uP", 0, pres.read.texture); sampler("uVel", 1, vel.read.texture) }
        vel.swap()
        // Velocity advects itself: each texel samples backward by dt times velocity, measured in
        // texels, then divides by 1 + diss * dt. With diss 0.35 that keeps about 99.4 percent per
        // step.
        drawPass("advect", vel.write) { sampler("uVel", 0, vel.read.texture); sampler("uSrc", 1, vel.read.texture); uniform1f("dt", dt); uniform1f("diss", 0.35f) }
        // The dye pass below follows the freshly advected velocity. It keeps drawPass's default
        // velocity texel size, so its backtrace is measured in velocity texels and dye moves with
        // the flow; lift 0.16 keeps about 99.7 percent of the dye per step.
        vel.swap()
        // Dye dissipation comes from the tuning values.
        drawPass("advect", dye.write) { sampler("uVel", 0, vel.read.texture); sampler("uSrc", 1, dye.read.texture); uniform1f("dt", dt); uniform1f("diss", style.lift) }
        dye.swap()
    }

    /**
     * texelSize defaults to the velocity grid; only the pressure passes pass their own.
     */
    private inline fun drawPass(
        program: String,
        target: RenderTarget,
        texelSize: FloatArray = vel.texelSize,
        uniforms: ProgramBinder.() -> Unit,
    ) {
        val programId = programs.getValue(program)
        beginPass(programId, target, texelSize)
        // The binder captures the program id, so every uniform set in the lambda goes to the
        // program beginPass just bound.
        ProgramBinder(programId, this).apply(uniforms)
        drawQuad()
    }

    private fun beginPass(program: Int, target: RenderTarget, texelSize: FloatArray) {
        GLES20.glUseProgram(program)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer)
        GLES20.glViewport(0, 0, target.width, target.height)
        // tx is set after glUseProgram because glUniform writes to whichever program is current.
        GLES20.glUniform2f(uniformLocation(program, "tx"), texelSize[0], texelSize[1])
    }

    private fun uniformLocation(program: Int, name: String): Int {
        // The program id sits in the high 32 bits and the name hash in the low 32. The mask stops
        // a negative hash from sign-extending over the program bits: program 3 with hash -1 gives
        // 0x00000003FFFFFFFF.
        val key = (program.toLong() shl 32) or (name.hashCode().toLong() and 0xffffffffL)
        return uniformCache.getOrPut(key) { GLES20.glGetUniformLocation(program, name) }
    }

    private fun drawQuad() {
        // Binding the VAO on every draw restores the quad's attribute setup, whatever vertex array
        // was bound before.
        GLES30.glBindVertexArray(quadVao)
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
    }

    /**
     * Runs the splat program twice. The velocity pass adds (dx, dy) weighted by a Gaussian; the
     * dye pass adds the colour, with the strength carried in alpha.
     */
    private fun splat(x: Float, y: Float, dx: Float, dy: Float, color: FloatArray, strength: Float, radius: Float, aspect: Float) {
        val program = programs.getValue("splat")
        beginPass(program, vel.write, vel.texelSize)
        bindTexture(0, vel.read.texture, program, "uT")
        // The weight is exp(-dot(p, p) / rad), with x scaled by aspect. At rad 0.0018, a point
        // 0.03 away in UV gets exp(-0.5), about 0.61 of the full amount.
        GLES20.glUniform1f(uniformLocation(program, "ar"), aspect)
        GLES20.glUniform1f(uniformLocation(program, "rad"), radius)
        GLES20.glUniform2f(uniformLocation(program, "pt"), x, y)
        GLES20.glUniform4f(uniformLocation(program, "col"), dx, dy, 0f, 0f)
        drawQuad()
        vel.swap()
        // The same program stays bound, so ar, rad and pt set above still apply. Only the target,
        // tx, texture and col change for the dye pass.
        beginPass(program, dye.write, dye.texelSize)
        bindTexture(0, dye.read.texture, program, "uT")
        // Dye alpha stores the strength as a density. vort turns it into buoyancy, and render uses
        // it for the emboss normal.
        GLES20.glUniform4f(
            uniformLocation(program, "col"),
            color[0] * strength, color[1] * strength, color[2] * strength, strength,
        )
        drawQuad()
        dye.swap()
    }

    /** Splats velocity and dye for one stroke; strokes off the screen are skipped. */
    private fun emitInk(stroke: StrokeConverter.StrokePoint, screenX: Float, screenY: Float, aspect: Float) {
        // A margin of 0.02 past either edge still emits, so splats centred just off screen can
        // spread onto it.
        if (screenX < -0.02f || screenX > 1.02f) return
        val streamY = screenY + INK_ENTRY_Y
        val strength = style.drift
        // Each channel is scaled by a factor between 0.9 and 1.1, then capped at 1. For example,
        // 0.95 times 1.08 is 1.026, which becomes 1.
        val color = FloatArray(3) { channel -> min(1f, stroke.color[channel] * (0.9f + 0.2f * nextRandom())) }
        // Both branches draw exactly four random numbers per stroke: three for colour and one for
        // sideways speed. The sequence therefore depends only on the order in which strokes are
        // emitted.
        if (stroke.isChord) { // chord: a bright column plus two side strands
            // Chord column: upward speed 240, sideways jitter within ±15, and strength 0.7 * 1.5 =
            // 1.05 with the default drift, at the widest radius.
            splat(screenX, streamY, (nextRandom() - 0.5f) * 30f, 240f, color.map { it * 0.9f }.toFloatArray(), strength * 1.5f, 0.0018f, aspect)
            if (stroke.hasStrands) {
                // Strands start 0.07 to each side of the column and move outward at 90. Their x is
                // kept between 0.05 and 0.95.
                val strandX = max(0.05f, screenX - 0.07f)
                splat(strandX, streamY + 0.01f, -90f, 110f, color, strength * 0.5f, 0.001f, aspect)
                splat(min(0.95f, screenX + 0.07f), streamY + 0.01f, 90f, 110f, color, strength * 0.5f, 0.001f, aspect)
            }
        } else { // melody: a narrow filament with a touch of lateral scatter
            // Melody: upward speed 170, sideways jitter within ±35, and strength 0.56 with the
            // default drift. The radius of 0.0005 is a bit over a quarter of the chord column's.
            splat(screenX, streamY, (nextRandom() - 0.5f) * 70f, 170f, color, strength * 0.8f, 0.0005f, aspect)
        }
    }

    private fun bindTexture(unit: Int, texture: Int, program: Int, name: String) {
        // The texture unit and the sampler uniform are set together. The uniform is written to
        // whichever program is currently bound.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glUniform1i(uniformLocation(program, name), unit)
    }

    private fun nextRandom(): Float {
        // A linear congruential step in which Int arithmetic wraps modulo 2^32. Masking to an
        // unsigned value before dividing by 2^32 yields a float between 0 and 1.
        seed = seed * 1664525 + 1013904223
        return (seed.toLong() and 0xffffffffL) / 4294967296f
    }

    /** Typed uniform binder keeping the pass lambdas readable. */
    private class ProgramBinder(private val program: Int, private val owner: FluidInkSimulation) {
        fun sampler(name: String, unit: Int, texture: Int) =
            owner.bindTexture(unit, texture, program, name)
        fun uniform1f(name: String, value: Float) =
            GLES20.glUniform1f(owner.uniformLocation(program, name), value)
    }

    companion object {
        /** Offset added to the ink y of every emitted stroke. */
        private const val INK_ENTRY_Y = 0.02f

        /**
         * Every pass, including render, uses this vertex shader. It passes the quad corners
         * through and derives vUv from them.
         */
        private val VERTEX_SOURCE =
            """
            #version 300 es
            layout(location = 0) in vec2 aPos;
            out vec2 vUv;
            void main() { vUv = aPos * 0.5 + 0.5; gl_Position = vec4(aPos, 0.0, 1.0); }
            """.trimIndent() + "\n"

        /**
         * Each solver fragment body is appended to this preamble. It declares tx, which beginPass
         * sets before every solver pass.
         */
        private val FRAGMENT_PREAMBLE =
            """
            #version 300 es
            precision highp float;
            in vec2 vUv;
            out vec4 fragColor;
            uniform vec2 tx;
            """.trimIndent() + "\n"

        /** Fragment bodies of the solver passes, appended to [FRAGMENT_PREAMBLE]. */
        private val SHADER_SOURCES = mapOf(
            "advect" to """
                uniform sampler2D uVel, uSrc; uniform float dt, diss;
                void main(){ vec2 c = vUv - dt * texture(uVel, vUv).xy * tx; fragColor = texture(uSrc, c) / (1.0 + diss * dt); }
            """.trimIndent(),
            "splat" to """
                uniform sampler2D uT; uniform float ar, rad; uniform vec2 pt; uniform vec4 col;
                void main(){ vec2 p = vUv - pt; p.x *= ar; fragColor = texture(uT, vUv) + col * exp(-dot(p, p) / rad); }
            """.trimIndent(),
            "curl" to """
                uniform sampler2D uVel;
                void main(){ float L = texture(uVel, vUv - vec2(tx.x, 0.0)).y, R = texture(uVel, vUv + vec2(tx.x, 0.0)).y,
                  T = texture(uVel, vUv + vec2(0.0, tx.y)).x, B = texture(uVel, vUv - vec2(0.0, tx.y)).x;
                  fragColor = vec4(0.5 * (R - L - T + B), 0.0, 0.0, 1.0); }
            """.trimIndent(),
            // Vorticity confinement plus buoyancy from the dye density and a
            // slowly changing ambient flow.
            "vort" to """
                uniform sampler2D uVel, uCurl, uDye; uniform float curlK, dt, t, buoy, amb;
                void main(){
                  float L = texture(uCurl, vUv - vec2(tx.x, 0.0)).x, R = texture(uCurl, vUv + vec2(tx.x, 0.0)).x,
                        T = texture(uCurl, vUv + vec2(0.0, tx.y)).x, B = texture(uCurl, vUv - vec2(0.0, tx.y)).x, C = texture(uCurl, vUv).x;
                  vec2 f = 0.5 * vec2(abs(T) - abs(B), abs(R) - abs(L)); f /= length(f) + 1e-4; f *= curlK * C; f.y *= -1.0;
                  vec2 v = texture(uVel, vUv).xy; float d = texture(uDye, vUv).a;
                  vec2 a = vec2(sin(vUv.y * 7.0 + t * 0.37 + 2.0 * sin(vUv.x * 3.0 + t * 0.11)), cos(vUv.x * 6.0 - t * 0.29 + 1.7 * sin(vUv.y * 4.0 - t * 0.13)));
                  v += (f + vec2(0.0, buoy * min(d, 2.0)) + a * amb) * dt; v *= 0.998;
                  fragColor = vec4(clamp(v, -800.0, 800.0), 0.0, 1.0); }
            """.trimIndent(),
            "div" to """
                uniform sampler2D uVel;
                void main(){ vec2 C = texture(uVel, vUv).xy;
                  float L = texture(uVel, vUv - vec2(tx.x, 0.0)).x, R = texture(uVel, vUv + vec2(tx.x, 0.0)).x,
                        T = texture(uVel, vUv + vec2(0.0, tx.y)).y, B = texture(uVel, vUv - vec2(0.0, tx.y)).y;
                  if (vUv.x - tx.x < 0.0) L = -C.x; if (vUv.x + tx.x > 1.0) R = -C.x;
                  if (vUv.y + tx.y > 1.0) T = -C.y; if (vUv.y - tx.y < 0.0) B = -C.y;
                  fragColor = vec4(0.5 * (R - L + T - B), 0.0, 0.0, 1.0); }
            """.trimIndent(),
            "scale" to """
                uniform sampler2D uT; uniform float k; void main(){ fragColor = k * texture(uT, vUv); }
            """.trimIndent(),
            "press" to """
                uniform sampler2D uP, uDiv;
                void main(){ float L = texture(uP, vUv - vec2(tx.x, 0.0)).x, R = texture(uP, vUv + vec2(tx.x, 0.0)).x,
                  T = texture(uP, vUv + vec2(0.0, tx.y)).x, B = texture(uP, vUv - vec2(0.0, tx.y)).x;
                  fragColor = vec4((L + R + B + T - texture(uDiv, vUv).x) * 0.25, 0.0, 0.0, 1.0); }
            """.trimIndent(),
            "grad" to """
                uniform sampler2D uP, uVel;
                void main(){ float L = texture(uP, vUv - vec2(tx.x, 0.0)).x, R = texture(uP, vUv + vec2(tx.x, 0.0)).x,
                  T = texture(uP, vUv + vec2(0.0, tx.y)).x, B = texture(uP, vUv - vec2(0.0, tx.y)).x;
                  fragColor = vec4(texture(uVel, vUv).xy - vec2(R - L, T - B), 0.0, 1.0); }
            """.trimIndent(),
        )

        /**
         * Tone-mapped additive relight: dense dye saturates under high gain, a
         * thin field stays faint, and a normal taken from the dye's alpha
         * gradient adds an embossed highlight.
         */
        private val RENDER_FRAGMENT_SOURCE =
            FRAGMENT_PREAMBLE.trimEnd() + """
            
            uniform sampler2D uDye; uniform float gain, alpha;
            void main(){
              vec4 d = texture(uDye, vUv);
              float L = texture(uDye, vUv - vec2(tx.x, 0.0)).a, R = texture(uDye, vUv + vec2(tx.x, 0.0)).a,
                    T = texture(uDye, vUv + vec2(0.0, tx.y)).a, B = texture(uDye, vUv - vec2(0.0, tx.y)).a;
              vec3 n = normalize(vec3((L - R) * 4.0, (B - T) * 4.0, 1.0));
              float lit = clamp(dot(n, normalize(vec3(-0.5, 0.7, 0.9))), 0.0, 1.0);
              vec3 e = (1.0 - exp(-d.rgb * gain)) * (0.45 + 0.75 * lit) * alpha;
              fragColor = vec4(e, 1.0);
            }
            """.trimIndent()
    }
}
