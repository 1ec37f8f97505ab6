/*
 * Builds and shows a scrollable details page for a chord, a scale or a sequencer track item by
 * turning the current subject into a list of typed DetailsRow records and binding them to a
 * ListView through DetailsAdapter. The entry points showChordDetails, fillScaleDetails (via
 * showScaleDetails) and showDetails each build a fresh row list, ordered by SectionOrderManager,
 * then swap in a new adapter while keeping the scroll position. The adapter picks a view for each
 * numeric row type, fills it from the row, and wraps it in a Hand frame whose corner style and
 * highlight come from the section boundaries around it. The fields scale, chord, trackItem and
 * octave are shared across these paths, and the scale fingering arrays are read and written only
 * while holding the storage lock, because fingerings arrive later through onFingeringsLoaded.
 * onCreateView must run before any show method, since it sets storage, fingerings, repository and
 * listView.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.solnelin.pianocompanionengine.AccidentalUtil;
import com.solnelin.pianocompanionengine.AppRater;
import com.solnelin.pianocompanionengine.AppRaterView;
import com.solnelin.pianocompanionengine.AppContainer;
import com.solnelin.pianocompanionengine.AppSettings;
import com.solnelin.pianocompanionengine.ArrayIds;
import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.BaseFragment;
import com.solnelin.pianocompanionengine.BaseGridActivity;
import com.solnelin.pianocompanionengine.ChordGridView;
import com.solnelin.pianocompanionengine.ChordGroupPickerView;
import com.solnelin.pianocompanionengine.ChordIntervalsView;
import com.solnelin.pianocompanionengine.ChordScalesActivity;
import com.solnelin.pianocompanionengine.ChordTextHelper;
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity;
import com.solnelin.pianocompanionengine.CustomChordDialog;
import com.solnelin.pianocompanionengine.CustomChordOptionsRowView;
import com.solnelin.pianocompanionengine.CustomizeDetailsRowView;
import com.solnelin.pianocompanionengine.CustomizeDetailsView;
import com.solnelin.pianocompanionengine.CustomizeDialog;
import com.solnelin.pianocompanionengine.DrawableIds;
import com.solnelin.pianocompanionengine.GrandStaffView;
import com.solnelin.pianocompanionengine.IconDrawables;
import com.solnelin.pianocompanionengine.InversionsView;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.OctavePlayerPanelView;
import com.solnelin.pianocompanionengine.PianoTeaserHelper;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.ResourceIdTable;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.ScaleChordsActivity;
import com.solnelin.pianocompanionengine.SdkVersion;
import com.solnelin.pianocompanionengine.SectionOrderManager;
import com.solnelin.pianocompanionengine.SemitonePopup;
import com.solnelin.pianocompanionengine.StringIds2;
import com.solnelin.pianocompanionengine.ViewHelper;
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto;
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity;
import com.solnelin.pianocompanionengine.sequencer.TrackItem;
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;
import com.solnelin.pianocompanionengine.sequencer.TrackItemType;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordLibrary;
import com.solnelin.pianocompanionengine.services.ChordSuggester2;
import com.solnelin.pianocompanionengine.services.ChordSymbols;
import com.solnelin.pianocompanionengine.services.HistoryService;
import com.solnelin.pianocompanionengine.services.JsonUtils;
import com.solnelin.pianocompanionengine.services.LocalStorage;
import com.solnelin.pianocompanionengine.services.LocalStore;
import com.solnelin.pianocompanionengine.services.MusicTheoryException;
import com.solnelin.pianocompanionengine.services.NoteSpelling;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;
import com.solnelin.pianocompanionengine.services.ServiceClient;
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity;
import com.solnelin.view.NumberPicker;
import app.fingering.FingeringPlan;
import formatting.IntArrayFormatter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the fingering listener so the service client can deliver cached scale fingerings, and
 * the octave listener so the play panel row can rebuild the page at a new octave.
 */
public class LookupDetailsFragment extends BaseFragment implements ServiceClient.FingeringListener, OctavePlayerPanelView.OnOctaveChangedListener {

    /**
     * When non-null, style-5 scale headers show the scale options row bound to this listener; set
     * through setScaleOptionsListener.
     */
    private ScaleEditDialog.ScaleChangeListener scaleOptionsListener;

    /**
     * Chord library used to resolve chord ids, build inversions and get chord names; assigned in
     * onCreateView.
     */
    private ChordLibrary repository;
    /**
     * The list every show method rebinds; a null value makes rebindList do nothing.
     */
    private ListView listView;
    private Scale scale;
    private Chord chord;
    /**
     * Starts at 4, then onCreateView replaces it with the octave from AppSettings and
     * onOctaveChanged updates it; staff and piano rows draw at this octave.
     */
    private int octave = 4;

    /**
     * Despite its name, it is the settings store and serves chord names, favorite flags, staff
     * notes and accidental formatting here.
     */
    private ScaleService fingerings;
    /**
     * Parses fingering formulas and also acts as the lock object for leftFingering and
     * rightFingering, so every read or write of those arrays sits inside synchronized(storage).
     */
    private LocalStore storage;
    private Activity activity;
    /**
     * Parsed fingering for the current scale root; null means not yet loaded or no match, and the
     * rows then show "...".
     */
    private int[] leftFingering;
    private int[] rightFingering;
    /**
     * Alias used to create inner DetailsRow instances (self.new DetailsRow) from anonymous
     * listeners and to hand the fragment to the adapter and customize row.
     */
    LookupDetailsFragment self = this;
    /**
     * Sequencer item set by showDetails; the root, bass, inversion, duration, repeat and octave
     * controls all change it in place.
     */
    private TrackItem trackItem;
    /**
     * When true, headers of hidden sections are still added and header rows show the customize
     * row.
     */
    private boolean previewMode = false;
    /**
     * Set true by fillScaleDetails and false by refreshAdapter; controls whether fingering rows
     * show their fingering panel.
     */
    private boolean showFooter = true;
    private CustomChordDialog.ChordUpdateListener chordOptionsListener;
    /**
     * Key of the chord or scale now on screen; playPreview compares it with lastPlayKey so the
     * same subject is counted once even after several rebuilds.
     */
    private String playKey;
    private String lastPlayKey;

    /**
     * Symbol for a track chord, used when the chord could not be rebuilt from the library.
     */
    private static String chordLabel(TrackItemChord item) {
        return ChordSymbols.getChordSymbol(item);
    }

    /**
     * Takes the first DTO whose semitone equals the current scale root value and parses both
     * hands' formulas from it; with no match both arrays become null so a previous root's
     * fingering is not shown. For example, with root value 2 and entries for semitones 0 and 2,
     * the second entry is used. Without a scale it returns and leaves the arrays as they were.
     */
    private void applyFingerings(ArrayList<ScaleFingeringDto> fingerings) {
        if (getScale() == null)
            return;
        for (int i = 0; i < fingerings.size(); i++) {
            // The lock is taken per entry; returning from inside it releases the lock when the
            // matching entry is applied.
            synchronized (storage) {
                if (fingerings.get(i).getSemitone() == getScale().getRoot().getValue()) {

                    leftFingering = storage.parseFormula(fingerings.get(i).getLeftFingering());
                    rightFingering = storage.parseFormula(fingerings.get(i).getRightFingering());
                    return;
                }
            }
        }
        // Reached only when no entry matched the root.
        synchronized (storage) {
            leftFingering = null;
            rightFingering = null;
        }
    }

    /**
     * Maps each DetailsRow to a view chosen by its numeric type and wraps it in a Hand frame; it
     * reads fragment state (scale, chord, trackItem, octave, fingerings) directly while binding.
     */
    public class DetailsAdapter extends ArrayAdapter<DetailsRow> {

        LookupDetailsFragment owner;
        /**
         * The same list handed to the superclass; getCount reads it.
         */
        ArrayList<DetailsRow> rows;

        public DetailsAdapter(Context context, LookupDetailsFragment owner, ArrayList<DetailsRow> rows) {
            super(context, LayoutIds.detailsRow, rows);
            this.owner = owner;
            this.rows = rows;

        }

