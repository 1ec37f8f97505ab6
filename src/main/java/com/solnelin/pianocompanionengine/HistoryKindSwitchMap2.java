/*
 * Maps each HistoryService.Kind ordinal to a case number: 1 for CHORD, 2 for SCALE and 0 for any
 * other constant. A constant missing at run time is skipped by catching NoSuchFieldError.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.HistoryService;

public abstract class HistoryKindSwitchMap2 {

    public static final int[] $SwitchMap$com$solnelin$pianocompanionengine$services$HistoryService$Kind;

    static {
        int[] map = new int[HistoryService.Kind.values().length];
        try {
            map[HistoryService.Kind.CHORD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            map[HistoryService.Kind.SCALE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$solnelin$pianocompanionengine$services$HistoryService$Kind = map;
    }
}
