/*
 * Runs a playable piano screen. Note changes from touches on the large keyboard, from key events
 * passed to onKeyEvent and from timed playback all go through handleKey. handleKey sounds the note
 * on the shared PianoPlayer and marks it on both the large PianoView and the miniPianoView
 * overview. While recording is on, handleKey also appends each press and release to recordedNotes,
 * with its offset from the recording start. Playback copies that list into a queue and replays it
 * through handleKey, checking every 10 ms on a Handler. The action bar holds an instrument
 * spinner, the options menu drives zoom, note labels, record, play, save and load, and a broadcast
 * receiver keeps the two keyboards' scroll position and key count in step.
 */
package com.solnelin.pianocompanionengine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.dto.RecordNoteDto;
import com.solnelin.pianocompanionengine.music.PianoPlayer;
import com.solnelin.pianocompanionengine.piano.PianoConfig.PianoConstants;
import com.solnelin.pianocompanionengine.piano.PianoKeyTouch.KeyTouchListener;
import com.solnelin.pianocompanionengine.piano.PianoView;
import com.solnelin.pianocompanionengine.piano.miniPianoView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Registers itself as the KeyTouchListener of its own PianoView, so touches on the large keyboard
 * arrive at onKeyDown and onKeyUp.
 */
public class PianoActivity extends BaseActivity implements KeyTouchListener {

    private PianoView pianoView;
    private miniPianoView miniPiano;
    private PianoPlayer player;
    /**
     * Whether note names are drawn on the large keyboard. It is saved and restored under the
     * "isShowNotes" key and decides which icon the showNotes menu item gets.
     */
    private boolean showNotes = true;
    private boolean isKeyHeld = false;

    private boolean isRecording = false;
    private boolean isPlaying = false;
    private long recordStartTime = 0;
    private long recordStopTime = 0;
    private long playbackStartTime = 0;
    /**
     * Each entry holds the milliseconds since recordStartTime, the note number and whether it was
     * a press, appended in time order. The list is cleared when a new recording starts and
     * refilled by setRecordedNotes.
     */
    private LinkedList<RecordNoteDto> recordedNotes = new LinkedList<RecordNoteDto>();
    /**
     * Copy of recordedNotes that playback consumes from the front. It is null whenever no playback
     * is running, and stopPlayback checks for that.
     */
    private LinkedList<RecordNoteDto> playbackQueue;
    /**
     * Created with the activity, so it posts to the UI thread. All its pending callbacks are
     * dropped in stopPlayback and in onDestroy.
     */
    private Handler playbackHandler = new Handler();

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        // Tablets with the orientation lock on keep their current orientation; every other device
        // is forced into landscape (see isOrientationLocked).
        if (!isOrientationLocked())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTitle(R.string.piano);
        setContentView(R.layout.piano_view);
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(keyReceiver, createIntentFilter());
        pianoView = (PianoView) findViewById(R.id.piano);
        pianoView.setKeyTouchListener(this);
        pianoView.setIsShowNotes(showNotes);

