/*
 * A Kotlin Function0 whose invoke does nothing and returns Unit.INSTANCE, usable from Java as a
 * no-op callback.
 */
package com.solnelin.pianocompanionengine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitFunction implements Function0 {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
