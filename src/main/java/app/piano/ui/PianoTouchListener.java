/*
 * Turns touch events on a PianoView into key presses and releases. Each action code selects a
 * PianoView helper for down, pointer-down, pointer-up and up. Moves are tracked per pointer in the
 * view's keys array, so a finger that slides off a key releases it. All state lives in the view:
 * pressedKeys, the keyboard, the keys array, and keyOffset, which holds the pointer count seen at
 * the last move. Mode chooses how pointer positions are read; every event is consumed and ends
 * with a redraw.
 */
package app.piano.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solnelin.pianocompanionengine.PianoFragmentActivity;
import com.solnelin.pianocompanionengine.piano.PianoView;

import java.util.ArrayList;

import pianokeys.KeyState;
import pianokeys.KeyState2;

public final class PianoTouchListener implements View.OnTouchListener {
    /** 0 uses the pointer at the action index for down/up events, any other value the first pointer. */
    public final int mode;
    public final PianoView view;
    public final Context context;

    public PianoTouchListener(PianoView view, Context context, int mode) {
        this.mode = mode;
        this.view = view;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.mode) {
            case 0: {
                PianoView piano = this.view;
                ArrayList<Integer> pressedKeys = piano.pressedKeys;
                KeyState keyboard = piano.keyboard;
                KeyState2[] keys = piano.keys;
                // The action index names the pointer that went down or up; it is used only for
                // those events, while moves walk every pointer.
                int actionIndex = event.getActionIndex();
                switch (event.getActionMasked()) {
                    // Any other action code, such as cancel (3), changes no key state and only
                    // redraws the view.
                    default:
                        piano.invalidate();
                        return true;
                    // Codes 6 and 1 are pointer-up and final up; in every branch x is offset by
                    // startPosition before it reaches the view's helpers.
                    case 6:
                    case 1:
                        PianoView.handlePointerUp(piano, event.getX(actionIndex) + piano.startPosition, event.getY(actionIndex));
                        // Only the last finger lifting clears the keyboard and broadcasts
                        // piano_clear_keys; setPackage limits delivery to receivers in this app's
                        // own package.
                        if (event.getActionMasked() == 1) {
                            keyboard.releaseAll();
                            Context context = this.context;
                            Intent intent = new Intent("piano_clear_keys");
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                        piano.invalidate();
                        return true;
                    // Code 5 is a further finger touching down while others stay down.
                    case 5:
                        PianoView.handleDown(piano, event.getX(actionIndex) + piano.startPosition, event.getY(actionIndex));
                        piano.invalidate();
                        return true;
                    // Code 2 is a move. keys must hold at least getPointerCount() slots, since it
                    // is indexed by pointer index.
                    case 2:
                        // Pointer indices can shift when fingers are added or lifted, so a changed
                        // count rebuilds every slot. Example: with keyOffset 2, a move reporting 3
                        // pointers rebuilds slots 0 to 2 and calls updateKeyPositions with 3; a
                        // keyOffset of 0 or 3 updates the slots in place instead.
                        if (piano.keyOffset != 0 && piano.keyOffset != event.getPointerCount()) {
                            for (int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
                                keys[pointer] = new KeyState2(event.getX(pointer) + piano.startPosition, event.getY(pointer));
                            }
                            PianoView.updateKeyPositions(piano, event.getPointerCount());
                        } else {
                            for (int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
                                KeyState2 key;
                                // A slot first seen in this event is created at the pointer's
                                // position and skips the in-place update.
                                if ((key = keys[pointer]) == null) {
                                    keys[pointer] = new KeyState2(event.getX(pointer) + piano.startPosition, event.getY(pointer));
                                    continue;
                                }
                                key.x = event.getX(pointer) + piano.startPosition;
                                keys[pointer].y = event.getY(pointer);
                            }
                        }

                        for (int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
                            KeyState2 key;
                            // A finger dragged above the top or below the height of the view
                            // releases its held key and tells the activity which note ended. It
                            // then marks the slot empty with -1, so later moves do not release
                            // that key again.
                            if (((key = keys[pointer]).y < 0.0F || key.y > piano.height) && key.keyIndex != -1) {
                                keyboard.releaseKey(keys[pointer].keyIndex);
                                ((PianoFragmentActivity) piano.keyTouchListener).onMiniKeyReleased(piano, keyboard.getNote(keys[pointer].keyIndex));
                                // Integer.valueOf makes this remove(Object), which deletes the key
                                // number itself; with a bare int it would remove by position, so
                                // key 3 would take out the fourth entry.
                                pressedKeys.remove(Integer.valueOf(keys[pointer].keyIndex));
                                keys[pointer].keyIndex = -1;
                            } else {
                                // A finger still inside the view but outside its held key releases
                                // that key only if the keyboard still reports it pressed, so a key
                                // already released is not reported again.
                                if (key.keyIndex != -1
                                        && !keyboard.isInsideKey(key.x, key.y, key.keyIndex)
                                        && keyboard.isKeyPressed(keys[pointer].keyIndex)) {
                                    keyboard.releaseKey(keys[pointer].keyIndex);
                                    ((PianoFragmentActivity) piano.keyTouchListener).onMiniKeyReleased(piano, keyboard.getNote(keys[pointer].keyIndex));
                                    if (pressedKeys.contains(keys[pointer].keyIndex)) {
                                        pressedKeys.remove(Integer.valueOf(keys[pointer].keyIndex));
                                    }
                                }
                                // Runs for every finger inside the view, including one that has
                                // just left its key, passing the pointer index with coordinates
                                // already offset by startPosition.
                                PianoView.handlePointerDown(piano, keys[pointer].x, keys[pointer].y, pointer);
                            }
                        }

                        // Saved so the next move can tell whether fingers were added or lifted
                        // since this one.
                        piano.keyOffset = event.getPointerCount();
                        piano.invalidate();
                        return true;
                    // Code 0 is the first finger touching down, so its action index is 0.
                    case 0:
                        PianoView.handleDown(piano, event.getX(actionIndex) + piano.startPosition, event.getY(actionIndex));
                        piano.invalidate();
                        return true;
                }

            }
            default: {

                PianoView piano = this.view;
                ArrayList<Integer> pressedKeys = piano.pressedKeys;
                KeyState keyboard = piano.keyboard;
                KeyState2[] keys = piano.keys;
                // action & 255 gives the same code as getActionMasked(). This mode reads
                // getX()/getY(), so up of any pointer acts at the first pointer's position.
                int action = event.getAction();
                switch (action & 255) {
                    default:
                        piano.invalidate();
                        return true;
                    case 6:
                    case 1:
                        PianoView.handlePointerUp(piano, event.getX() + piano.startPosition, event.getY());
                        if ((event.getAction() & 255) == 1) {
                            keyboard.releaseAll();
                            Context context = this.context;
                            Intent intent = new Intent("piano_clear_keys");
                            intent.setPackage(context.getPackageName());
                            context.sendBroadcast(intent);
                        }
                        piano.invalidate();
                        return true;
                    case 5:
                        // Pointer-down still reads the action index in this mode, so handleDown
                        // receives the new finger's position, not the first pointer's.
                        PianoView.handleDown(piano, event.getX(event.getActionIndex()) + piano.startPosition, event.getY(event.getActionIndex()));
                        piano.invalidate();
                        return true;
                    case 2:
                        // The move handling and the release checks below match mode 0 step for
                        // step.
                        if (piano.keyOffset != 0 && piano.keyOffset != event.getPointerCount()) {
                            for (int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
                                keys[pointer] = new KeyState2(event.getX(pointer) + piano.startPosition, event.getY(pointer));
                            }
                            PianoView.updateKeyPositions(piano, event.getPointerCount());
                        } else {
                            for (int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
                                KeyState2 key;
                                if ((key = keys[pointer]) == null) {
                                    keys[pointer] = new KeyState2(event.getX(pointer) + piano.startPosition, event.getY(pointer));
                                    continue;
                                }
                                key.x = event.getX(pointer) + piano.startPosition;
                                keys[pointer].y = event.getY(pointer);
                            }
                        }

                        for (int pointer = 0; pointer < event.getPointerCount(); ++pointer) {
                            KeyState2 key;
                            if (((key = keys[pointer]).y < 0.0F || key.y > piano.height) && key.keyIndex != -1) {
                                keyboard.releaseKey(keys[pointer].keyIndex);
                                ((PianoFragmentActivity) piano.keyTouchListener).onMiniKeyReleased(piano, keyboard.getNote(keys[pointer].keyIndex));
                                pressedKeys.remove(Integer.valueOf(keys[pointer].keyIndex));
                                keys[pointer].keyIndex = -1;
                            } else {
                                if (key.keyIndex != -1
                                        && !keyboard.isInsideKey(key.x, key.y, key.keyIndex)
                                        && keyboard.isKeyPressed(keys[pointer].keyIndex)) {
                                    keyboard.releaseKey(keys[pointer].keyIndex);
                                    ((PianoFragmentActivity) piano.keyTouchListener).onMiniKeyReleased(piano,
                                            keyboard.getNote(keys[pointer].keyIndex));
                                    if (pressedKeys.contains(keys[pointer].keyIndex)) {
                                        pressedKeys.remove(Integer.valueOf(keys[pointer].keyIndex));
                                    }
                                }
                                PianoView.handlePointerDown(piano, keys[pointer].x, keys[pointer].y, pointer);
                            }
                        }

                        piano.keyOffset = event.getPointerCount();
                        piano.invalidate();
                        return true;
                    case 0:
                        // At the first down only one pointer exists, so getX() gives the same
                        // position as getX(actionIndex) would.
                        PianoView.handleDown(piano, event.getX() + piano.startPosition, event.getY());
                        piano.invalidate();
                        return true;
                }
            }
        }
    }
}
