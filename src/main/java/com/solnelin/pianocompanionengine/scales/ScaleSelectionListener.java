/*
 * Callback for a chosen weighted scale and for resetting that choice.
 */
package com.solnelin.pianocompanionengine.scales;

import com.solnelin.pianocompanionengine.services.WeightedScale;

public interface ScaleSelectionListener {
    void onScaleSelected(WeightedScale weightedScale);

    void onReset();
}
