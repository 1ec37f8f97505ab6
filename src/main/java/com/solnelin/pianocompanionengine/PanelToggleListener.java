/*
 * One listener class serves two panel switches: mode 0 toggles arpeggio and any other mode toggles
 * loop. Each change sets the panel field, the AppSettings field and the saved boolean, then
 * replays or stops sound so the change takes effect at once.
 */
package com.solnelin.pianocompanionengine;

import android.widget.CompoundButton;

public final class PanelToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final OctavePlayerPanelView panel;

    public PanelToggleListener(OctavePlayerPanelView panel, int mode) {
        this.mode  = mode;
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                OctavePlayerPanelView pArp = panel;
                pArp.arpeggio = isChecked;
                AppSettings.instance.panelArpeggio = isChecked;
                AppSettings.saveBoolean("isArpeggio", isChecked);
                // Replays the current chord or scale so the new arpeggio setting is heard at once.
                if (pArp.hasChord) {
                    // The replay happens whether the switch was turned on or off.
                    pArp.playChord(pArp.chord.notes);
                } else {
                    pArp.playScale(pArp.scale.getNoteValues());
                }
                break;
            default:
                panel.loop = isChecked;
                AppSettings.instance.panelLoop = isChecked;
                AppSettings.saveBoolean("isLoop", isChecked);
                OctavePlayerPanelView pLoopDispatch = panel;
                // Off stops playback; on replays the chord when hasChord is set, otherwise the scale.
                if (!pLoopDispatch.loop) {
                    // Stopping goes through the shared player from AppContainer, not through the
                    // panel.
                    AppContainer.INSTANCE.player.stopPlayback();
                } else {
                    if (pLoopDispatch.hasChord) {
                        pLoopDispatch.playChord(pLoopDispatch.chord.notes);
                    } else {
                        pLoopDispatch.playScale(pLoopDispatch.scale.getNoteValues());
                    }
                }
                break;
        }
    }

}
