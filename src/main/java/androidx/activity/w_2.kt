/*
 * Abstract base with a settable Boolean flag, a copy-on-write list and a nullable function
 * reference; subclasses implement a().
 */
package androidx.activity

import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.FunctionReferenceImpl

public abstract class w_2(
    @JvmField public var a: Boolean
) {
    @JvmField
    public val b: CopyOnWriteArrayList<Any?> = CopyOnWriteArrayList()
    @JvmField
    public var c: FunctionReferenceImpl? = null
    public abstract fun a()
}
