/*
 * Fills a list of scale fingerings with two kinds of row. A type 0 row shows a saved fingering on
 * a piano view, with a favourite star and its creation time. A type 1 row holds two text fields
 * and a save button for entering a new left- and right-hand fingering. Text typed into either
 * field is turned into finger numbers by parseFingerings and drawn on the entry row's piano by
 * updateFingeringFromInput, which stores them in leftFingerings and rightFingerings.
 * showRequiredCountWarning then checks those arrays against the scale's note count, setting
 * rightFull or leftFull or showing a toast.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.IconFactory;
import com.solnelin.pianocompanionengine.PianoSingleKeyView;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.ProGate;
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;
import com.solnelin.pianocompanionengine.services.Scale;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class FingeringAdapter extends ArrayAdapter {
    /**
     * The constructor does not set context, fingeringItems or scale; the owner assigns them before
     * the list is drawn, since getCount and getView read them.
     */
    public Context context;
    public ArrayList fingeringItems;
    public ArrayList savedItems;
    public Scale scale;
    public boolean rightFull;
    public boolean leftFull;
    /**
     * Finger numbers 1 to 5 for each hand, as parsed from the entry row; null when that hand's
     * field is empty.
     */
    public int[] leftFingerings;
    public int[] rightFingerings;

    public FingeringAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public int getCount() {
        // The row count comes from fingeringItems, while getItem reads the list handed to the
        // constructor.
        return this.fingeringItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        FingeringListItem item = (FingeringListItem) getItem(position);
        return item.viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts match view types 0 and 1, so a recycled view is only handed back for a row
        // of the same type.
        return 2;
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ScaleEditViews o;
        final Context localContext = this.context;
        final Scale localScale = this.scale;
        final FingeringListItem item = (FingeringListItem) getItem(position);


        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Child views are inflated and looked up only for a new row; recycled rows bring their
        // ScaleEditViews back through the tag.
        if (convertView == null) {
            o = new ScaleEditViews();

            final int type = item.viewType;
            if (type == 0) {
                convertView = inflater.inflate(R.layout.scale_fingering_list_item, parent, false);
                o.pianoView = convertView.findViewById(R.id.pianoView);
                o.icon = convertView.findViewById(R.id.userFavourite);
                o.label = convertView.findViewById(R.id.favourites);
                convertView.setTag(o);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.custom_scale_fingering_fragment, parent, false);
                o.secondPianoView = convertView.findViewById(R.id.pianoView);
                o.leftFingeringInput = convertView.findViewById(R.id.fingering_l_et);
                o.rightFingeringInput = convertView.findViewById(R.id.fingering_r_et);
                o.button = convertView.findViewById(R.id.btnSave);
                convertView.setTag(o);
                // Watchers are added here, once per inflated view, so rebinding a recycled entry
                // row does not stack a second pair of watchers on its fields.
                if (o.secondPianoView != null && o.leftFingeringInput != null && o.rightFingeringInput != null && o.button != null) {
                    o.leftFingeringInput.addTextChangedListener(new FieldTextWatcher(this, o, 0));
                    o.rightFingeringInput.addTextChangedListener(new FieldTextWatcher(this, o, 1));
                }

            }
        } else {
            o = (ScaleEditViews) convertView.getTag();
        }
        int type = item.viewType;
        final ScaleFingeringDto fingeringDto = item.fingering;

        if (type == 0) {
            o.pianoView.setLargeMode(true);
            o.pianoView.setAutoScroll(false);
            // The saved left and right strings go through parseFingerings, so any non-digit or
            // out-of-range character in them is dropped before drawing.
            o.pianoView.setChordWithValues(localScale, parseFingerings(fingeringDto.getLeftFingering()), parseFingerings(fingeringDto.getRightFingering()));
            o.icon.setImageDrawable(fingeringDto.isUserFavourite() ? IconFactory.starIcon(ProGate.dpToPx(localContext, 24.0F))
                    : IconFactory.starOutlineIcon(ProGate.dpToPx(localContext, 24.0F)));
            String createdAt = fingeringDto.getCreatedAt();
            String date = "";
            // createdAt is read as a UTC timestamp with milliseconds and a literal Z, then shown
            // in the device's default date-time format and time zone; a missing value or a parse
            // failure leaves the label empty.
            if (createdAt != null && !createdAt.isEmpty()) {
                SimpleDateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    date = DateFormat.getDateTimeInstance().format(dateFormat.parse(createdAt));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            o.label.setText(date);

            // The row position is stored as the star's tag, and the click listener is replaced on
            // every bind so it refers to this row's item and views.
            o.icon.setTag(position);
            o.icon.setOnClickListener(new FingeringClickListener(this, item, o, 0));
        } else if (type == 1) {
            if (o.secondPianoView != null && o.leftFingeringInput != null && o.rightFingeringInput != null && o.button != null) {
                o.secondPianoView.setLargeMode(true);
                o.secondPianoView.setAutoScroll(false);
                // The entry piano starts with no fingering marks; marks appear only once text is
                // typed into a field.
                o.secondPianoView.setChordWithValues(localScale, null, null);
                o.button.setOnClickListener(new ScaleClickListener(0, this, o));
            }
        }
        return convertView;

    }

    /**
     * Checks the chosen hand's fingering count against the scale's note count. Example: with a
     * seven-note formula and five right-hand fingers, the toast shows the right-hand label, then
     * the required-count message with 5 and 7. Seven or more sets rightFull instead. The flags are
     * only ever set here, never cleared, and the chosen hand's array must not be null.
     */
    public static void showRequiredCountWarning(FingeringAdapter adapter, boolean rightHand) {
        Scale scale = adapter.scale;
        Context context = adapter.context;
        Resources resources = context.getResources();
        int notesCount = rightHand ? adapter.rightFingerings.length : adapter.leftFingerings.length;

        if (notesCount >= scale.formula.length) {
            if (rightHand) {
                adapter.rightFull = true;
            } else {
                adapter.leftFull = true;
            }
        } else {
            String message = resources.getString(rightHand ? R.string.fingering_r : R.string.fingering_l)
                    + " : "
                    + String.format(resources.getString(R.string.fingerings_added_less_than_required), notesCount, scale.formula.length);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds one hand's fingering from its text field and redraws the entry piano. An empty
     * field sets that hand to null; otherwise the parsed digits replace the previous array.
     */
    public static void updateFingeringFromInput(FingeringAdapter adapter, boolean rightHand, ScaleEditViews views) {
        String input = "";
        if (rightHand) {
            if (views.rightFingeringInput != null) {
                input = views.rightFingeringInput.getText().toString();
            }
        } else if (views.leftFingeringInput != null) {
            input = views.leftFingeringInput.getText().toString();
        }

        boolean isEmpty = input.equals("");
        try {
            if (rightHand) {
                adapter.rightFingerings = isEmpty ? null : parseFingerings(input);
            } else {
                adapter.leftFingerings = isEmpty ? null : parseFingerings(input);
            }
        } catch (NumberFormatException e) {
            // keep the previous fingering
        }

        PianoView pianoView = views.secondPianoView;
        int octaveIndex = 0;
        if (pianoView != null) {
            // hide the fingering marks on every key before drawing the new ones
            while (octaveIndex < pianoView.getOctaveIds().length) {
                View octaveLayout = pianoView.findViewById(pianoView.getOctaveIds()[octaveIndex]);
                int keyIndex = 0;
                while (keyIndex < pianoView.getKeyIds().length) {
                    PianoSingleKeyView keyView = octaveLayout.findViewById(pianoView.getKeyIds()[keyIndex]);
                    keyIndex += 1;
                    keyView.leftScaleView.setVisibility(View.GONE);
                    keyView.rightScaleView.setVisibility(View.GONE);
                }
                octaveIndex += 1;
            }
            // When this hand's field is empty, the keys stay cleared, so the other hand's marks
            // are not redrawn either.
            if (!isEmpty) {
                views.secondPianoView.setChordWithValues(adapter.scale, adapter.leftFingerings, adapter.rightFingerings);
            }
        }
    }

    /**
     * Turns text into finger numbers, one per character. The split pattern breaks before every
     * character except the first, so a two-digit number becomes two separate fingers. Example: "1
     * 23a6" yields 1, space, 2, 3, a, 6; the space and the a fail to parse and 6 is out of range,
     * leaving [1, 2, 3]. Empty input splits into a single empty string, which fails to parse, so
     * the result is an empty array.
     */
    public static int[] parseFingerings(String input) {
        int index = 0;
        // Split string by empty pattern to get each character
        String[] parts = input.trim().split("(?!^)");
        List<Integer> temp = new ArrayList<>();
        for (String item : parts) {
            try {
                Integer fingeringValue = Integer.valueOf(item);
                // Only add values that are not less than 1 and less than 6
                if (fingeringValue >= 1 && fingeringValue < 6) {
                    temp.add(fingeringValue);
                }
            } catch (NumberFormatException exception) {
                // skip characters that are not digits
            }
        }
        int[] fingeringsArray = new int[temp.size()];

        /* 把List中的数据复制到数组中 */
        for (Integer element : temp) {
            fingeringsArray[index] = element;
            index++;
        }
        return fingeringsArray;
    }
}
