/*
 * Drives a list of two row kinds for one scale. Saved rows (item type 0) show a keyboard with both
 * hands' finger numbers, a favourite icon and a creation time. The editor row (type 1) takes left-
 * and right-hand finger strings. Text watchers parse each edit into the adapter-wide leftFingering
 * and rightFingering arrays and redraw the editor keyboard. The save button checks those arrays
 * against each other and against the scale's note count, then returns the new fingering as JSON
 * with result code 300. Tapping a saved row's icon marks that row favourite, unmarks the others
 * and returns its ids with result code 200.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.IconDrawables;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.ViewIds;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;
import com.solnelin.pianocompanionengine.services.JsonUtils;
import com.solnelin.pianocompanionengine.services.Scale;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class FingeringListAdapter extends ArrayAdapter {
    
    /**
     * Holds FingeringItem objects in display order; getView and collectFingeringDtos cast every
     * element to FingeringItem.
     */
    private ArrayList items;
    /**
     * Filled once by the constructor, so later changes to items are not reflected here; its size
     * bounds the favourite-clearing loop in getView.
     */
    private ArrayList fingeringDtos;
    private Scale scale;
    private Context context;
    /**
     * Finger numbers parsed from the editor boxes. These are shared by the whole adapter, not per
     * row, and are null while the matching box is empty or untouched.
     */
    private int[] leftFingering;
    private int[] rightFingering;
    /**
     * Set only by validateCount and reset at the start of every save click, so one click's result
     * never carries into the next.
     */
    private boolean rightComplete = false;
    private boolean leftComplete = false;
    /**
     * One holder class serves both row kinds. Only the fields for the row's own kind are assigned
     * and the rest stay null.
     */
    public class FingeringRowHolder {
        PianoView pianoView;
        ImageView favouriteIcon;
        TextView dateText;

        PianoView editorPiano;
        EditText leftInput;
        EditText rightInput;
        Button saveButton;
        /**
         * Lets attachTextWatchers add its watchers once per recycled view, even though it runs on
         * every bind.
         */
        boolean watchersAttached;
    }

    public FingeringListAdapter(Context context, int textViewResourceId, ArrayList items, Scale scale) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.scale = scale;

        // Runs only here, so the favourite-clearing loop works from the rows present at
        // construction.
        collectFingeringDtos();
    }

    @Override
    public int getItemViewType(int position) {
        // ListView needs this value to be 0 or 1, because getViewTypeCount reports 2; recycled
        // views are then only handed back to rows of the same kind.
        return ((FingeringItem)getItem(position)).getType();
    }

    private void onInputChanged(boolean right, FingeringRowHolder holder)
    {
        // A missing EditText reads as "", which takes the same path as a cleared box.
        final String input = right ? getRightText(holder) : getLeftText(holder);
        boolean isEmpty = input.equals("");

        try
        {
            if (right)
            {
                // Clearing a box sets that hand back to null, and the save click then returns
                // without a message.
                rightFingering = isEmpty ? null : parseFingers(input);
            }
            else
            {
                leftFingering = isEmpty ? null : parseFingers(input);
            }
        }
        catch (NumberFormatException e)
        {
        }

        if (holder.editorPiano != null)
        {
            // Only the edited hand's key states are cleared. If that box is now empty, nothing is
            // redrawn and the other hand's marks stay.
            holder.editorPiano.clearKeyStates(right);

            if (!isEmpty)
            {
                // Both hands are passed each time, so the other hand's earlier input is redrawn
                // with this one; either array may be null.
                holder.editorPiano.setSavedChordWithData(scale, leftFingering, rightFingering);
            }
        }
    }

    /**
     * Checks that the entered fingering has a finger for every note of the scale.
     * @param right whether the right-hand fingering is checked
     */
    private void validateCount(boolean right) {
        // Precondition: the chosen hand's array is non-null, which the save click checks before
        // calling here.
        final Resources res = context.getResources();
        final int edited = (right ? rightFingering : leftFingering).length;
        // Only a shortfall is reported; more fingers than notes still counts as complete. For a
        // 7-note scale, "123" shows the hand label with 3 and 7 in the count message, while
        // "1231234" sets the flag.
        if (edited < scale.getSemitones().length) {
            final String message =
                    (right ? res.getString(ResourceIdTable.rightHandLabel) : res.getString(ResourceIdTable.leftHandLabel))
                    + " : " + String.format(res.getString(ResourceIdTable.fingerCountFormat), edited, scale.getSemitones().length);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            if (right) {
                rightComplete = true;

            } else {
                leftComplete = true;
            }
        }
    }

    /**
     * Reads one character at a time and silently drops anything that is not a digit 1 to 5. For
     * example " 12 3x46" gives [1, 2, 3, 4]: the space, "x" and "6" are skipped. An empty string
     * yields an empty array.
     */
    private int[] parseFingers(String fingers) {
        fingers = fingers.trim();
        final String[] split = fingers.split("(?!^)");//split by each digit
        final ArrayList accidentals = new ArrayList();

        for (String finger : split) {
            try {
                // Spaces and letters throw NumberFormatException here and are skipped by the empty
                // catch.
                int num = Integer.valueOf(finger);
                if (num >= 1 && num < 6)//finger numbers must be from 1 to 5
                {
                    accidentals.add(num);
                }
            } catch (NumberFormatException ex) {
            }
        }

        // Turns the boxed Integer list into the int array that PianoView.setSavedChordWithData
        // takes.
        return toIntArray(accidentals);
    }

    private String formatCreatedAt(final String input) {
        // The literal Z is matched and the time is read in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date result = null;
        try {
            result = format.parse(input);
            // The UTC instant is shown in the device's default locale and time zone.
            return DateFormat.getDateTimeInstance().format(result);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the stack trace is printed and the row shows an empty date
            // instead of failing the bind.
            return "";
        }
    }

    /*
      Collect the non-null fingering DTOs of all rows except the last one
     */
    private void collectFingeringDtos() {
        fingeringDtos = new ArrayList<ScaleFingeringDto>();
        // The bound is size minus one, so the final item is never examined; with an empty list the
        // loop does not run.
        for (int i=0 ; i<items.size()-1 ; i++)
        {
            if(((FingeringItem)items.get(i)).getDto() != null)
            {
                fingeringDtos.add(((FingeringItem)items.get(i)).getDto());
            }
        }
    }

    private String getLeftText(FingeringRowHolder holder)
    {
        // An editor row whose layout lacks this input reads as empty.
        return holder.leftInput != null ? holder.leftInput.getText().toString() : "";
    }

    private String getRightText(FingeringRowHolder holder)
    {
        return holder.rightInput != null ? holder.rightInput.getText().toString() : "";
    }

    /**
     * This runs on every bind of the editor row, but the pair of watchers is added only once per
     * view.
     */
    private void attachTextWatchers(final FingeringRowHolder holder)
    {
        // Without this guard every rebind would stack another watcher, and each keystroke would
        // reparse and redraw once per watcher.
        if (holder.watchersAttached) {
            return;
        }
        holder.watchersAttached = true;
        holder.leftInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only afterTextChanged acts, so parsing sees the finished text, including text set in
            // code.
            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(false, holder);
            }
        });

        holder.rightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(true, holder);
            }
        });
    }

    private void setupPianoView(FingeringRowHolder holder)
    {
        holder.editorPiano.setLargeMode(true);
        holder.editorPiano.setAutoScroll(false);
        // Each bind resets the editor keyboard to the bare scale. The parsed arrays are adapter
        // fields, so they keep their values until the next edit.
        holder.editorPiano.setSavedChordWithData(scale, null, null);
    }

    private void setupSaveButton(final FingeringRowHolder holder)
    {
        // setOnClickListener replaces the listener from any earlier bind, so only one save handler
        // is active per view.
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightComplete = false;
                leftComplete = false;

                // Returns quietly with no message when either hand is empty or has never been
                // typed.
                if (leftFingering == null || rightFingering == null) {
                    return;
                }

                boolean countValid = true;
                // Both hands must have at least one finger and the same count. For example, left
                // "12312345" (8) against right "1231234" (7) shows the mismatch message, and
                // nothing is returned even if validateCount passes both.
                if (leftFingering.length <= 0 || rightFingering.length <= 0 || leftFingering.length != rightFingering.length) {
                    countValid = false;
                    Toast.makeText(context, context.getResources().getString(ResourceIdTable.fingerCountMismatchMessage), Toast.LENGTH_SHORT).show();
                }
                validateCount(true); //validate right hand finger count
                validateCount(false); //validate left hand finger count
                //if everything is good, return result
                if (leftComplete && rightComplete && countValid) {
                    // The hosting context must be a CustomScaleFingeringActivity or this cast
                    // throws. The DTO is built from the raw box text, not from the parsed arrays.
                    ScaleFingeringDto fingeringDto =
                            ((CustomScaleFingeringActivity) context).buildScaleFingeringDto(getLeftText(holder), getRightText(holder));

                    String dtoJson = JsonUtils.toJson(fingeringDto);

                    Intent i = new Intent();
                    // The caller reads the JSON form of the DTO from the "scaleFingeringDto"
                    // extra.
                    i.putExtra("scaleFingeringDto", dtoJson);
                    ((Activity) getContext()).setResult(300, i);
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    private int[] toIntArray(ArrayList input) {
        int[] output = new int[input.size()];
        int count = 0;
        for (Object item : input) {
            // Every element must be an Integer; parseFingers only adds unboxed ints, so that holds
            // for its lists.
            output[count++] = (Integer) item;
        }
        return output;
    }

    @Override
	public int getCount() {
		// Counts every item, including the final one that collectFingeringDtos skips.
		return items.size();
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FingeringItem item = (FingeringItem)getItem(position);

        //view for this position
        View v = convertView;
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        FingeringRowHolder holder;

        // A holder is made only for a new view. A recycled view carries the holder made when it
        // was first inflated, and the type-matched recycling keeps its fields valid for this row's
        // kind.
        if (v == null) {
            holder = new FingeringRowHolder();

            if (item.getType() == 0) { //row item
                v = vi.inflate(LayoutIds.fingeringSavedItem, parent, false);
                holder.pianoView = (PianoView)v.findViewById(ViewIds.pianoView);
                holder.favouriteIcon = (ImageView)v.findViewById(ViewIds.favouriteIcon);
                holder.dateText = (TextView)v.findViewById(ViewIds.createdAtText);
                v.setTag(holder);
            } else if (item.getType() == 1){
                v = vi.inflate(LayoutIds.fingeringEditItem, parent, false);
                holder.editorPiano = (PianoView)v.findViewById(ViewIds.pianoView);
                holder.leftInput = (EditText)v.findViewById(ViewIds.leftFingeringInput);
                holder.rightInput = (EditText)v.findViewById(ViewIds.rightFingeringInput);
                holder.saveButton = (Button)v.findViewById(ViewIds.saveFingeringButton);
                v.setTag(holder);
            }
        } else {
            holder = (FingeringRowHolder)v.getTag();
        }

        // Saved rows require a non-null DTO; every getDto() call below dereferences it.
        if (item.getType() == 0) { //row item
            holder.pianoView.setLargeMode(true);
            holder.pianoView.setAutoScroll(false);


            // The stored finger strings go through the same digit filter as the editor input.
            holder.pianoView.setSavedChordWithData(scale,
                parseFingers(item.getDto().getLeftFingering()),
                parseFingers(item.getDto().getRightFingering()));

            // The icon is 24 dp converted to pixels for this context.
            holder.favouriteIcon.setImageDrawable(
                    item.getDto().isUserFavourite() ?
                            IconDrawables.createFavouriteIcon(BaseActivity.Companion.dpToPx(context, 24))
                            : IconDrawables.createNonFavouriteIcon(BaseActivity.Companion.dpToPx(context, 24)));
            holder.dateText.setText(formatCreatedAt(item.getDto().getCreatedAt()));

            final FingeringRowHolder rowHolder = holder;
            // Stores the row position so the click handler can tell this row apart from the others
            // while clearing favourites.
            holder.favouriteIcon.setTag(position);
            holder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a row that is not yet favourite gets toggled. Tapping a row that is
                    // already favourite skips to returning its ids.
                    if (!item.getDto().isUserFavourite()) { //toggle favorite icon
                        item.getDto().setUserFavourite(!item.getDto().isUserFavourite());
                        rowHolder.favouriteIcon.setImageDrawable(
                                item.getDto().isUserFavourite() ?
                                        IconDrawables.createFavouriteIcon(BaseActivity.Companion.dpToPx(context, 24))
                                        : IconDrawables.createNonFavouriteIcon(BaseActivity.Companion.dpToPx(context, 24)));
                        //if other items' favourite is true, set to false
                        if (item.getDto().isUserFavourite()) {
                            // Indexes run over the collected DTO count, but getItem(i) reads the
                            // adapter's items at the same index.
                            for (int i=0 ; i<fingeringDtos.size() ; i++)
                            {
                                if (i != ((Integer)view.getTag()).intValue())
                                {
                                    ((FingeringItem)getItem(i)).getDto().setUserFavourite(false);
                                }
                            }
                            // Redraws every visible row so the cleared icons update.
                            notifyDataSetChanged();
                        }
                    }

                    // Whether or not the row was toggled, its server id, scale id and semitone go
                    // back to the caller under result code 200, and the activity finishes.
                    Intent i = new Intent();
                    i.putExtra("fingeringId", item.getDto().getServerID());
                    i.putExtra("scaleId", item.getDto().getScaleId());
                    i.putExtra("semitone", item.getDto().getSemitone());
                    ((Activity) getContext()).setResult(200, i);
                    ((Activity) getContext()).finish();
                }
            });
        } else if (item.getType() == 1) {
            // The editor is wired only when all four views exist in the inflated layout; otherwise
            // the row shows unwired.
            if (holder.editorPiano != null && holder.leftInput != null && holder.rightInput != null && holder.saveButton != null) {
                setupPianoView(holder);
                attachTextWatchers(holder);
                setupSaveButton(holder);
            }
        }

        return v;
    }

    @Override
    public int getViewTypeCount() {
       return 2;
    }
}