        /**
         * Mutates the drawable before tinting so the tint stays on this copy, then sets it as a
         * 24dp start icon with 8dp padding.
         */
        private void setIconDrawable(TextView tv, int drawableRes) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes).mutate();
            drawable.setTint(ContextCompat.getColor(getContext(), StringIds2.secondaryText));
            int size = dpToPx(getContext(), 24);
            drawable.setBounds(0, 0, size, size);
            tv.setCompoundDrawablesRelative(drawable, null, null, null);
            tv.setCompoundDrawablePadding(dpToPx(getContext(), 8));
        }

        /**
         * Converts through TypedValue and truncates; used for the staff row size, where 120dp at
         * density 2 gives 240px.
         */
        private int dipToPx(final float dip) {
            final Resources r = getResources();
            final float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r
                    .getDisplayMetrics());
            return (int) px;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        /**
         * The row's type doubles as the ListView view type, so recycled views always come from
         * rows of the same type.
         */
        @Override
        public int getItemViewType(int index) {
            return getItem(index).getType();
        }

        /**
         * ListView needs every view type to be below this count, so any row type must stay in
         * 0..35.
         */
        @Override
        public int getViewTypeCount() {
            return 36;
        }

        /**
         * Stored as the tag of each row's content view; only the fields its row type needs are
         * set, and the rest stay null.
         */
        public class DetailsViewHolder {
            TextView title;
            TextView value;
            GrandStaffView staff;
            GrandStaffView rightStaff;
            NumberPicker durationPicker;
            NumberPicker repeatsPicker;
            NumberPicker octavePicker;
            RadioGroup itemTypeGroup;
            Spinner inversionSpinner;
            SemitonePopup bassPopup;
            SemitonePopup rootPopup;
            CustomizeDetailsRowView customizeRow;
            CustomChordOptionsRowView chordOptions;
            CustomScaleOptionsRowView scaleOptions;
            ScaleIntervalsView scaleIntervals;
            ChordIntervalsView chordIntervals;
            OctavePlayerPanelView octavePlayer;
            SimilarScalesGridView similarScales;
            LinearLayout fingeringPanel;
            AppRaterView appRater;
            CustomizeDetailsView customizeView;
        }

        /**
         * A row starts a section if it is the first row, a header (type 4) or a break row (27 or
         * 30), or if it follows a break, a chord intervals row (28) or a scale intervals row (22).
         * With types [4, 22, 8, 7], positions 0 and 2 start sections, giving the cards [4, 22] and
         * [8, 7].
         */
        private boolean isSectionStart(int position) {
            if (position == 0)
                return true;
            int type = getItemViewType(position);
            int prev = getItemViewType(position - 1);
            return type == 4 || isSectionBreak(type) || isSectionBreak(prev) || prev == 28 || prev == 22;
        }

        /**
         * Only sections opened by a main chord or scale header are highlighted; in the [4, 22, 8,
         * 7] example, position 3 walks back to position 2, which is not a header, so it is not
         * highlighted.
         */
        private boolean isHighlighted(int position) {
            // Walk back to the start of the section, then check whether it is a main header (style 1 or 5).
            int header = position;
            while (header > 0 && !isSectionStart(header)) header--;
            DetailsRow h = getItem(header);
            return h.getType() == 4 && (h.getStyle() == 1 || h.getStyle() == 5);
        }

        /**
         * Break rows stand on their own, and the row after one opens a new section.
         */
        private boolean isSectionBreak(int type) {
            // type 30 = CustomizeDetailsView
            return type == 27 || type == 30;
        }

        /**
         * Customize rows (30) get no corners; otherwise the start and end tests decide. A rater
         * row (27) both starts a section and is followed by a section start, so it gets SINGLE.
         */
        private Hand.RowPosition getCornerStyle(int position) {
            if (getItemViewType(position) == 30) return Hand.RowPosition.NONE;
            boolean isStart = isSectionStart(position);
            // The last row always ends a section, which keeps position + 1 inside the list.
            boolean isEnd = position == getCount() - 1 || isSectionStart(position + 1);

            if (isStart && isEnd) return Hand.RowPosition.SINGLE;
            if (isStart) return Hand.RowPosition.TOP;
            if (isEnd) return Hand.RowPosition.BOTTOM;
            return Hand.RowPosition.MIDDLE;
        }

        /**
         * The first line is in the accent color with a medium sans-serif face, the second line in
         * the secondary-text color with a regular face, and the whole text is 15dp; the true flag
         * makes the size density-independent.
         */
        private CharSequence buildTitleSubtitle(CharSequence title, CharSequence subtitle) {
            int titleColor = ContextCompat.getColor(getContext(), StringIds2.secondaryText);
            int subTitleColor = ContextCompat.getColor(getContext(), StringIds2.accent);

            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            ssb.setSpan(new ForegroundColorSpan(subTitleColor), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new TypefaceSpan("sans-serif-medium"), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int start = ssb.length();
            ssb.append("\n").append(subtitle);
            ssb.setSpan(new ForegroundColorSpan(titleColor), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new TypefaceSpan("sans-serif"), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(15, true), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ssb;
        }

        /**
         * Works in two phases: with no recycled view it builds the view and holder for this row
         * type, then it fills in the current row's data. Listeners attached in the first phase
         * capture the row that was current when the view was created, while the second phase runs
         * on every bind.
         */
        private View createRowView(int rowIndex, View convertView, ViewGroup parent) {
            final DetailsRow row = getItem(rowIndex);
            final DetailsViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new DetailsViewHolder();

                int rowType = getItemViewType(rowIndex);
                // These types share the generic details layout; the value text, toggle and both
                // buttons start hidden, and each branch below shows only what its type needs.
                if (rowType == 20 || rowType == 19 || rowType == 0 || rowType == 7 || rowType == 8
                        || rowType == 9 || rowType == 11 || rowType == 21 || rowType == 22 || rowType == 23 || rowType == 24 || rowType == 25
                        || rowType == 33 || rowType == 34 || rowType == 26 || rowType == 28 || rowType == 27 || rowType == 30) {
                    convertView = inflater.inflate(LayoutIds.detailsRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    final TextView tv = (TextView) convertView.findViewById(ResourceIds2.value);
                    final CompoundButton muteBtn = (CompoundButton) convertView.findViewById(ResourceIds2.toggle);
                    final ImageButton ellipsis = (ImageButton) convertView.findViewById(ResourceIds2.primaryButton);
                    final ImageButton repeatBtn = (ImageButton) convertView.findViewById((ResourceIds2.secondaryButton));
                    tv.setVisibility(View.GONE);
                    muteBtn.setVisibility(View.GONE);
                    ellipsis.setVisibility(View.GONE);
                    repeatBtn.setVisibility(View.GONE);

                    final int iconColor = ContextCompat.getColor(getContext(), StringIds2.accent);
                    ellipsis.setImageDrawable(IconDrawables.createPickerIcon(dpToPx(getContext(), 20), iconColor));
                    repeatBtn.setImageDrawable(IconDrawables.createLibraryIcon(dpToPx(getContext(), 20), iconColor));

                    // Rater row: when a rating action completes, the page is rebuilt from the
                    // row's payload; a scale is rebuilt with playOnDetail true, so it is not
                    // replayed or recorded again.
                    if (rowType == 27) {
                        holder.appRater = (AppRaterView) convertView.findViewById(ResourceIds2.appRater);
                        holder.appRater.initViews();
                        holder.appRater.setOnRateActionCompletedListener(new AppRaterView.RateActionListener() {
                            @Override
                            public void onRateActionCompleted() {
                                if (row.getPayload() instanceof Chord) {
                                    showChordDetails((Chord) (row.getPayload()));
                                } else if (row.getPayload() instanceof Scale) {
                                    fillScaleDetails((Scale) (row.getPayload()), true);
                                }
                            }
                        });
                    } else if (rowType == 20) {
                        holder.value = tv;
                        tv.setVisibility(View.VISIBLE);
                        ellipsis.setVisibility(View.VISIBLE);
                        if (row.getPrimaryClick() != null)
                            ellipsis.setOnClickListener(row.getPrimaryClick());
                    } else if (rowType == 23) {
                        // The play panel gets the chord when the fragment has one and falls back
                        // to the scale, so the chord wins when both are set.
                        holder.octavePlayer = (OctavePlayerPanelView) convertView.findViewById(ResourceIds2.octavePlayer);
                        if (chord != null) {
                            holder.octavePlayer.setChord(chord);
                        } else {
                            holder.octavePlayer.setScale(scale);
                        }
                        holder.octavePlayer.setOnOctaveChangedListener(row.getOctaveListener());
                        holder.octavePlayer.setupViews();

                    } else if (rowType == 19) {
                        holder.value = tv;
                        tv.setVisibility(View.VISIBLE);
                        ellipsis.setVisibility(View.VISIBLE);
                        repeatBtn.setVisibility(View.VISIBLE);

                        if (row.getPrimaryClick() != null)
                            ellipsis.setOnClickListener(row.getPrimaryClick());
                        if (row.getPrimaryClick() != null)
                            repeatBtn.setOnClickListener(row.getSecondaryClick());
                    } else if (rowType == 0 || rowType == 11) {
                        holder.value = tv;
                        tv.setVisibility(View.VISIBLE);
                        if (row.getPrimaryClick() != null)
                            tv.setOnClickListener(row.getPrimaryClick());
                    } else if (rowType == 22) {
                        holder.scaleIntervals = (ScaleIntervalsView) convertView.findViewById(ResourceIds2.scaleIntervals);
                    } else if (rowType == 28) {
                        holder.chordIntervals = (ChordIntervalsView) convertView.findViewById(ResourceIds2.chordIntervals);
                    } else if (rowType == 24 || rowType == 25) {
                        Drawable d = ContextCompat.getDrawable(getContext(), rowType == 24 ? DrawableIds.leftHand : DrawableIds.rightHand).mutate();
                        d.setTint(ContextCompat.getColor(getContext(), StringIds2.secondaryText));
                        int sz = dpToPx(getContext(), 20);
                        d.setBounds(0, 0, sz, sz);
                        holder.title.setCompoundDrawablesRelative(d, null, null, null);
                        holder.title.setCompoundDrawablePadding(dpToPx(getContext(), 8));
                        holder.fingeringPanel = (LinearLayout) convertView.findViewById(ResourceIds2.fingeringPanel);
                        holder.fingeringPanel.setVisibility(View.VISIBLE);
                        holder.value = tv;
                        tv.setVisibility(View.VISIBLE);

                        ellipsis.setVisibility(View.VISIBLE);
                        ellipsis.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openScaleFingering(scale);
                            }
                        });
                    } else if (rowType == 33 || rowType == 34) {
                        holder.value = tv;
                        tv.setVisibility(View.VISIBLE);
                    } else if (rowType == 26) {
                        holder.similarScales = (SimilarScalesGridView) convertView.findViewById(ResourceIds2.similarScales);
                    } else if (rowType == 7) {
                        holder.value = muteBtn;
                        muteBtn.setVisibility(View.VISIBLE);
                        muteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                row.checked = isChecked;
                                row.checkListener.onCheckedChanged(buttonView, isChecked);
                            }
                        });
                    } else if (rowType == 21) {
                        holder.value = muteBtn;
                        muteBtn.setVisibility(View.VISIBLE);
                        muteBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                row.checked = isChecked;
                                row.checkListener.onCheckedChanged(buttonView, isChecked);
                            }
                        });
                    } else if (rowType == 8 || rowType == 9) {
                        holder.value = tv;
                        tv.setVisibility(View.VISIBLE);
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.linkArrow, 0);
                        TextViewCompat.setCompoundDrawableTintList(tv, ColorStateList.valueOf(
                                ContextCompat.getColor(getContext(), StringIds2.secondaryText)));
                    } else if (rowType == 30) {
                        holder.customizeView = (CustomizeDetailsView) convertView.findViewById(ResourceIds2.customizeDetails);
                        holder.customizeView.inflateIcon();
                        holder.customizeView.setOnClickListener(row.getPrimaryClick());
                    }
                } else if (rowType == 12) {
                    convertView = inflater.inflate(LayoutIds.spinnerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.inversionSpinner = (Spinner) convertView.findViewById(ResourceIds2.spinner);
                } else if (rowType == 13) {
                    convertView = inflater.inflate(LayoutIds.pickerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.value = (TextView) convertView.findViewById(ResourceIds2.value);
                    holder.rootPopup = new SemitonePopup((BaseActivity) getContext(), (ImageButton) convertView.findViewById((ResourceIds2.pickerButton)),
                            trackItem.getChord().getSemitone());
                    final ImageButton imageButton = (ImageButton) convertView.findViewById((ResourceIds2.pickerButton));
                    imageButton.setImageDrawable(IconDrawables.createPickerIcon(dpToPx(getContext(), 16), ContextCompat.getColor(getContext(), StringIds2.accent)));
                    final DetailsViewHolder holderRef = holder;
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSemitonePicker(holderRef.rootPopup, holderRef.title, false);
                        }
                    });
                } else if (rowType == 18) {
                    convertView = inflater.inflate(LayoutIds.pickerRow, parent, false);

                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.value = (TextView) convertView.findViewById(ResourceIds2.value);
                    holder.bassPopup = new SemitonePopup((BaseActivity) getContext(), (ImageButton) convertView.findViewById((ResourceIds2.pickerButton)),
                            trackItem.getChord().getBassSemitone());
                    final ImageButton imageButton = (ImageButton) convertView.findViewById((ResourceIds2.pickerButton));
                    imageButton.setImageDrawable(IconDrawables.createPickerIcon(dpToPx(getContext(), 16), ContextCompat.getColor(getContext(), StringIds2.accent)));
                    final DetailsViewHolder holderRef = holder;
                    imageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSemitonePicker(holderRef.bassPopup, holderRef.title, true);
                        }
                    });
                } else if (rowType == 29) {
                    convertView = inflater.inflate(LayoutIds.pickerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.value = (TextView) convertView.findViewById(ResourceIds2.value);
                    final ImageButton goButton = (ImageButton) convertView.findViewById(ResourceIds2.pickerButton);
                    goButton.setImageDrawable(IconDrawables.createPickerIcon(dpToPx(getContext(), 16), ContextCompat.getColor(getContext(), StringIds2.accent)));
                    goButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BaseGridActivity) activity).showPatterns();
                        }
                    });
                } else if (rowType == 14) {
                    convertView = inflater.inflate(LayoutIds.numberPickerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.durationPicker = (NumberPicker) convertView.findViewById(ResourceIds2.numberPicker);

                } else if (rowType == 15) {
                    convertView = inflater.inflate(LayoutIds.numberPickerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.repeatsPicker = (NumberPicker) convertView.findViewById(ResourceIds2.numberPicker);

                } else if (rowType == 16) {
                    convertView = inflater.inflate(LayoutIds.numberPickerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.octavePicker = (NumberPicker) convertView.findViewById(ResourceIds2.numberPicker);

                } else if (rowType == 17) {
                    convertView = inflater.inflate(LayoutIds.itemTypeRow, parent, false);
                    holder.itemTypeGroup = (RadioGroup) convertView.findViewById(ResourceIds2.itemTypeGroup);

                } else if (rowType == 4) {
                    convertView = inflater.inflate(LayoutIds.headerRow, parent, false);
                    holder.title = (TextView) convertView.findViewById(ResourceIds2.title);
                    holder.chordOptions = (CustomChordOptionsRowView) convertView.findViewById(ResourceIds2.chordOptionsRow);
                    holder.scaleOptions = (CustomScaleOptionsRowView) convertView.findViewById(ResourceIds2.scaleOptionsRow);
                    if (previewMode)
                        holder.customizeRow = (CustomizeDetailsRowView) convertView.findViewById(ResourceIds2.customizeRow);
                } else if (rowType == 10) {
                    convertView = new ChordGroupPickerView(activity);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else if (rowType == 35) {
                    convertView = new AccidentalUtil(activity);
                } else if (rowType == 2 || rowType == 3) {
                    convertView = new GrandStaffView(getContext(), null);
                    ((GrandStaffView) convertView).setSupportStaffSwitch(false);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(dipToPx(isWideScreen() ? 730 : 500), dipToPx(isWideScreen() ? 165 : 120)));
                } else if (rowType == 31) {
                    convertView = new InversionsView(activity);
                } else if (rowType == 32) {
                    convertView = new ChordGridView(activity);
                } else if (rowType == 1) {
                    convertView = inflater.inflate(LayoutIds.staffRow, parent, false);
                    holder.staff = (GrandStaffView) convertView
                            .findViewById(ResourceIds2.staff);
                    holder.rightStaff = (GrandStaffView) convertView
                            .findViewById(ResourceIds2.rightStaff);
                    holder.staff.setSupportStaffSwitch(false);
                    holder.rightStaff.setSupportStaffSwitch(false);
                } else if (rowType == 5 || rowType == 6) {
                    convertView = new PianoView(getContext(), null);
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((PianoView) convertView).setupKeyboard();
                    ((PianoView) convertView).setAutoScroll(true);
                    ((PianoView) convertView).setLargeMode(true);
                    View pianoScroll = convertView.findViewById(ResourceIds2.pianoScroll);
                    if (pianoScroll != null) {
                        pianoScroll.setHorizontalFadingEdgeEnabled(true);
                        pianoScroll.setFadingEdgeLength(dpToPx(getContext(), 56));
                    }
                }
                // Types not listed above leave convertView null, so no tag is set.
                if (convertView != null)
                    convertView.setTag(holder);
            } else {
                // Since views are recycled only among rows of the same type, the stored holder has
                // the fields this type needs.
                holder = (DetailsViewHolder) convertView.getTag();
            }

            // Bind phase: runs for new and recycled views alike.
            if (row.getType() == 27) {
                holder.appRater.setVisibility(View.VISIBLE);
            } else if (row.getType() == 20) {
                if (row.getLabel() != null) {
                    holder.title.setText(row.getLabel());
                }
                holder.value.setText(row.getText());
            } else if (row.getType() == 19 || row.getType() == 0 || row.getType() == 8 || row.getType() == 9 ||
                    row.getType() == 11) {
                // A resource id of 0 means the row has no title resource.
                if (row.getTextResId() > 0)
                    holder.title.setText(row.getTextResId());
                holder.value.setText(row.getText());
            } else if (row.getType() == 23) {
                holder.octavePlayer.setVisibility(View.VISIBLE);
            } else if (row.getType() == 22) {
                holder.scaleIntervals.setVisibility(View.VISIBLE);
                holder.scaleIntervals.setScale(scale);
            } else if (row.getType() == 28) {
                ((View) holder.chordIntervals.getParent()).setVisibility(View.VISIBLE);
                holder.chordIntervals.setChord(chord);
            } else if (row.getType() == 24 || row.getType() == 25) {
                if (row.getLabel() != null) {
                    holder.title.setText(row.getLabel());
                }
                holder.value.setText(row.getText());
                // refreshAdapter sets showFooter false, which hides the fingering panels on the
                // next bind.
                holder.fingeringPanel.setVisibility(showFooter ? View.VISIBLE : View.GONE);
            } else if (row.getType() == 33 && row.getPayload() instanceof CharSequence) {
                holder.title.setText(buildTitleSubtitle(row.getLabel(), row.getText()));
                holder.value.setText(buildTitleSubtitle(getString(ResourceIdTable.rightHand), (CharSequence) row.getPayload()));
                setIconDrawable(holder.title, DrawableIds.leftHand);
                setIconDrawable(holder.value, DrawableIds.rightHand);
                holder.value.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            } else if (row.getType() == 33 || row.getType() == 34) {
                if (row.getLabel() != null) {
                    holder.title.setText(row.getLabel());
                }
                holder.value.setText(row.getText());
            } else if (row.getType() == 26) {
                holder.similarScales.setVisibility(View.VISIBLE);
                // In preview mode the similar scales grid is shown without a base scale.
                if (!previewMode) holder.similarScales.setBaseScale(scale);
            } else if (row.getType() == 14) {
                holder.title.setText(row.getText());
                // Duration runs from 1 to 32; each change is written to the track item and
                // reported to the grid activity.
                holder.durationPicker.setValue((int) trackItem.getDuration());
                holder.durationPicker.setMinValue(1);
                holder.durationPicker.setMaxValue(32);
                holder.durationPicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int newVal) {
                        trackItem.setDuration(newVal);
                        ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);
                    }
                });
            } else if (row.getType() == 15) {
                holder.title.setText(row.getText());
                // Repeats also run from 1 to 32 and are reported the same way as duration.
                holder.repeatsPicker.setValue(trackItem.getRepeats());
                holder.repeatsPicker.setMinValue(1);
                holder.repeatsPicker.setMaxValue(32);
                holder.repeatsPicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int newVal) {
                        trackItem.setRepeats(newVal);
                        ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);
                    }
                });
            } else if (row.getType() == 16) {
                holder.title.setText(row.getText());
                // Octave picker limited to 1..7.
                holder.octavePicker.setValue(trackItem.getOctave());
                holder.octavePicker.setMinValue(1);
                holder.octavePicker.setMaxValue(7);
                holder.octavePicker.setOnValueChangeListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int newVal) {
                        trackItem.setOctave(newVal);
                        ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);
                    }
                });
            } else if (row.getType() == 13) {
                holder.title.setText(row.getText());
                // The popup's current selection is the root shown; it is updated by picks made
                // through showSemitonePicker.
                Semitone semitone = holder.rootPopup.getSelected();
                holder.value.setText(semitone.getName());
            } else if (row.getType() == 12) {
                holder.title.setText(row.getText());
                // A new string adapter is built on every bind from the inversions array.
                String[] inversionStrings = getResources().getStringArray(ArrayIds.inversions);
                ArrayAdapter<String > inversions = new ArrayAdapter<String>(activity, LayoutIds.spinnerItem, inversionStrings);
                inversions.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                Spinner inversionsSpinner = holder.inversionSpinner;

                inversionsSpinner.setAdapter(inversions);
                // The old listener is removed before setSelection (without animation) so restoring
                // the stored inversion does not call changeInversion; then the row's listener is
                // attached.
                if (inversionsSpinner.getOnItemSelectedListener() != null) {
                    inversionsSpinner.setOnItemSelectedListener(null);
                }
                inversionsSpinner.setSelection(trackItem.getChord().getInversion(), false);
                inversionsSpinner.setOnItemSelectedListener(row.getSpinnerListener());
            } else if (row.getType() == 18) {
                holder.title.setText(row.getText());
                Semitone semitone = holder.bassPopup.getSelected();
                // A chord without a bass shows an empty value instead of a name.
                holder.value.setText(semitone != null ? semitone.getName() : "");
            } else if (row.getType() == 17) {
                // Checks the radio that matches the item's type before attaching the listener, so
                // only user changes trigger a rebuild.
                if (trackItem.getType() == TrackItemType.Silence) {
                    ((RadioButton) holder.itemTypeGroup.findViewById(ResourceIds2.silenceRadio)).setChecked(true);
                } else {
                    ((RadioButton) holder.itemTypeGroup.findViewById(ResourceIds2.chordRadio)).setChecked(true);
                }
                holder.itemTypeGroup.setOnCheckedChangeListener(row.getRadioListener());
            } else if (row.getType() == 7) {
                holder.title.setText(ResourceIdTable.favorite);
                ((CompoundButton) (holder.value)).setChecked(row.isChecked());
            } else if (row.getType() == 21) {
                holder.title.setText(ResourceIdTable.arpeggio);
                ((CompoundButton) (holder.value)).setChecked(row.isChecked());
            } else if (row.getType() == 4) {
                holder.title.setText(row.getText());
                // styles 1 (chord) and 5 (scale) mark the main headers
                boolean isChord = (row.getStyle() == 1) || (row.getStyle() == 5);
                // Unit 2 is scaled pixels: 24sp for main headers and 19sp for the others.
                holder.title.setTextSize(2, isChord ? 24f : 19f);

                // Both options rows are hidden first so a recycled header does not keep the other
                // subject's row visible.
                if (holder.chordOptions != null)
                    holder.chordOptions.setVisibility(View.GONE);
                if (holder.scaleOptions != null)
                    holder.scaleOptions.setVisibility(View.GONE);

                // Chord options appear only on the main chord header and only when a listener has
                // been set.
                if (chordOptionsListener != null && row.getStyle() == 1) {
                    if (holder.chordOptions != null) {
                        holder.chordOptions.bind(chord, (BaseActivity) activity, chordOptionsListener);
                        holder.chordOptions.setVisibility(View.VISIBLE);
                    }
                }
                if (scaleOptionsListener != null && row.getStyle() == 5) {
                    if (holder.scaleOptions != null) {
                        holder.scaleOptions.bind(scale, (BaseActivity) activity, scaleOptionsListener);
                        holder.scaleOptions.setVisibility(View.VISIBLE);
                    }
                }
                // The customize row receives the fragment, the header's style and its flag.
                if (previewMode) {
                    holder.customizeRow.setVisibility(View.VISIBLE);
                    holder.customizeRow.bind(self, row.getStyle(), row.getFlag());
                }
            } else if (row.getType() == 2) {
                // Type 2 draws the scale at the current octave; type 3 draws it the same way in
                // stave mode 2.
                final Scale scale = (Scale) row.getPayload();
                ((GrandStaffView) convertView).showScoreWithOctave(octave, scale);
            } else if (row.getType() == 3) {
                final Scale scale = (Scale) row.getPayload();
                GrandStaffView staffView = (GrandStaffView) convertView;
                staffView.setStaveMode(2);
                staffView.showScoreWithOctave(octave, scale);
            } else if (row.getType() == 1) {
                // Both staves show the same chord; the right one is drawn in stave mode 2.
                final Chord acrd = (Chord) row.getPayload();
                holder.staff.showSingleNote(octave, acrd);
                holder.rightStaff.setStaveMode(2);
                holder.rightStaff.showSingleNote(octave, acrd);
            } else if (row.getType() == 5) {
                final Scale scale = (Scale) row.getPayload();
                // Scale fingering is read under the lock so applyFingerings cannot swap the arrays
                // halfway through.
                synchronized (storage) {
                    ((PianoView) convertView).setSavedChordWithData(scale,
                            leftFingering,
                            rightFingering);
                    ((PianoView) convertView).setForceOctave(octave);
                }
            } else if (row.getType() == 6) {
                // The piano takes either a track chord or a library chord; only the library chord
                // gets its cached fingering plan and the forced octave.
                Object payload = row.getPayload();
                if (payload instanceof TrackItemChord) {
                    ((PianoView) convertView).setTrackChord((TrackItemChord) payload);
                } else if (payload instanceof Chord) {
                    final Chord chord = (Chord) payload;
                    final FingeringPlan plan = AppContainer.getInstance().getChordCache().getFingering(chord);

                    ((PianoView) convertView).setChordWithData(chord, plan);
                    ((PianoView) convertView).setForceOctave(octave);
                }
            } else if (row.getType() == 35) {
                final Chord chord = (Chord) row.getPayload();
                ((AccidentalUtil) convertView).setChord(chord);
            } else if (row.getType() == 10) {
                final Scale scale = (Scale) row.getPayload();
                ChordGroupPickerView groupPicker = (ChordGroupPickerView) convertView;

                // A checked row (sequencer mode) adds chords to the track, while an unchecked one
                // plays them.
                groupPicker.setExecuteType(row.isChecked() ? ChordGroupPickerView.ExecuteType.add : ChordGroupPickerView.ExecuteType.play);
                groupPicker.setScale(scale);
                boolean chordListEmpty = groupPicker.isChordListEmpty();
                if (chordListEmpty)
                    groupPicker.setLabelsVisible(false);
                // When the scale yields no chords, the whole row is hidden.
                convertView.setVisibility(chordListEmpty ? View.GONE : View.VISIBLE);
            } else if (row.getType() == 29) {
                holder.title.setText(row.getText());
                // The patterns row shows only its title; the value is cleared.
                holder.value.setText("");
            } else if (row.getType() == 30) {
                holder.customizeView.setVisibility(View.VISIBLE);
            } else if (row.getType() == 31) {
                Chord chord = (Chord) row.getPayload();
                InversionsView view = (InversionsView) convertView;
                view.setChord(chord);
                // Tapping an inversion rebuilds the page for that inversion.
                view.setOnInversionClickedListener(new InversionsView.OnInversionClickedListener() {
                    @Override
                    public void onInversionClicked(Chord inversion) {
                        showChordDetails(inversion);
                    }
                });
            } else if (row.getType() == 32) {
                Chord chord = (Chord) row.getPayload();
                ChordGridView view = (ChordGridView) convertView;
                view.setChord(chord);
                view.setOnInversionClickedListener(new ChordGridView.OnInversionClickedListener() {
                    @Override
                    public void onInversionClicked(Chord clicked) {
                        showChordDetails(clicked);
                    }
                });
            }
            return convertView;
        }

        /**
         * Every row is wrapped in a Hand frame; a recycled frame's inner content is reused, and
         * corner style and highlight are worked out again on each call because they depend on
         * neighbouring rows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hand frame = (convertView instanceof Hand) ? (Hand) convertView : null;
            View content = createRowView(position, (frame != null) ? frame.getContent() : null, parent);
            if (frame == null) {
                frame = new Hand(getContext());
            }
            frame.setContent(content);
            frame.setPosition(getCornerStyle(position), isHighlighted(position));
            return frame;
        }

        /**
         * Multiplies by density and truncates: 20dp at density 2.625 gives 52.5, stored as 52.
         */
        public int dpToPx(Context context, int dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }

        /**
         * Rewrites the text of fingering rows 24 and 25 from the current arrays under the lock,
         * with "..." when an array is null, then notifies the list outside the lock so the rows
         * redraw.
         */
        private void refreshSpans() {
            synchronized (storage) {
                final int[] left = leftFingering;
                final int[] right = rightFingering;
                for (int i = 0; i < getCount(); i++) {
                    try {
                        if (getItemViewType(i) == 24)
                            getItem(i).text = Html.fromHtml(leftFingering == null ? "..." : IntArrayFormatter.join(leftFingering, " "));
                        else if (getItemViewType(i) == 25)
                            getItem(i).text = Html.fromHtml(rightFingering == null ? "..." : IntArrayFormatter.join(rightFingering, " "));
                    } catch (NullPointerException ex) {
                        if (getItemViewType(i) == 24 || getItemViewType(i) == 25)
                            getItem(i).text = Html.fromHtml("...");
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Wide layout needs both the SDK check and a tablet.
         */
        public boolean isWideScreen() {
            return SdkVersion.isAboveSdk4() && ViewHelper.INSTANCE.isTablet(activity);
        }

    }

    /**
     * Plain record read by the adapter: type picks the view, and text, label, style, flag, payload
     * and listeners feed it. Each constructor sets only some fields, and the others keep their
     * defaults.
     */
    public class DetailsRow {
        private RadioGroup.OnCheckedChangeListener radioListener = null;

        public boolean isChecked() {
            return checked;
        }

        /**
         * Set at construction and rewritten by refreshSpans for fingering rows.
         */
        Spanned text;

        /**
         * Also the ListView view type, so it must stay below the adapter's count of 36.
         */
        int type;

        public int getStyle() {
            return style;
        }

        /**
         * Only headers use it: 1 marks the main chord header, 5 the main scale header, and other
         * values carry the section id that the show methods pass in.
         */
        int style;

        AdapterView.OnItemSelectedListener spinnerListener;

        public String getLabel() {
            return label;
        }

        String label;

        public int getTextResId() {
            return textResId;
        }

        int textResId;

        public RadioGroup.OnCheckedChangeListener getRadioListener() {
            return radioListener;
        }

        public View.OnClickListener getPrimaryClick() {
            return primaryClick;
        }

        private View.OnClickListener primaryClick;

        private OctavePlayerPanelView.OnOctaveChangedListener octaveListener;

        private View.OnClickListener secondaryClick;

        /**
         * Passed to the customize row with the style; the show methods use 1 for chord-page
         * headers and 2 for scale-page headers.
         */
        int flag;

        /**
         * Boxed: isChecked unboxes it, so it is read only for rows built with a checked value
         * (types 7, 21 and 10).
         */
        Boolean checked;
        CompoundButton.OnCheckedChangeListener checkListener;

        public AdapterView.OnItemSelectedListener getSpinnerListener() {
            return spinnerListener;
        }

        public OctavePlayerPanelView.OnOctaveChangedListener getOctaveListener() {
            return octaveListener;
        }

        public View.OnClickListener getSecondaryClick() {
            return secondaryClick;
        }

        public int getFlag() {
            return flag;
        }

        /**
         * Chord, scale, track chord or text the row is built from; showChordDetails also sets it
         * directly to hold the right-hand fingering text.
         */
        Object payload;

        public Object getPayload() {
            return payload;
        }

        /**
         * Header or text row with no style or flag, which leaves it unhighlighted.
         */
        public DetailsRow(int type, Spanned text) {
            this.type = type;
            this.text = text;
        }

        /**
         * Header with style and flag, as used for section headers on the chord and scale pages.
         */
        public DetailsRow(int type, Spanned text, int style, int flag) {
            this.style = style;
            this.type = type;
            this.text = text;
            this.flag = flag;
        }

        /**
         * Toggle row (favorite or arpeggio) with its initial state and change listener.
         */
        public DetailsRow(int type, Boolean checked, CompoundButton.OnCheckedChangeListener checkListener) {
            this.type = type;

            this.checked = checked;
            this.checkListener = checkListener;
        }

        /**
         * Title from a string resource plus value text.
         */
        public DetailsRow(int type, int resId, Spanned text) {
            this.type = type;
            this.textResId = resId;
            this.text = text;
        }

        /**
         * Title from a string instead of a resource id.
         */
        public DetailsRow(int type, String label, Spanned text) {
            this.type = type;
            this.label = label;
            this.text = text;
        }

        /**
         * Spinner row; the listener is attached after the stored selection is restored.
         */
        public DetailsRow(int type, int resId, Spanned text,
                   AdapterView.OnItemSelectedListener spinnerListener) {
            this.type = type;
            this.textResId = resId;
            this.text = text;
            this.spinnerListener = spinnerListener;
        }

        /**
         * Link or clickable row with its primary click.
         */
        public DetailsRow(int type, int resId, Spanned text,
                   View.OnClickListener primaryClick) {
            this.type = type;
            this.textResId = resId;
            this.text = text;
            this.primaryClick = primaryClick;
        }

        /**
         * Rows built from a chord, scale or other payload.
         */
        public DetailsRow(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        /**
         * Payload row with a flag, used by the chord group picker to choose between add and play.
         */
        public DetailsRow(int type, Object payload, Boolean checked) {
            this.type = type;
            this.payload = payload;
            this.checked = checked;
        }

        public int getType() {
            return type;
        }

        public Spanned getText() {
            return text;
        }

        public void setRadioListener(RadioGroup.OnCheckedChangeListener listener) {
            radioListener = listener;
        }

        public void setPrimaryClick(View.OnClickListener listener) {
            primaryClick = listener;
        }

        public void setOctaveListener(OctavePlayerPanelView.OnOctaveChangedListener listener) {
            octaveListener = listener;
        }

        public void setSecondaryClick(View.OnClickListener listener) {
            secondaryClick = listener;
        }
    }

    /**
     * Adds the main chord header only when the library returns names. The title is the root
     * symbol, with slash-bass form for inversions using the smallest interval, and a smaller grey
     * second line holds the label and the names joined by en dashes.
     */
    private void addChordHeader(Chord chord, ArrayList<DetailsRow> rows) {
        String[] names = repository.getChordNames(fingerings, chord);

        // This value is replaced below whenever the header is added.
        String title = chord.getRoot() == null ? names[0] : (chord.getRoot().toString());
        if (names.length > 0) {
            title = ChordSymbols.getRootSymbol(chord);
            if (chord.getInversion() > 0 && chord.getIntervals() != null && chord.getIntervals().length > 0) {
                // For an inversion the bass is the smallest interval: intervals {4, 7, 12} give 4.
                int bassInterval = chord.getIntervals()[0];
                for (int i : chord.getIntervals()) {
                    bassInterval = Math.min(bassInterval, i);
                }
                String bassName = ChordSuggester2.alteredName(repository, fingerings, chord, bassInterval);
                if (bassName != null) {
                    title = ChordSymbols.formatSlashBass(title, bassName);
                }
            }
            SpannableStringBuilder sb = new SpannableStringBuilder(Html.fromHtml(title));
            int start = sb.length();
            sb.append("\n").append(ChordTextHelper.getChordLabel(getContext(), chord));
            sb.append(" \u00b7 ").append(TextUtils.join(" \u2013 ", names));

            // The second line is drawn at two thirds size, in a normal style and the
            // secondary-text color, so it reads as a subtitle.
            sb.setSpan(new RelativeSizeSpan(0.66f), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new StyleSpan(Typeface.NORMAL), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), StringIds2.secondaryText)), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Style 1 marks it as the main chord header, which the adapter highlights and
            // enlarges.
            rows.add(self.new DetailsRow(4, sb, 1, 1));
        }
    }

    /**
     * A scale with group id 0 shows only its name; any other scale shows root plus display name,
     * and the header is skipped when the scale has no staff notes.
     */
    private void addScaleHeader(Scale scale, ArrayList<DetailsRow> rows) {
        if (scale.getGroupId() == 0)
            rows.add(self.new DetailsRow(4, Html.fromHtml(scale.getName()), 5, 2));
        else {
            if (fingerings.getNotesOnStaff(scale).length > 0)
                rows.add(self.new DetailsRow(4, Html.fromHtml(scale.getRoot().getName() + " " + ScaleService.Companion.getDisplayName(scale)), 5, 2));
        }
    }

    /**
     * Only scales with a non-zero group id get the intervals row, the scale chords link (behind
     * the lite check with code 2) and the favorite toggle bound to that group id.
     */
    private void addScaleOptions(final Scale scale, ArrayList<DetailsRow> rows) {
        if (scale.getGroupId() != 0) {
            rows.add(self.new DetailsRow(22, ""));
            rows.add(self.new DetailsRow(8, ResourceIdTable.scaleChordsLink, Html.fromHtml(""),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (warnLiteVersion(2))
                                return;
                            openScaleChords(scale);
                        }

                    }));
            rows.add(self.new DetailsRow(7, fingerings.isFavoriteScale(scale.getGroupId()),
                    new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            fingerings.setFavoriteScale(scale.getGroupId(), isChecked);
                        }
                    }));
        }
    }

    /**
     * Builds the chord at the requested inversion; if that fails, a toast is shown and root
     * position is used instead.
     */
    private Chord buildChord(Chord sourceChord, int inversion,
                             Semitone rootSemitone) {

        try {
            return repository.createChord(sourceChord, rootSemitone, inversion);
        } catch (MusicTheoryException e) {
            Toast.makeText(activity, ResourceIdTable.inversionError, Toast.LENGTH_SHORT)
                    .show();
            return repository.createChord(sourceChord, rootSemitone, 0);
        }
    }

    /**
     * Ignores items whose chord id is 0 or below and requests for the current inversion; a lite
     * warning forces root position. The chord is rebuilt from the library and keeps the item's
     * root, bass and arpeggio flag, then the activity is told and the page rebuilt.
     */
    private void changeInversion(TrackItem trackItem, Scale scale, int inversion) {
        if (this.trackItem == null || this.trackItem.getChord() == null || this.trackItem.getChord().getChordId() <= 0)
            return;
        if (this.trackItem.getChord().getInversion() != inversion) {

            if (inversion > 0 && self.warnLiteVersion(1))
                inversion = 0;

            Chord chord = repository.getChordById(this.trackItem.getChord().getChordId());

            chord = buildChord(chord, inversion, this.trackItem.getChord().getSemitone());
            TrackItemChord item = new TrackItemChord(chord, this.trackItem.getChord().getBassSemitone(), this.trackItem.getChord().getIsArpeggio());
            this.trackItem.setChord(item);

            ((BaseGridActivity) (activity)).onItemChordChanged(this.trackItem);

            showDetails(trackItem, scale);
        }
    }

    /**
     * Rebuilds the track chord at a new root while keeping its inversion, bass and arpeggio flag;
     * force lets the same root through, which the popup uses when the root name display changes.
     */
    private void changeChordRoot(Semitone semitone, boolean force) {
        if (trackItem == null || trackItem.getChord() == null || trackItem.getChord().getChordId() <= 0)
            return;
        if (!force && trackItem.getChord().getSemitone().equals(semitone)) {
            return;
        }
        Chord chord = repository.getChordById(trackItem.getChord().getChordId());

        chord = buildChord(chord, trackItem.getChord().getInversion(), semitone);
        TrackItemChord item = new TrackItemChord(chord, trackItem.getChord().getBassSemitone(), trackItem.getChord().getIsArpeggio());
        trackItem.setChord(item);

        ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);

        showDetails(trackItem, scale);

    }

    /**
     * Unlike the root and inversion changes, the bass is set on the existing track chord instead
     * of building a new one.
     */
    private void updateBass(Semitone semitone) {
        if (trackItem == null || trackItem.getChord() == null)
            return;
        trackItem.getChord().setBassSemitone(semitone);

        ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);

        showDetails(trackItem, scale);
    }

    /**
     * A new adapter is created every time; the list's instance state is saved first and restored
     * after, so the scroll position survives the rebuild.
     */
    private void rebindList(ArrayList<DetailsRow> details) {
        Log("RebindList start");
        if (listView != null) {
            Parcelable state = listView.onSaveInstanceState();

            Log("New adapter");

            listView.setAdapter(new DetailsAdapter(activity, self, details));

            if (state != null)
                listView.onRestoreInstanceState(state);
        }
        Log("RebindList end");
    }

    /**
     * The play panel reports which page it belongs to: with lowerLayout the scale page is rebuilt
     * without replaying, otherwise the chord page is rebuilt.
     */
    @Override
    public void onOctaveChanged(int newOctave, boolean lowerLayout) {
        octave = newOctave;
        if (lowerLayout)
            fillScaleDetails(scale, true);
        else
            showChordDetails(chord);
    }

    /**
     * Shows or hides the rater section (id 11) on both the chord page (1) and the scale page (2).
     */
    private void setSectionVisibility(boolean visibility) {
        SectionOrderManager.getInstance().setSectionVisible(11, 1, visibility);
        SectionOrderManager.getInstance().setSectionVisible(11, 2, visibility);
    }

    /**
     * Chords without a root are not recorded.
     */
    private void recordChordHistory(Chord chord) {
        if (chord != null && chord.getRoot() != null) {
            HistoryService.INSTANCE.recordEntry(HistoryService.Kind.CHORD, chord.getKey(), chord.getRoot(),
                    chord.getInversion(), chord.getFullName());
        }
    }

    /**
     * Only scales with a non-zero group id and a root are recorded, always with inversion 0.
     */
    private void recordScaleHistory(Scale scale) {
        if (scale != null && scale.getGroupId() != 0 && scale.getRoot() != null) {
            HistoryService.INSTANCE.recordEntry(HistoryService.Kind.SCALE, scale.getGroupId(), scale.getRoot(),
                    0, scale.describe());
        }
    }

    /**
     * The listener is replaced on each show, so the popup acts on whichever row opened it; a plain
     * pick of the current root changes nothing, while a name display toggle forces a rebuild.
     */
    private void showSemitonePicker(SemitonePopup popup, View titleView, final boolean updateBass) {
        popup.setListener(new SemitonePopup.RootPickerListener() {
            @Override
            public void onRootSelected(Semitone semitone) {
                if (updateBass)
                    updateBass(semitone);
                else
                    changeChordRoot(semitone, false);
            }

            @Override
            public void onShowRootNamesChanged(boolean state) {
                if (updateBass)
                    updateBass(popup.getSelected());
                else
                    changeChordRoot(popup.getSelected(), true);
            }
        });

        // The popup is placed at half the list's width and a quarter of its height.
        popup.show(titleView, listView.getWidth() / 2, listView.getHeight() / 4);
    }

    /**
     * Opens the chord list in select mode with request code 100; -1 means no preselected chord.
     */
    private void openChordPicker(Semitone rootSemitone, int chord) {
        Intent intent = new Intent(activity, ChordsLookupFragmentActivity.class);
        intent.putExtra("select_mode", true);

        BaseActivity.Companion.putSemitoneExtra(intent, "selected_root", rootSemitone);
        if (chord > -1)
            intent.putExtra("selected_chord", chord);
        ChordTextHelper.startActivityForResultSafely(intent, activity, 100);
    }

    /**
     * The name sent is the chord description, with the HTML-escaped label in parentheses when the
     * label is not empty.
     */
    private void openChordScales(Chord chord) {
        Intent intent = new Intent(activity.getBaseContext(),
                ChordScalesActivity.class);
        String label = ChordTextHelper.getChordLabel(getContext(), chord);
        final String chordDescription = ChordSuggester2.describe(repository, fingerings, chord);
        intent.putExtra(
                "name", label.isEmpty() ? chordDescription : (chordDescription + " (" + TextUtils.htmlEncode(label) + ")"));
        intent.putExtra("formula", chord.getIntervals());

        BaseActivity.Companion.putSemitoneExtra(intent, "root", chord.getRoot());
        ChordTextHelper.startActivitySafely(activity, intent, activity);
    }

    /**
     * Opens the fingering editor for this scale's root and group id with request code 400.
     */
    private void openScaleFingering(final Scale scale) {
        Intent intent = new Intent(activity,
                CustomScaleFingeringActivity.class);
        BaseActivity.Companion.putSemitoneExtra(intent, "scale_semitone", scale.getRoot());
        intent.putExtra("scale_id", scale.getGroupId());
        ChordTextHelper.startActivityForResultSafely(intent, activity, 400);
    }

    private void openScaleChords(final Scale scale) {
        Intent intent = new Intent(activity,
                ScaleChordsActivity.class);
        intent.putExtra("name", scale.getRoot().getName()
                + " " + scale.getName());
        // The scale's semitones are sent as JSON.
        intent.putExtra("formula", JsonUtils.toJson(scale.getSemitones()));
        ChordTextHelper.startActivitySafely(activity, intent, activity);
    }

    /**
     * Opens the scale list in select mode with request code 200.
     */
    private void openScalePicker(Semitone rootSemitone, int scaleId) {
        Intent intent = new Intent(activity, ScaleLookupFragmentActivity.class);
        intent.putExtra("select_mode", true);

        BaseActivity.Companion.putSemitoneExtra(intent, ScaleLookupFragmentActivity.Companion.getRootKey(), rootSemitone);
        intent.putExtra(ScaleLookupFragmentActivity.Companion.getScaleKey(), scaleId);
        ChordTextHelper.startActivityForResultSafely(intent, activity, 200);
    }

    /**
     * Uses request code 100, the same as the chord picker.
     */
    private void openUserLibrary() {
        Intent intent = new Intent(activity,
                UserLibraryActivity.class);
        intent.putExtra("select_mode", true);
        ChordTextHelper.startActivityForResultSafely(intent, activity, 100);
    }

    /**
     * Hides the fingering panels and refreshes the fingering texts; does nothing before an adapter
     * has been set.
     */
    void refreshAdapter() {
        showFooter = false;
        if (listView.getAdapter() != null) {
            ((DetailsAdapter) (listView.getAdapter())).refreshSpans();
        }
    }

    /**
     * Prefixes every log line with the class name.
     */
    @Override
    protected void Log(String text) {
        super.Log(LookupDetailsFragment.class.getSimpleName() + ":" + text);
    }

    /**
     * Sequencer page: the chord is rebuilt from the item's library id, then rows are added for
     * item type, duration and repeats (grid activities only), a scale block for silent or unsaved
     * items, and a chord block for chord items.
     */
    public void showDetails(TrackItem trackItemRef, Scale scaleRef) {
        Log("fillDetails" + trackItemRef + " " + scaleRef);
        boolean chordFound = trackItemRef != null;
        if (trackItemRef != null) {
            trackItem = trackItemRef;
            // Any failure while rebuilding marks the chord as not found, so the page falls back to
            // the item's own symbol and root.
            try {
                chord = buildChord(repository.getChordById(trackItemRef.getChord().getChordId()), trackItem.getChord().getInversion(), trackItem.getChord().getSemitone());
            } catch (Exception ex) {
                chordFound = false;
            }
        }
        scale = scaleRef;
        // Reads the field, so a null first argument reuses the previously shown track item.
        TrackItemChord item = trackItem.getChord();
        ArrayList<DetailsRow> rows = new ArrayList<>();
        if (activity instanceof BaseGridActivity) {
            DetailsRow radioButtonsRow = self.new DetailsRow(17, "");
            radioButtonsRow
                    .setRadioListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                                     int checkedId) {
                            // Choosing chord puts in the library's default chord at the default
                            // root in root position; choosing silence clears the chord. Both
                            // redraw the page.
                            if (checkedId == ResourceIds2.chordRadio) {
                                Chord chord = repository.createChord(repository.getDefaultChord(), Semitone.Companion.getDefault(), 0);
                                trackItem.setChord(new TrackItemChord(chord));

                                ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);
                            } else if (checkedId == ResourceIds2.silenceRadio) {
                                trackItem.setChord(null);

                                ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);
                            }
                            showDetails(trackItemRef, scaleRef);
                        }

                    });
            rows.add(radioButtonsRow);
        }
        if (activity instanceof BaseGridActivity) {
            rows.add(self.new DetailsRow(14, Html.fromHtml(activity
                    .getString(ResourceIdTable.duration))));
            rows.add(self.new DetailsRow(15, Html.fromHtml(activity
                    .getString(ResourceIdTable.repeats))));
        }
        // && binds tighter than ||, so this block runs when the item is a silence in a grid
        // activity, when it has no chord, or when its chord id is 0 or below.
        if (activity instanceof BaseGridActivity
                && trackItem.getType() == TrackItemType.Silence
                || trackItem.getChord() == null || trackItem.getChord() != null
                && trackItem.getChord().getChordId() <= 0) {
            if (scaleRef != null) {
                scale = scaleRef;
                rows.add(self.new DetailsRow(4, Html
                        .fromHtml(getString(ResourceIdTable.chordsHeader))));
                rows.add(self.new DetailsRow(29, Html
                        .fromHtml(getString(ResourceIdTable.patterns))));
                rows.add(self.new DetailsRow(10, scale, true));
                final String formattedNotes = fingerings.formatAccidentals(scale, AppSettings
                        .getInstance().getParallelNotation());

                // The scale picker starts at the track chord's root when the chord was found,
                // otherwise at the scale's root.
                final Semitone root = chordFound ? item.getSemitone() : scale.getRoot();

                DetailsRow detailsRow = self.new DetailsRow(20, scale.getRoot().getName() + " " + scale.getName(),
                        Html.fromHtml(formattedNotes));

                detailsRow
                        .setPrimaryClick(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                openScalePicker(root, scale.getGroupId());
                            }

                        });
                rows.add(detailsRow);
            }
        }
        // Chord block: detail controls, chord row, bass, chords, scale, then staff and piano.
        if (trackItem.getType() == TrackItemType.Chord) {
            final String details = "Details";
            scale = scaleRef;
            rows.add(self.new DetailsRow(4, Html.fromHtml(details)));
            // Root, inversion and arpeggio controls are added only when the chord was rebuilt from
            // the library.
            if (chordFound) {
                rows.add(self.new DetailsRow(13, ResourceIdTable.root, Html
                        .fromHtml(getResources().getString(
                                ResourceIdTable.root))));
                rows.add(self.new DetailsRow(12, ResourceIdTable.inversion, Html
                        .fromHtml(getResources().getString(
                                ResourceIdTable.inversion)),
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                changeInversion(trackItemRef, scaleRef, position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        }));
                rows.add(self.new DetailsRow(21, trackItem.getChord().getIsArpeggio(), new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        trackItem.getChord().setIsArpeggio(isChecked);
                        ((BaseGridActivity) (activity)).onItemChordChanged(trackItem);
                    }
                }));
            }
            rows.add(self.new DetailsRow(16, Html
                    .fromHtml(activity.getString(ResourceIdTable.octave))));

            // A chord that was not found shows the item's symbol; a found one shows the full
            // description.
            String chordTitle = !chordFound ? chordLabel(item) : chordDescription(item);
            final Semitone root = !chordFound ? item.getSemitone() : chord.getRoot();
            // -1 tells the chord picker that no chord is preselected.
            final int selectedChord = !chordFound ? -1 : chord.getKey();

            DetailsRow detailsRow = self.new DetailsRow(19,
                    ResourceIdTable.chord, Html.fromHtml(chordTitle));

            detailsRow
                    .setPrimaryClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            openChordPicker(root, selectedChord);
                        }

                    });
            detailsRow
                    .setSecondaryClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // The user library is behind the lite check with code 3.
                            if (((BaseGridActivity) activity).warnLiteVersion(3))
                                return;

                            openUserLibrary();
                        }

                    });
            rows.add(detailsRow);
            rows.add(self.new DetailsRow(18, ResourceIdTable.bass, Html.fromHtml(
                    getResources().getString(
                            ResourceIdTable.bass))));

            rows.add(self.new DetailsRow(4, Html
                    .fromHtml(getString(ResourceIdTable.chordsHeader))));
            rows.add(self.new DetailsRow(29, Html.fromHtml(getString(ResourceIdTable.patterns))));


            rows.add(self.new DetailsRow(10, scale, true));
            final String formattedNotes = fingerings.formatAccidentals(scale,
                    AppSettings.getInstance().getParallelNotation());

            final Semitone scaleRoot = !chordFound ? item.getSemitone() : scale.getRoot();

            // The scale name is spelled according to the accidental setting.
            DetailsRow scaleRow = self.new DetailsRow(20, NoteSpelling.spellingForAccidental(scale.getRoot().getValue(),
                            AppSettings.getInstance().getAccidental()) + " " + scale.getName(),
                    Html.fromHtml(formattedNotes));

            scaleRow
                    .setPrimaryClick(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            openScalePicker(scaleRoot, scale.getGroupId());
                        }

                    });
            rows.add(scaleRow);

            // The staff appears only for a found chord with a positive key.
            if (chordFound && chord != null && chord.getKey() > 0) {
                rows.add(self.new DetailsRow(4, Html
                        .fromHtml(getString(ResourceIdTable.staffHeader))));

                rows.add(self.new DetailsRow(1, chord));
            }
            rows.add(self.new DetailsRow(4, Html
                    .fromHtml(getString(ResourceIdTable.pianoHeader))));
            // The piano shows the rebuilt chord when found, otherwise the item's own chord.
            rows.add(self.new DetailsRow(6, chordFound ? (Object) chord : item));
        }

        rebindList(rows);
    }

    /**
     * When the item has a bass, a slash form built from the root symbol and bass name replaces the
     * plain description; a non-empty label is then HTML-escaped and added in parentheses, so label
     * "x" gives "base (x)".
     */
    private String chordDescription(TrackItemChord item) {
        if (chord == null)
            return chordLabel(item);
        String base = (item == null || item.getBassSemitone() == null)
                ? ChordSuggester2.describe(repository, fingerings, chord)
                : ChordSymbols.formatSlashBass(ChordSymbols.getRootSymbol(chord), item.getBassSemitone().getName());
        String label = ChordTextHelper.getChordLabel(getContext(), chord);
        return label.isEmpty() ? base : (base + " (" + TextUtils.htmlEncode(label) + ")");
    }

    /**
     * A null list leaves the arrays unchanged, but the rows are refreshed either way.
     */
    @Override
    public void onFingeringsLoaded(ArrayList fingerings) {
        if (fingerings != null)
            applyFingerings(fingerings);
        refreshAdapter();
    }

    /**
     * Sets the play key as "chord:" plus key and full name, records history, then adds rows for
     * each chord section in the stored order; a null chord shows an empty list.
     */
    public void showChordDetails(Chord chord) {

        this.chord = chord;
        setPlayKey(chord == null ? null : "chord:" + chord.getKey() + ":" + chord.getFullName());
        recordChordHistory(chord);
        ArrayList<DetailsRow> details = new ArrayList<DetailsRow>();
        if (chord == null) {
            rebindList(details);
        } else {
            ArrayList<SectionOrderManager.SectionItem> sections = SectionOrderManager.getInstance().getChordSections();
            for (SectionOrderManager.SectionItem item : sections) {
                if (item.getSectionId() == 1) {
                    // In preview mode the header is added even when the section is hidden, while
                    // the body is added only when it is visible.
                    if (previewMode || SectionOrderManager.getInstance().isSectionVisible(1, 1))
                        addChordHeader(chord, details);

                    if (SectionOrderManager.getInstance().isSectionVisible(1,
                            1)) {
                        details.add(self.new DetailsRow(28, ""));

                        // The quality text is found as a string resource named after the chord
                        // quality.
                        int resId = getResources().getIdentifier(chord.getQuality().getName(), "string", activity.getPackageName());
                        details.add(self.new DetailsRow(11, ResourceIdTable.quality, Html
                                .fromHtml(getString(resId))));
                        // Alternate names are shown only when there is at least one, joined by
                        // middle dots.
                        List<String> alternates = PianoTeaserHelper.getAlternateChordNames(activity, chord);
                        if (!alternates.isEmpty()) {
                            details.add(self.new DetailsRow(11, ResourceIdTable.alternateNames,
                                    Html.fromHtml(TextUtils.join(" \u00b7 ", alternates))));
                        }
                        DetailsRow detailsRow = self.new DetailsRow(9, ResourceIdTable.chordScalesLink,
                                Html.fromHtml(""));
                        details.add(detailsRow);
                        detailsRow
                                .setPrimaryClick(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The chord scales link is behind the lite check with code
                                        // 1.
                                        if (warnLiteVersion(1))
                                            return;

                                        openChordScales(chord);
                                    }

                                });

                    }
                }
                // Rater row, shown according to the visibility set from shouldShowRater.
                if (item.getSectionId() == 11) {
                    if (SectionOrderManager.getInstance().isSectionVisible(11, 1))
                        details.add(self.new DetailsRow(27, chord));
                }
                if (item.getSectionId() == 14) {
                    if (previewMode || (SectionOrderManager.getInstance().isSectionVisible(14, 1)))
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.accidentalsHeader)), 14, 1));
                    if (SectionOrderManager.getInstance().isSectionVisible(14, 1))
                        details.add(self.new DetailsRow(35, chord));
                }
                if (item.getSectionId() == 2) {
                    if (previewMode || (SectionOrderManager.getInstance().isSectionVisible(2, 1)))
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.playHeader)), 2, 1));
                    if (SectionOrderManager.getInstance().isSectionVisible(2, 1)) {
                        DetailsRow row = self.new DetailsRow(23, chord);
                        // The fragment listens for octave changes so the page is rebuilt at the
                        // new octave.
                        row.setOctaveListener(this);
                        details.add(row);
                    }
                }
                if (item.getSectionId() == 3) {

                    if (previewMode || (SectionOrderManager.getInstance()
                            .isSectionVisible(3, 1)))
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.staffHeader)), 3, 1));
                    if (SectionOrderManager.getInstance().isSectionVisible(3, 1))
                        details.add(self.new DetailsRow(1, chord));
                }
                if (item.getSectionId() == 4) {
                    if (previewMode || (SectionOrderManager.getInstance().isSectionVisible(4, 1)))
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.pianoHeader)), 4, 1));
                    if (SectionOrderManager.getInstance().isSectionVisible(4, 1)) {
                        details.add(self.new DetailsRow(6, chord));
                        // The fingering row is added only when the chord cache has a plan; the
                        // right-hand text travels in the payload for the type 33 binding.
                        final FingeringPlan plan = AppContainer.getInstance().getChordCache().getFingering(chord);
                        if (plan != null) {
                            Spanned left = Html.fromHtml(IntArrayFormatter.join(plan.getLh(), " "));
                            Spanned right = Html.fromHtml(IntArrayFormatter.join(plan.getRh(), " "));
                            DetailsRow fingersRow = self.new DetailsRow(33,
                                    getContext().getResources().getString(ResourceIdTable.leftHand), left);
                            fingersRow.payload = right;
                            details.add(fingersRow);
                        }
                    }
                }
                // Inversions and chord grid sections get no preview header: when hidden they leave
                // no rows at all.
                if (item.getSectionId() == 12) {
                    if (SectionOrderManager.getInstance().isSectionVisible(12, 1)) {
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.inversionsHeader)), 12, 1));
                        details.add(self.new DetailsRow(31, chord));
                    }
                }
                if (item.getSectionId() == 13) {
                    if (SectionOrderManager.getInstance().isSectionVisible(13, 1)) {
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.chordGridHeader)), 13, 1));
                        details.add(self.new DetailsRow(32, chord));
                    }
                }
            }
            // The customize row always comes last; dismissing its dialog rebuilds the page so a
            // new section order or visibility takes effect.
            DetailsRow customizeRow = self.new DetailsRow(30, chord);
            customizeRow.setPrimaryClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog dialog = new CustomizeDialog((BaseActivity) getActivity(), 1);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            showChordDetails(chord);
                        }
                    });
                    dialog.show();
                }
            });
            details.add(customizeRow);
            rebindList(details);
        }
    }

    /**
     * First show of a scale, which sets the play key, records history and plays it.
     */
    public void showScaleDetails(Scale scale) {
        fillScaleDetails(scale, false);
    }

    /**
     * With playOnDetail true the page is only rebuilt: no play key, no history entry and no
     * playback.
     */
    public void fillScaleDetails(Scale scale, boolean playOnDetail) {

        this.scale = scale;
        if (!playOnDetail) {
            setPlayKey(scale == null ? null : "scale:" + scale.getGroupId() + ":" + scale.describe());
            recordScaleHistory(scale);
        }
        // Turns fingering panels back on after refreshAdapter has hidden them.
        showFooter = true;
        ArrayList<DetailsRow> details = new ArrayList<DetailsRow>();
        if (scale == null) {
            rebindList(details);
        } else {
            ArrayList<SectionOrderManager.SectionItem> sections = SectionOrderManager
                    .getInstance().getScaleSections();
            for (SectionOrderManager.SectionItem item : sections) {
                if (item.getSectionId() == 5) {
                    if (previewMode || SectionOrderManager.getInstance().isSectionVisible(5, 2))
                        addScaleHeader(scale, details);

                    if (SectionOrderManager.getInstance().isSectionVisible(5, 2))
                        addScaleOptions(scale, details);
                }
                if (item.getSectionId() == 11) {
                    if (SectionOrderManager.getInstance().isSectionVisible(11, 2))
                        details.add(self.new DetailsRow(27, scale));
                }
                if (item.getSectionId() == 6) {
                    if (previewMode || SectionOrderManager.getInstance().isSectionVisible(6, 2))
                        details.add(self.new DetailsRow(4, Html.fromHtml(getString(ResourceIdTable.playHeader)), 6, 2));
                    if (SectionOrderManager.getInstance().isSectionVisible(6, 2)) {
                        DetailsRow row = self.new DetailsRow(23, scale);
                        row.setOctaveListener(this);
                        details.add(row);
                    }
                }
                if (item.getSectionId() == 7) {
                    if (previewMode || SectionOrderManager.getInstance().isSectionVisible(7, 2))
                        details.add(self.new DetailsRow(4,
                                Html.fromHtml(getString(ResourceIdTable.chordsHeader)),
                                7, 2));
                    if (SectionOrderManager.getInstance().isSectionVisible(7, 2))
                        details.add(self.new DetailsRow(10, scale, false));
                }
                if (item.getSectionId() == 8) {
                    // Staff rows are built only for scales with a non-zero group id.
                    if (scale.getGroupId() != 0) {
                        if (previewMode || SectionOrderManager.getInstance().isSectionVisible(8, 2))
                            details.add(self.new DetailsRow(4,
                                    Html.fromHtml(getString(ResourceIdTable.staffHeader)), 8, 2));
                        if (SectionOrderManager.getInstance().isSectionVisible(8, 2)) {
                            details.add(self.new DetailsRow(2, scale));
                            details.add(self
                                    .new DetailsRow(3, scale));
                        }
                    }
                }
                if (item.getSectionId() == 9) {
                    if (previewMode || SectionOrderManager.getInstance().isSectionVisible(9, 2))
                        details.add(self.new DetailsRow(4,
                                Html.fromHtml(getString(ResourceIdTable.pianoHeader)), 9, 2));

                    if (SectionOrderManager.getInstance().isSectionVisible(9, 2))
                        details.add(self.new DetailsRow(5, scale));
                    if (SectionOrderManager.getInstance().isSectionVisible(9, 2))

                    {
                        // Registers for the fingering callback and asks for cached fingerings,
                        // then builds the rows from whatever the arrays hold now;
                        // onFingeringsLoaded later refreshes the texts.
                        registerListener();
                        AppContainer.getInstance().getServiceClient()
                                .loadCachedFingerings(scale.getGroupId());
                        synchronized (storage) {
                            Spanned left, right;
                            try {
                                left = Html
                                        .fromHtml(leftFingering == null ? "..." : IntArrayFormatter.join(leftFingering, " "));
                                right = Html
                                        .fromHtml(rightFingering == null ? "..." : IntArrayFormatter.join(rightFingering, " "));
                            } catch (NullPointerException ex) {
                                left = Html.fromHtml("...");
                                right = Html.fromHtml("...");
                            }
                            DetailsRow leftDetailsRow = self.new DetailsRow(24,
                                    getContext().getResources().getString(ResourceIdTable.leftHand), left);

                            DetailsRow rightDetailsRow = self.new DetailsRow(25,
                                    getContext().getResources().getString(ResourceIdTable.rightHand), right);


                            details.add(leftDetailsRow);
                            details.add(rightDetailsRow);
                        }
                    }
                }
                if (item.getSectionId() == 10) {
                    if (previewMode || SectionOrderManager.getInstance().isSectionVisible(10, 2))
                        details.add(self.new DetailsRow(4, Html
                                .fromHtml(getString(ResourceIdTable.similarScalesHeader)), 10, 2));
                    if (SectionOrderManager.getInstance().isSectionVisible(10, 2))
                        details.add(self.new DetailsRow(26, ""));
                }
            }
            // As on the chord page, the customize row comes last and its dialog dismissal rebuilds
            // the page without replaying.
            DetailsRow customizeRow = self.new DetailsRow(30, scale);
            customizeRow.setPrimaryClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Dialog dialog = new CustomizeDialog((BaseActivity) getActivity(), 2);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            fillScaleDetails(scale, true);
                        }
                    });
                    dialog.show();
                }
            });
            details.add(customizeRow);
            rebindList(details);

            // Only the first show plays the scale, and only when the host is a BaseActivity.
            if (!playOnDetail && activity instanceof BaseActivity)
                ((BaseActivity) activity).playScale(scale);
        }
    }

    public Chord getChord() {
        return chord;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public Scale getScale() {
        return scale;
    }

    /**
     * The attached activity is kept as the context for views, intents and toasts.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log("onAttach" + activity);
        this.activity = activity;
    }

    public void refreshPreview() {
        playPreview();
    }

    /**
     * Needs a track item already set by showDetails.
     */
    public void setTrackChord(TrackItemChord trackChord, Scale scale) {
        trackItem.setChord(trackChord);
        showDetails(trackItem, scale);
    }

    /**
     * Plays the scale's notes at the octave from settings; the third argument is the inverse of
     * the loop setting, and an IOException is shown as a toast.
     */
    public void playScale2() {
        Log("playScale");
        try {
            if (scale == null) {
                return;
            }
            AppContainer.getInstance().getNotifier().playNotes(scale.getNotes(),
                    AppSettings.getInstance().getOctave(), !AppSettings.getInstance().isLoop());
        } catch (IOException e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches the storage, settings store and chord library and inflates the list; every show
     * method depends on these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log("onCreateView start");

        storage = LocalStorage.getInstance(getContext());
        fingerings = AppContainer.getInstance().getSettingsStore();
        repository = AppContainer.getInstance().getChordDatabase();

        View root = inflater.inflate(LayoutIds.fragmentLookupDetails, container, false);
        listView = (ListView) root.findViewById(ResourceIds2.detailsList);

        // Item clicks matter only for link rows (8 and 9), which run their primary click.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                DetailsRow item = (DetailsRow) parent.getItemAtPosition(position);
                if (item != null) {
                    if (item.getType() == 8 || item.getType() == 9) {
                        item.getPrimaryClick().onClick(view);
                    }
                }
            }

        });

        // A chord progression host is handed this fragment once the view exists.
        if (activity != null && isAdded() && activity instanceof ChordProgressionActivity) {

            ((ChordProgressionActivity) activity).updateDetailsFragment(this);
        }

        // Rater rows are shown only when the rater says it should appear.
        setSectionVisibility(AppRater.getInstance(getContext(),
                AppContainer.getInstance().getPreferenceStore()).shouldShowRater());

        Log("onCreateView end");
        octave = AppSettings.getInstance().getOctave();

        return root;
    }

    /**
     * Makes this fragment the service client's listener, replacing any earlier one.
     */
    public void registerListener() {
        AppContainer.getInstance().getServiceClient().setListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared on destroy so the service client stops calling this fragment.
        if (AppContainer.getInstance().getServiceClient() != null) {
            AppContainer.getInstance().getServiceClient().clearListener();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Visibility is worked out again on pause so the next page build reflects any rating done
        // meanwhile.
        setSectionVisibility(AppRater.getInstance(getContext(),
                AppContainer.getInstance().getPreferenceStore()).shouldShowRater());
    }

    /**
     * Every new key triggers playPreview at once.
     */
    private void setPlayKey(String key) {
        playKey = key;
        playPreview();
    }

    /**
     * Counts a detail view only when unlocked with tier 4 off, while the fragment's view is
     * attached and on screen, and only once per distinct key in a row.
     */
    private void playPreview() {
        if (playKey == null || !AppSettings.getInstance().isUnlocked() || AppSettings.getInstance().isTierEnabled(4))
            return;
        View root = getView();
        if (!isAdded() || root == null || !root.isShown() || playKey.equals(lastPlayKey))
            return;
        lastPlayKey = playKey;
        AppSettings.getInstance().incrementDetailViewCount();
    }

    /**
     * When set, the main chord header shows the chord options row bound to this listener.
     */
    public void setChordOptionsListener(CustomChordDialog.ChordUpdateListener listener) {
        chordOptionsListener = listener;
    }

    /**
     * Takes effect on the next scale page build.
     */
    public void setScaleOptionsListener(ScaleEditDialog.ScaleChangeListener listener) {
        scaleOptionsListener = listener;
    }
}
