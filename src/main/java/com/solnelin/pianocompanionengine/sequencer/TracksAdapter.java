/*
 * Shows each TrackItem of a chord progression as a list row with a piano keyboard of the chord's
 * notes, a note name with octave, a chord description, a duration-and-repeat label and a framed
 * relative-chord label. Rows are inflated once and then reused, with their child views cached in a
 * ViewHolder stored as the row's tag. Clicks and long clicks on the row's text views go to the
 * owning ChordProgressionActivity, which finds the clicked item in each view's tag.
 * currentPosition is set from outside and picks which row's drag handle gets the highlight color.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.music.AccidentalPositions;
import com.solnelin.pianocompanionengine.music.ChordService;
import com.solnelin.pianocompanionengine.InversionFormatter;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.StringUtils;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.piano.ColorPalette;
import com.solnelin.view.VerticalTextView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class TracksAdapter extends ArrayAdapter<TrackItem> {

    /**
     * -1 matches no row, so every handle gets the normal color until a position is set.
     */
    private int currentPosition = -1;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Read only when a row is first inflated, so changing it later has no effect on rows that are
     * already being reused.
     */
    public boolean DontScroll;

    ChordService chordService;
    ChordProgressionActivity activity;

    /**
     * The chord service is taken from the app container once, here, so the container must be ready
     * before the adapter is built.
     */
    public TracksAdapter(ChordProgressionActivity activity, int textViewResourceId, ArrayList<TrackItem> objects) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.chordService = AppContainer.getInstance().getChordService();
    }

    private Track track;

    /**
     * Replaces the whole content with the given items in their order, then tells the list to
     * redraw once.
     */
    public void updateItems(ArrayList<TrackItem> sts) {
        this.clear();

        for (TrackItem s : sts) {
            this.add(s);
        }
        notifyDataSetChanged();
    }

    /**
     * Caches one row's child views so that binding a reused row needs no lookups; currentPos is
     * the list position the row shows now, which TracksList reads to recolor handles.
     */
    public static class ViewHolder {
        PianoView pianoView;

        TextView description;

        TextView name;

        VerticalTextView timing;

        TextView relativeChord;

        ImageView dragHandle;

        int currentPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row gets its children looked up and its listeners wired to the activity once; a
        // recycled row only takes its holder back from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.chordprogression_row, parent, false);

            holder = new ViewHolder();
            holder.relativeChord = (TextView) convertView.findViewById(R.id.relativeChord);
            holder.relativeChord.setOnClickListener(activity);
            holder.timing = (VerticalTextView) convertView.findViewById(R.id.timing);
            holder.timing.setOnClickListener(activity);
            holder.pianoView = (PianoView) convertView.findViewById(R.id.pianoView);
            holder.pianoView.setAutoScroll(!DontScroll);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.name.setOnClickListener(activity);
            holder.name.setOnLongClickListener(activity);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.description.setOnClickListener(activity);
            holder.description.setOnLongClickListener(activity);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled row may now show a different position.
        holder.currentPos = position;
        TrackItem item = getItem(position);
        if (item != null) {
            String name;
            Spanned description;
            String relativeChord;
            int[] notes;
            boolean silence;
            int circleColor;
            TrackItemChord tic = item.getChord();

            // An item of type Silence is drawn as silence even when it still carries a chord.
            if (tic != null && item.getType() != TrackItemType.Silence) {
                String root = AccidentalPositions.getNoteName(tic.getRootNote(), AppSettings.getInstance().getAccidentals());
                // The description is HTML built from the optional button name and a comma, the
                // chord name, then the formatted inversion.
                description = Html.fromHtml((tic.getButtonName() == null ? "" : (tic.getButtonName() + ", ")) + tic.getName() + InversionFormatter.format(getContext(), tic.getInversion()));
                name = root + item.getOctave();
                notes = tic.getFormula();
                // a bass note goes first, the chord itself one octave higher
                if (tic.getBassNote() > -1) {
                    // For example, bass note 2 with formula {0,4,7} becomes {2,12,16,19}.
                    int[] newFormula = new int[notes.length + 1];
                    newFormula[0] = tic.getBassNote();
                    for (int i = 0; i < notes.length; i++) {
                        newFormula[i + 1] = notes[i] + 12;
                    }
                    notes = newFormula;
                }
                silence = false;
            } else {
                // Silence shows the localized word, an empty description and a keyboard with no
                // notes.
                name = getContext().getResources().getString(R.string.silence);
                description = Html.fromHtml("");
                notes = new int[]{};
                silence = true;
            }

            holder.pianoView.setNotes(notes);
            holder.pianoView.setPlayingOnTap(true);
            holder.pianoView.setSilent(silence);
            holder.name.setText(StringUtils.format(name));
            // Each clickable view carries the item as its tag so the activity's listeners can tell
            // which item was hit.
            holder.name.setTag(item);
            holder.description.setText(description);
            holder.description.setTag(item);
            // For example, duration 2.7 with 3 repeats shows "2x3".
            holder.timing.setText(formateDuration(item.getDuration()) + "x" + item.getRepeats());
            holder.timing.setTag(item);
            // The scale color and label are used only for a non-silent chord with a relative
            // chord; otherwise the frame is neutral and the text is "?" for an unknown chord or
            // blank for silence.
            if (tic != null && tic.getRelativeChord() != null && item.getType() != TrackItemType.Silence) {
                circleColor = ColorPalette.getScaleColor(tic.getScalePosition());
                relativeChord = tic.getRelativeChord();
            } else {
                circleColor = ColorPalette.NEUTRAL;
                relativeChord = item.getType() == TrackItemType.Silence ? "" : "?";
            }
            // A new outlined rectangle is made on each bind, with its stroke width taken from a
            // dimension resource.
            ShapeDrawable mybg = new ShapeDrawable();
            mybg.setShape(new RectShape());
            mybg.getPaint().setColor(circleColor);
            mybg.getPaint().setStyle(Paint.Style.STROKE);
            mybg.getPaint().setStrokeWidth(activity.getResources().getDimension(R.dimen.chord_progression_relativechord_stroke_size));
            holder.relativeChord.setBackgroundDrawable(mybg);

            holder.relativeChord.setText(StringUtils.format(relativeChord));
            holder.relativeChord.setTag(item);

            // Only the current row's handle gets the first color; TracksList uses the same two
            // colors when it recolors visible rows.
            if (position == currentPosition)
                holder.dragHandle.setBackgroundColor(0xFF00FF00);
            else
                holder.dragHandle.setBackgroundColor(0xFFFF0000);
        }
        return convertView;
    }

    /**
     * The int cast drops the fraction, so 2.7 gives "2" and 0.5 gives "0"; zero or a negative
     * value gives "0".
     */
    private String formateDuration(float value) {
        return value > 0 ? "" + (int) value : "0";
    }

    static final Pattern CLEAR_HTML = Pattern.compile("<[^>]+>");
}
