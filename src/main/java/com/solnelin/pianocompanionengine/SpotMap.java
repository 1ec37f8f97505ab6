/*
 * Mutable record of a SpelledNote target with current and previous coordinates, plus pressed and
 * dragging flags that both start as false.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianocompanionengine.services.SpelledNote;

public final class SpotMap {
    public SpelledNote target;
    public float x;
    public float y;
    public float prevX;
    public float prevY;
    public boolean pressed = false;
    public boolean dragging = false;
}
