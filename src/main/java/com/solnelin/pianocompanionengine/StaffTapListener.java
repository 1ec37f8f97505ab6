/*
 * Switches the second grand staff's stave mode on each confirmed single tap, based on the mode of
 * the first staff.
 */
package com.solnelin.pianocompanionengine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Staff tap listener.
 */
public final class StaffTapListener extends GestureDetector.SimpleOnGestureListener {
    public final GrandStaffView firstStaff;
    public final GrandStaffView secondStaff;
    
    /**
     * Construct tap listener.
     * @param firstStaff first staff
     * @param secondStaff second staff
     */
    public StaffTapListener(GrandStaffView firstStaff,
                            GrandStaffView secondStaff) {
        this.firstStaff = firstStaff;
        this.secondStaff = secondStaff;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Returning true claims the gesture at its start, so the detector keeps receiving it and
        // can later confirm a single tap.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The first staff's mode decides the second's: mode 1 sets the second to 2, any other
        // value sets it to 1.
        if (firstStaff.staveMode == 1) {
            secondStaff.setStaveMode(2);
        } else {
            secondStaff.setStaveMode(1);
        }
        return true;
    }
}
