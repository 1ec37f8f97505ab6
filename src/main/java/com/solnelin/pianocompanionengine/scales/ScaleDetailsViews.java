/*
 * Groups public references to the views of a details row, including the title, the pickers, the
 * interval views, the staves and the option panels. It holds no logic. Listeners such as
 * ScaleRangeClickListener read these fields when a click happens, so the fields must be filled in
 * before those listeners can fire.
 */
package com.solnelin.pianocompanionengine.scales;

import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.solnelin.pianocompanionengine.AppRaterView;
import com.solnelin.pianocompanionengine.ChordIntervalsView;
import com.solnelin.pianocompanionengine.CustomChordOptionsRowView;
import com.solnelin.pianocompanionengine.CustomizeDetailsView;
import com.solnelin.pianocompanionengine.GrandStaffView;
import com.solnelin.pianocompanionengine.OctavePlayerPanelView;
import com.solnelin.pianocompanionengine.RootPopupController;
import com.solnelin.view.NumberPicker;

public final class ScaleDetailsViews {
    public TextView titleView;
    public Spinner rootSpinner;
    public RadioGroup modeGroup;
    /**
     * ScaleRangeClickListener opens this lower range control with true as the popup flag, for any
     * kind other than 0.
     */
    public RootPopupController lowerRangeView;
    /**
     * ScaleRangeClickListener opens this upper range control with false as the popup flag, for
     * kind 0.
     */
    public RootPopupController upperRangeView;
    public NumberPicker octavePicker;
    public NumberPicker durationPicker;
    public NumberPicker repeatsPicker;
    public ScaleIntervalsView scaleIntervalsView;
    public ChordIntervalsView chordIntervalsView;
    public GrandStaffView grandStaffView;
    public GrandStaffView secondGrandStaffView;
    public LinearLayout container;
    public TextView subtitleView;
    public SimilarScalesGridView similarScalesGrid;
    public CustomizeDetailsView customizeDetailsView;
    public CustomChordOptionsRowView customChordOptionsRow;
    public CustomScaleOptionsRowView customScaleOptionsRow;
    public OctavePlayerPanelView octavePlayerPanel;
    public AppRaterView appRaterView;
}
