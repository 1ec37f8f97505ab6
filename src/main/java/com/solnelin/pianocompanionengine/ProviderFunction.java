/*
 * Kotlin no-argument function that returns UiHelper.isChordNamerReady() afresh on each invoke.
 */
package com.solnelin.pianocompanionengine;

import kotlin.jvm.functions.Function0;

public final class ProviderFunction implements Function0 {
    @Override
    public final Object invoke() {
        return UiHelper.isChordNamerReady();
    }
}
