/*
 * Turns seek bar moves into tempo changes on one of three targets, picked by mode. In mode 0, a
 * touch start pauses the shared MidiPlayer and cancels any pending preview. At release it resumes
 * the player, saves the raw progress as the tempo and schedules a delayed scale preview. That
 * AsyncTask is kept on the ScalesTempoPreference so the next touch start can cancel it. Other
 * modes act only in onProgressChanged.
 */
package com.solnelin.pianocompanionengine;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.IOException;

import com.solnelin.pianocompanionengine.metronome.MetronomeActivity;
import com.solnelin.pianocompanionengine.scales.ScalePracticePanel;
import com.solnelin.pianocompanionengine.services.MidiPlayer;

/**
 * Seek bar listener for the scales tempo preference (mode 0), the scale practice tempo (mode 1)
 * or the metronome BPM (any other mode).
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final int mode;
    public final Object target;

    public SeekBarListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    private final void ignoreSeekBar(SeekBar bar) {}
    private final void unusedB(SeekBar bar) {}
    private final void unusedC(SeekBar bar) {}
    private final void unusedD(SeekBar bar) {}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
        int currentMode = this.mode;
        Object obj = this.target;
        switch (currentMode) {
            case 0: {
                ScalesTempoPreference scalesTempoPreference = (ScalesTempoPreference) obj;
                // Uses the bar's progress rather than the i argument and ignores fromUser, so
                // programmatic changes relabel too.
                int progress = seekBar.getProgress();
                scalesTempoPreference.updateLabel(progress);
                return;
            }
            case 1: {
                ScalePracticePanel scalePracticePanel = (ScalePracticePanel) obj;
                if (fromUser) {
                    // Progress maps to tempo by 2 * i + 30, so progress 45 gives 120; only user
                    // moves save and refresh.
                    int tempo = i * 2 + 30;
                    scalePracticePanel.tempo = tempo;
                    scalePracticePanel.savePref(tempo, "tempo");
                    scalePracticePanel.refresh(false);
                    return;
                }
                return;
            }
            default:
                if (fromUser) {
                    MetronomeActivity metronomeActivity = (MetronomeActivity) obj;
                    // Progress plus 30 gives the BPM, so 90 becomes 120.
                    metronomeActivity.setBpm(i + 30, true);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (this.mode != 0) {
            return;
        }
        ScalesTempoPreference scalesTempoPreference = (ScalesTempoPreference) this.target;
        AsyncTask asyncTask = scalesTempoPreference.tempoListener;
        if (asyncTask != null) {
            // cancel(false) does not interrupt the sleep, but the loop checks isCancelled and a
            // cancelled AsyncTask skips onPostExecute, so no preview plays.
            asyncTask.cancel(false);
            scalesTempoPreference.tempoListener = null;
        }
        MidiPlayer player = AppContainer.INSTANCE.player;
        player.stopPlayback();
        player.reset();
        // The synth stays paused while the tempo is dragged.
        player.pause();
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (this.mode != 0) {
            return;
        }
        AppContainer container = AppContainer.INSTANCE;
        container.player.resume();
        ScalesTempoPreference scalesTempoPreference = (ScalesTempoPreference) this.target;
        int progress = seekBar.getProgress();
        // Unlike the other modes, the raw progress is the tempo, with no offset.
        scalesTempoPreference.tempo = progress;
        AppSettings appSettings = AppSettings.instance;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(container.appContext).edit();
        // Stored as a string in the default preferences and in AppSettings; commit writes
        // synchronously.
        editor.putString("current_tempo", String.valueOf(progress));
        appSettings.tempo = progress;
        editor.commit();
        scalesTempoPreference.updateLabel(scalesTempoPreference.tempo);
        // Waits up to 6 x 200 ms, then plays the preference's scale at the new tempo; the task is
        // kept so the next touch can cancel it, which skips the playing.
        AsyncTask<Void, Void, Void> preview = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // At most six 200 ms sleeps, about 1.2 s; an interrupted sleep just moves on to
                // the next round.
                for (int i = 6; !isCancelled() && i > 0; i--) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the wait; an IOException from playScale is shown
                // as a short toast using the preference's context.
                try {
                    AppContainer.INSTANCE.player.playScale(scalesTempoPreference.scale.getNoteValues(), scalesTempoPreference.tempo, true);
                } catch (IOException e) {
                    Toast.makeText(scalesTempoPreference.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        scalesTempoPreference.tempoListener = preview;
        preview.execute();
    }
}
