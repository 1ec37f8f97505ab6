/*
 * Exposes construction of an m_2 as a two-argument function reference: invoke widens the first
 * argument to Long, casts the second to m_2? and adds a fixed 0. The shared instance d carries the
 * reference metadata.
 */
package ag

import kotlin.jvm.internal.FunctionReferenceImpl

class j_2(
    arity: Int,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any {
        return m_2((p0 as Number).toLong(), p1 as m_2?, 0)
    }

    companion object {
        @JvmField
        val d =
            j_2(
                2,
                l_2::class.java,
                "createSegment",
                "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;",
                1
            )
    }
}
