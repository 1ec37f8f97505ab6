/*
 * Maps each LockState ordinal to a case number: 1 for Preview, 2 for Locked, 3 for None and 0 for
 * any other constant. Each lookup is guarded separately, so a missing constant leaves only its own
 * slot at 0.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.LockState;

public abstract class HistoryStateSwitchMap {

    public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$LockState;

    static {
        int[] map = new int[LockState.values().length];
        try {
            map[LockState.Preview.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[LockState.Locked.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[LockState.None.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$solnelin$pianocompanionengine$services$LockState = map;
    }
}
