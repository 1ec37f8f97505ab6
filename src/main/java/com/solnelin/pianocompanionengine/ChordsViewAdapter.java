/*
 * Binds a list of Chord objects to RecyclerView rows. Each row gets an outline coloured by the
 * bass note, a name and tag, an execute button whose icon and click mode follow actionMode, and
 * either a keyboard image from KeyboardImageCache or a text list of notes, depending on
 * AppSettings.hiddenKeyboard. When scales are off the list is cut to three rows and the second and
 * third are faded. The context must be an Activity, since row views are inflated through it.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.recyclerview.widget.RecyclerView;

import app.piano.ui.SemitoneColors;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.services.Chord;
import com.solnelin.pianocompanionengine.services.ChordFormatter;
import com.solnelin.pianocompanionengine.services.RemoteSettingValue;

import java.util.ArrayList;

/**
 * Chords view adapter.
 */
public final class ChordsViewAdapter extends RecyclerView.Adapter {
    
    /**
     * Chord collection.
     */
    public ArrayList<Chord> chords;
    
    /**
     * Holder for component.
     */
    public ChordViewHolder holder;
    
    /**
     * View context.
     */
    public Context context;
    
    /**
     * Action offered by the execute button.
     */
    public PlayOrAddMode actionMode;

    /**
     * Get items count.
     * @return hard coded count if scales are off
     */
    @Override
    public int getItemCount() {
        // Without scales at most three chords show: ten chords give 3, two chords give 2.
        ArrayList<Chord> localChords = chords;
	    return !AppSettings.instance.scalesEnabled 
                ? Math.min(localChords.size(), 3) 
                : localChords.size();
    }

    /**
     * Bind ui to model.
     * @param holder holder for component
     * @param index index of item
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        final ChordViewHolder chordHolder = (ChordViewHolder) holder;
        final Chord chord = chords.get(index);
        final Context localContext = context;
        RemoteSettingValue bass = chord.bassInfo;
        // The bass source is taken as one-based and shifted to a zero-based colour index, then
        // wrapped to twelve below: source 1 gives colour 0, source 14 gives 13 % 12 = 1. No bass
        // falls back to colour 0.
        int position = bass == null 
                ? 0 
                : bass.getSource() - 1;
        final int chromaticColor = SemitoneColors.chromaticColors[position % 12];
        final ShapeDrawable sd = new ShapeDrawable();
        sd.setShape(new RectShape());
        sd.getPaint().setColor(chromaticColor);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        // Stroke style draws only the rectangle's outline, so the row's content stays visible
        // inside the coloured border.
        sd.getPaint().setStrokeWidth(localContext
                .getResources().getDimension(R.dimen.chords_view_stroke_size));
        chordHolder.rootLayout.setBackgroundDrawable(sd);
        AppSettings appSettings = AppSettings.instance;
        // Rows are recycled, so any fade left by an earlier bind at index 1 or 2 is cleared before
        // this index is styled.
        chordHolder.rootLayout.clearAnimation();
        if (!appSettings.scalesEnabled) {
            if (index == 1) {
                final View root = chordHolder.rootLayout;
                // A zero-length animation with fillAfter holds the view at a fixed alpha: half for
                // the second row, a quarter for the third.
                final Animation alpha =
                        new AlphaAnimation(0.5F, 0.5F);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                root.startAnimation(alpha);
            }
            if (index == 2) {
                final View root = chordHolder.rootLayout;
                final Animation alpha =
                        new AlphaAnimation(0.25F, 0.25F);
                alpha.setDuration(0);
                alpha.setFillAfter(true);
                root.startAnimation(alpha);
            }
        }

        // The tag is set to empty when there is no bass, so a recycled row shows no stale tag.
        chordHolder.tagView.setText(
                bass == null ? "" : UiHelper.applySuperscript(bass.getValue())
        );
        chordHolder.nameView.setText(
                UiHelper.applySuperscript(ChordFormatter.baseNameOf(chord))
        );

        // Click mode 0 is used for add and 1 for play; for any other mode the button keeps what
        // the recycled row had.
        switch (actionMode) {
            case add:
                chordHolder.executeButton.setImageDrawable(
                        IconFactory.plusSquareIcon(
                                localContext
                                .getResources()
                                .getDimensionPixelSize(R.dimen.chords_view_execute_icon_size),
                                IconFactory.whiteColor
                        )
                );
                chordHolder.executeButton.setOnClickListener(
                        new ChordClickListener(this, chord, 0));
                break;
            case play:
                chordHolder.executeButton.setImageDrawable(
                        IconFactory.defaultGlyphIcon(
                                localContext
                                        .getResources()
                                        .getDimensionPixelSize(R.dimen.chords_view_execute_icon_size)
                        )
                );
                chordHolder.executeButton.setOnClickListener(
                        new ChordClickListener(this, chord, 1));
                break;
            default:
                break;
        }
        // Both visibilities are set on each bind because a recycled row may have shown the other
        // view.
        if (appSettings.hiddenKeyboard) {
            chordHolder.pianoView.setVisibility(View.GONE);
            chordHolder.notesView.setVisibility(View.VISIBLE);
            AppContainer container = AppContainer.INSTANCE;
            chordHolder.notesView.setText(container.chordFilter.describeChord(
                    container.chordBuilder, chord,
                    appSettings.parallelNotation));
        }
        else {
            chordHolder.pianoView.setVisibility(View.VISIBLE);
            chordHolder.notesView.setVisibility(View.GONE);
            // Passing false asks for the half-height keyboard; drawables are cached by size flag,
            // width, root and notes, so repeated binds of the same chord reuse one bitmap.
            chordHolder.pianoView.setImageDrawable(
                    KeyboardImageCache.getInstance(localContext)
                            .renderKeyboard(chord.notes, (int) localContext.
                                            getResources().
                                            getDimension(
                                                    R.dimen.chords_view_piano_width
                                            ),
                                    chord.root, false)
            );
        }

        // Tapping anywhere on the row gives click mode 2, distinct from the execute button's 0 or
        // 1.
        chordHolder.rootLayout.setOnClickListener(new ChordClickListener(this, chord, 2));
    }

    /**
     * Create holder for list item ui component.
     * @param parent parent view group
     * @param index view type
     * @return ui holder associated with item
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int index) {
        // The cast throws ClassCastException if context is not an Activity.
        Activity activity = (Activity) context;
        // Passing the parent with false lets the layout use the parent's layout params while
        // leaving attachment to the RecyclerView.
        View v = activity
                .getLayoutInflater()
                .inflate(R.layout.chords_view_list_item, parent, false);
        // The shared holder field is overwritten on each call, so it refers to the row created
        // last.
        holder = new ChordViewHolder(v);
        holder.nameView = v.findViewById(R.id.chord_name);
        holder.tagView = v.findViewById(R.id.chord_tag);
        holder.executeButton = v.findViewById(R.id.execute);
        holder.rootLayout = v.findViewById(R.id.chords_view_item_root);
        holder.pianoView = v.findViewById(R.id.pianoView);
        holder.notesView = v.findViewById(R.id.notesTv);
        return holder;
    }
}
