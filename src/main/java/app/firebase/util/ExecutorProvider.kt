/*
 * Supplies an executor-backed object chosen by the integer kind. F builds an s_2 key from one of
 * four kb marker classes paired with Executor, looks that key up in the given container, casts the
 * result to Executor and passes it to r0_2. The five companion instances differ only by kind and
 * hold no other state, so sharing them is enough.
 */
package app.firebase.util

import lb.e_2
import lb.s_2
import sf.r0_2
import java.util.concurrent.Executor

class ExecutorProvider(
    val kind: Int
) : e_2 {

    companion object {
        val defaultInstance = ExecutorProvider(0)
        val lightweightInstance = ExecutorProvider(1)
        val backgroundInstance = ExecutorProvider(2)
        val blockingInstance = ExecutorProvider(3)
        val liteInstance = ExecutorProvider(4)
    }

    /**
     * The cast assumes the container holds an Executor under each key. Any other value type throws
     * ClassCastException here, not later when it is used.
     */
    override fun F(container: ad.j_2): Any {
        return when (kind) {
            1 -> {
                val executor = container.e(
                    s_2(
                        kb.a_2::class.java,
                        Executor::class.java
                    )
                ) as Executor
                r0_2(executor)
            }
            2 -> {
                val executor = container.e(
                    s_2(
                        kb.c_2::class.java,
                        Executor::class.java
                    )
                ) as Executor
                r0_2(executor)
            }
            3 -> {
                val executor = container.e(
                    s_2(
                        kb.b_2::class.java,
                        Executor::class.java
                    )
                ) as Executor
                r0_2(executor)
            }
            else -> {
                // Kinds 0, 4 and any unlisted value reach this branch, so defaultInstance and
                // liteInstance resolve the same kb.d_2 executor.
                val executor = container.e(
                    s_2(
                        kb.d_2::class.java,
                        Executor::class.java
                    )
                ) as Executor
                r0_2(executor)
            }
        }
    }
}
