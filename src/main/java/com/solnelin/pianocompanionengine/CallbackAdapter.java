package com.solnelin.pianocompanionengine;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Type 0 forwards a MIDI input name to the activity; any other type posts the runnable to a handler. */
public final class CallbackAdapter implements Function1<Object, Object> {
    public final int type;
    public final Object target;
    public CallbackAdapter(Object target, int type) { this.type = type; this.target = target; }
    @Override
    public Object invoke(Object in) {
        switch (type) {
            // Casts throw ClassCastException if the target or the input does not match the type
            // given at construction.
            case 0:
                ((AbstractSingleMidiActivity) target).selectMidiInput((String) in);
                return Unit.INSTANCE;
            default:
                ((Handler) target).post((Runnable) in);
                return Unit.INSTANCE;
        }
    }
}