        miniPiano = (miniPianoView) findViewById(R.id.mini_piano);
        miniPiano.init();
        // The player comes from the app-wide AppContainer, so this activity pauses and resumes it
        // but never releases it.
        player = AppContainer.getInstance().getPianoPlayer();
        setupActionBar();
    }

    /**
     * Covers the mini piano's scroll action and the key-count and reset actions from
     * PianoConstants; keyReceiver branches on the same three actions.
     */
    private IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_move_piano");
        filter.addAction(PianoConstants.ACTION_SET_KEYS_NUMBER);
        filter.addAction(PianoConstants.ACTION_RESET);

        return filter;
    }

    private void setupActionBar() {
        setHomeButtonEnabled(true);
        final ActionBar actionBar = getSupportActionBar();

        View view = getLayoutInflater().inflate(R.layout.piano_choose_instrument_spinner, null);
        setupInstrumentSpinner(view);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(view);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME);
    }

    /**
     * Labels come from R.array.instruments and values from R.array.instruments_values, matched by
     * index. Both arrays must keep the same order, and the values array needs at least as many
     * entries as there are labels. The stored instrument is turned back into a position by finding
     * its string form in values; if it is absent, indexOf yields -1.
     */
    private void setupInstrumentSpinner(View view) {
        final Spinner spinner = (Spinner) view.findViewById(R.id.instrument);

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_layout_white,
                getResources().getStringArray(R.array.instruments));
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_custom_item);
        spinner.setAdapter(adapter);
        final ArrayList<String> values = new ArrayList<String>();

        // Copies exactly as many values as the adapter has labels, loading the string array again
        // on each pass.
        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(getResources().getStringArray(R.array.instruments_values)[i]);
        }
        spinner.setSelection(values.indexOf(String.valueOf(
                AppSettings.getInstance().getInstrument())));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                spinner.setSelection(position);
                // Values are parsed as integers, so a non-numeric entry in instruments_values
                // throws NumberFormatException here.
                AppSettings.getInstance().setInstrument(Integer.parseInt(values.get(position)));
                player.pause();
                player.resume();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sound follows the activity's visibility: the player is paused here and resumed in
        // onResume.
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }


    @Override
    protected void onDestroy() {
        // Pending playback steps are removed before teardown, so no queued Runnable calls
        // handleKey after the views are gone.
        playbackHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if (keyReceiver != null)
            try {
                unregisterReceiver(keyReceiver);
            } catch (IllegalArgumentException e) {
            }
    }

    @Override
    public boolean isOrientationLocked() {
        // Phones always report unlocked, so onCreateActivity always forces them into landscape.
        if (!DeviceInfo.isTablet())
            return false;

        return OrientationUtils.isLocked(this);
    }

    @Override
    public void onKeyDown(int keyCode, int offsetX, int offsetY) {
        handleKey(keyCode, true);
    }

    @Override
    public void onKeyUp(int keyCode, int offsetX) {
        handleKey(keyCode, false);
    }

    @Override
    protected void onKeyEvent(final int key, final boolean pressed) {
        // Only key codes greater than 21 are handled; codes of 21 or less never reach
        // super.onKeyEvent. The key code is used directly as the note number, and the call is
        // moved to the UI thread because handleKey updates views.
        if (key - 21 > 0) {
            super.onKeyEvent(key, pressed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleKey(key, pressed);
                }
            });
        }
    }

    /**
     * Touches, key events and playback all pass through here, which keeps the sound, both
     * keyboards and the recording in step.
     */
    private void handleKey(int midiNumber, boolean pressed) {
        if (pressed) {
            player.playNote(0, midiNumber, 120);
            miniPiano.setKeyPressed(midiNumber);
            pianoView.setKeyPressed(midiNumber);
        } else {
            player.stopNote(0, midiNumber);
            miniPiano.setKeyReleased(midiNumber);
            pianoView.setKeyReleased(midiNumber);
        }

        // Playback also goes through this method, so notes replayed while recording is on are
        // appended to recordedNotes as well.
        if (isRecording) {
            recordNote(midiNumber, pressed);
        }
    }

    /**
     * Runs again on every invalidateOptionsMenu call, so the record, play and save items always
     * reflect isRecording, isPlaying and whether recordedNotes has entries. Save stays disabled
     * and play hidden while nothing is recorded.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.piano_menu, menu);
        int iconSize = dpToPx(24.0f);

        updateRecordItem(isRecording, true, menu.findItem(R.id.record));
        updateRecordItem(isPlaying, false, menu.findItem(R.id.play));

        menu.findItem(R.id.save).setIcon(IconProvider.getSaveIcon(iconSize)).setEnabled(recordedNotes.size() > 0);
        menu.findItem(R.id.load).setIcon(IconProvider.getLoadIcon(iconSize));

        menu.findItem(R.id.plus).setIcon(IconProvider.getPlusIcon(iconSize));
        menu.findItem(R.id.minus).setIcon(IconProvider.getMinusIcon(iconSize));
        menu.findItem(R.id.showNotes).setIcon(showNotes ? IconProvider.getShowNotesIcon(getIconColor())
                : IconProvider.getHideNotesIcon(getIconColor()));


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Plus lowers the shared PianoConstants.aspectRatio by one and minus raises it. The view's
        // reported ratio is then compared with the limit: past it, the shared value is set to the
        // view's own limit; exactly on it, the item returns without recalculating.
        if (itemId == R.id.plus) {
            PianoConstants.aspectRatio -= 1.0f;

            float pastAspect = pianoView.getAspectRatio();

            if (pastAspect < PianoConstants.MIN_ASPECT_RATIO) {
                PianoConstants.aspectRatio = pianoView.getMinAspectRatio();
            } else if (pastAspect == PianoConstants.MIN_ASPECT_RATIO) {
                return true;
            }

            pianoView.recalculate();
            float pos = pianoView.getStartPoisition();
            // The mini piano's offset is the large keyboard's start position scaled by the ratio
            // of white-key widths. For example, a start of 300 px with white keys 60 px wide on
            // the large piano and 12 px on the mini one gives 300 * 12 / 60 = 60 px. keyReceiver
            // applies the inverse ratio.
            float delta = miniPiano.getWhiteKeyWidth() / pianoView.getWhiteKeyWidth();

            miniPiano.setHeight(pianoView.getHeight());
            miniPiano.setStartPosition(pos * delta);
        } else if (itemId == R.id.minus) {
            PianoConstants.aspectRatio += 1.0f;
            float pastAspect = pianoView.getAspectRatio();

            if (pastAspect > PianoConstants.MAX_ASPECT_RATIO) {
                PianoConstants.aspectRatio = pianoView.getMaxAspectRatio();
            } else if (pastAspect == PianoConstants.MAX_ASPECT_RATIO) {
                return true;
            }

            pianoView.recalculate();

            float pos = pianoView.getStartPoisition();
            float delta = miniPiano.getWhiteKeyWidth() / pianoView.getWhiteKeyWidth();

            miniPiano.setHeight(pianoView.getHeight());
            miniPiano.setStartPosition(pos * delta);
        } else if (itemId == R.id.showNotes) {
            if (!showNotes) {
                setShowNotes(item, true);
            } else {
                setShowNotes(item, false);
            }
        } else if (itemId == R.id.record) {
            // Starting a recording discards the previous take before startRecording stamps the new
            // start time. invalidateOptionsMenu afterwards rebuilds the menu, so play and save
            // appear once notes exist.
            isRecording = !isRecording;
            updateRecordItem(isRecording, true, item);
            if (isRecording) {
                if (recordedNotes.size() > 0)
                    recordedNotes.clear();
                startRecording();
                setRecordingMode(true);
            } else {
                stopRecording();
                setRecordingMode(false);
            }
            invalidateOptionsMenu();

        } else if (itemId == R.id.play) {

            // A second tap on play stops playback and releases any keys it was still holding.
            isPlaying = !isPlaying;
            updateRecordItem(isPlaying, false, item);

            if (isPlaying) {
                startPlayback();
            } else {
                stopPlayback();
            }
            invalidateOptionsMenu();
        } else if (itemId == R.id.save) {
            Analytics.getInstance().logEvent(this, "Record.Save");
            SaveLoadDialog dialog = new SaveLoadDialog(this, true);
            dialog.show();
        } else if (itemId == R.id.load) {
            SaveLoadDialog dialog = new SaveLoadDialog(this, false);
            dialog.show();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared by the record and play items. The first argument means the item's own action is
     * running, which shows the stop title and icon; otherwise isRecord chooses between record and
     * play. Only the play item's visibility depends on recordedNotes, so an empty take hides play
     * but never record.
     */
    private void updateRecordItem(boolean isPlaying, boolean isRecord, MenuItem item) {
        int iconSize = dpToPx(24.0f);
        item.setTitle(isPlaying ? getString(R.string.stop) : getString(isRecord ? R.string.record : R.string.play));
        item.setIcon(isPlaying ? IconProvider.getStopIcon(iconSize) : isRecord
                ? IconProvider.getRecordIcon(iconSize)
                : IconProvider.getPlayIcon(iconSize));
        if (!isRecord) {
            item.setVisible(recordedNotes.size() > 0);
        }
    }

    /**
     * Switches both keyboards into or out of their recording appearance together.
     */
    private void setRecordingMode(boolean isRecording) {
        pianoView.setIsRecording(isRecording);
        miniPiano.setIsRecording(isRecording);
    }

    private void startRecording() {
        Analytics.getInstance().logEvent(this, "Record.Start");
        recordStartTime = now();
        isRecording = true;
    }

    private void stopRecording() {
        Analytics.getInstance().logEvent(this, "Record.Stop");
        recordStopTime = now();
        isRecording = false;
        notifyAction(4);
    }

    private void recordNote(int midiNumber, boolean isPressed) {
        // Times are relative to recordStartTime. For example, a press 1500 ms after recording
        // began is stored with delta 1500 and replayed about 1500 ms after playback starts.
        recordedNotes.add(new RecordNoteDto(now() - recordStartTime, midiNumber, isPressed));
    }

    /**
     * Any releases still left in the queue are sent now. This way no key pressed during playback
     * stays sounding or marked when playback is cut short. When the queue has emptied by itself,
     * there is nothing left to release.
     */
    private void stopPlayback() {
        Analytics.getInstance().logEvent(this, "Play.Stop");
        playbackHandler.removeCallbacksAndMessages(null);
        if (playbackQueue != null) {
            for (RecordNoteDto note : playbackQueue) {
                if (!note.isOn())
                    handleKey(note.getNote(), false);
            }
        }
        playbackQueue = null;
        isPlaying = false;
        invalidateOptionsMenu();
    }

    public LinkedList<RecordNoteDto> getRecordedNotes() {
        return recordedNotes;
    }

    /**
     * Copies the entries into the existing list instead of keeping the caller's list, so later
     * changes to the argument do not reach recordedNotes. Playback only keeps correct timing when
     * the entries are sorted by delta.
     */
    public void setRecordedNotes(LinkedList<RecordNoteDto> notes) {
        recordedNotes.clear();
        for (int i = 0; i < notes.size(); i++)
            recordedNotes.add(notes.get(i));
    }

    /**
     * Wall-clock milliseconds, used both for recording offsets and for playback timing.
     */
    public long now() {
        return System.currentTimeMillis();
    }

    private void startPlayback() {
        Analytics.getInstance().logEvent(this, "Play.Start");

        playbackQueue = new LinkedList<RecordNoteDto>(recordedNotes);
        // playbackStartTime is the playback clock start, kept apart from the recording start.
        playbackStartTime = now();
        // The first step runs at once on the calling thread; each later step reposts itself 10 ms
        // on until the queue is empty, then calls stopPlayback. For example, with notes at 0, 5
        // and 40 ms, the first step plays the note at 0, the step near 10 ms plays the note at 5,
        // and the note at 40 fires on the step near 40 ms.
        new Runnable() {
            @Override
            public void run() {
                long delta = (int) (now() - playbackStartTime);

                // Notes are taken strictly from the front, so a note due later blocks every note
                // behind it. Several notes due by the same moment all fire in one step.
                while (playbackQueue.size() > 0 && playbackQueue.element().getDelta() <= delta) {
                    RecordNoteDto note = playbackQueue.remove();
                    if (note != null)
                        handleKey(note.getNote(), note.isOn());
                }

                if (playbackQueue.size() > 0) {
                    playbackHandler.postDelayed(this, 10);
                } else {
                    stopPlayback();
                }
            }
        }.run();

    }

    /**
     * The field is updated too, so the menu picks the matching icon the next time it is rebuilt.
     */
    private void setShowNotes(MenuItem item, boolean showNotes) {
        pianoView.setIsShowNotes(showNotes);
        item.setIcon(showNotes ? IconProvider.getShowNotesIcon(getIconColor())
                : IconProvider.getHideNotesIcon(getIconColor()));

        pianoView.recalculate();

        this.showNotes = showNotes;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the label setting is kept across recreation; recordedNotes and the playback state
        // are not saved here.
        outState.putBoolean("isShowNotes", showNotes);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        showNotes = savedInstanceState.getBoolean("isShowNotes");
        pianoView.setIsShowNotes(savedInstanceState.getBoolean("isShowNotes"));
        pianoView.recalculate();
    }

    /**
     * A move broadcast carries the mini piano's x offset, which is scaled up by large over mini
     * white-key width, the inverse of the scaling used for zooming. A missing x or key-count extra
     * falls back to 0.
     */
    public BroadcastReceiver keyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_move_piano")) {
                float pos = intent.getFloatExtra("x", 0);
                pos *= pianoView.getWhiteKeyWidth() / miniPiano.getWhiteKeyWidth();

                pianoView.setStartPosition(pos);

            } else if (intent.getAction().equals(
                    PianoConstants.ACTION_SET_KEYS_NUMBER)) {
                miniPiano.setKeysNumber(intent.getIntExtra(PianoConstants.EXTRA_KEYS_NUMBER, 0));
            } else if (intent.getAction().equals(
                    PianoConstants.ACTION_RESET)) {
                miniPiano.reset();
            }
        }
    };
}
