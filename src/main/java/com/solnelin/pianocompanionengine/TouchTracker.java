/*
 * Holds the state of one touch gesture: the down and up coordinates, whether the pointer moved or
 * is pressed, and an AccidentalPosition reference. Each is a plain field behind a getter and
 * setter with no other logic. Coordinates start at 0 and both flags start false until a caller
 * sets them.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.AccidentalPosition;

class TouchTracker {
    private float downY;
    private float upY;
    private float downX;
    private float upX;
    /**
     * Nothing in this class changes the flags; callers must keep them consistent with the
     * coordinates.
     */
    private boolean moved = false;
    private boolean pressed = false;
    private AccidentalPosition listener;

    public TouchTracker() {}

    public AccidentalPosition getListener() {
        return listener;
    }

    public void setListener(AccidentalPosition listener) {
        this.listener = listener;
    }

    public float getDownY() {
        return downY;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public float getUpY() {
        return upY;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    public boolean isMoved() {
        return moved;
    }

    public void setMoved(boolean moved) {
        this.moved = moved;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setDownX(float x) {
        downX = x;
    }

    public float getDownX() {
        return downX;
    }

    public void setUpX(float x) {
        upX = x;
    }

    public float getUpX() {
        return upX;
    }

}
