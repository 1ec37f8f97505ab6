/*
 * Kotlin Function1 whose behavior depends on mode. Mode 0 treats the argument as a Throwable and
 * returns FluidSynth.logPlayError's result. Any other mode starts the argument, a Runnable, on a
 * new thread named "pc-startup-load" and returns Unit.
 */
package com.solnelin.pianocompanionengine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StartupCallback implements Function1 {
    public final int mode;

    public StartupCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (mode) {
            case 0: {
                Throwable t = (Throwable) obj;
                return FluidSynth.logPlayError(t);
            }
            default: {
                Runnable task = (Runnable) obj;
                new Thread(task, "pc-startup-load").start();
                return Unit.INSTANCE;
            }
        }
    }
}
