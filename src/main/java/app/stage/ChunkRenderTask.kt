/*
 * Splits spark quad writing across workers: each worker keeps claiming the next 32-instance chunk
 * from the renderer's shared counter and writes its quads using that worker's own scratch vector.
 */
package app.stage

import kotlin.math.min

class ChunkRenderTask(val renderer: SparkRenderer, val instances: Int, val scale: Float) : (Int) -> Unit {
    override fun invoke(worker: Int) {
        val viewPos = renderer.workVecs[worker]
        while (true) {
            val start = renderer.nextChunk.getAndIncrement() * 32
            if (start >= instances) return
            for (i in start until min(instances, start + 32)) {
                val src = renderer.visibleIndices[i]
                renderer.writeSparkQuad(src, scale, renderer.visiblePos, viewPos, i * 4)
            }
        }
    }
}
