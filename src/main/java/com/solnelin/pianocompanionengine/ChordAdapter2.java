/*
 * Binds chord cards in a RecyclerView. Each card gets a stroked border coloured by voicing, the
 * voicing name, the root symbol, a keyboard image or note text, and an action button whose
 * behaviour depends on the picker mode. In add mode the button broadcasts the chord as JSON to the
 * app's own package. In play mode it opens the chord lookup screen for that chord and root.
 * Tapping the card itself plays the chord's intervals in both modes. Without the tier-2 setting
 * the list is cut to three cards, and the second and third are faded.
 */
package com.solnelin.pianocompanionengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnelin.pianocompanionengine.sequencer.TrackItemChord;

import java.io.IOException;
import java.util.List;

public class ChordAdapter2 extends RecyclerView.Adapter {
    private com.solnelin.pianocompanionengine.services.Scale selectionCallback;
    /**
     * Chooses the button icon and action in bindChord, and whether tapping the card plays sound.
     */
    private ChordGroupPickerView.ExecuteType mode;
    private List chords;
    private Context context;
    private float scale = 1.0f;
    /**
     * Replaced by every onCreateViewHolder call with the holder it just built.
     */
    private ChordViewHolder holder = null;
    /**
     * Overwritten by every bindItem call with the chord at the position being bound.
     */
    private com.solnelin.pianocompanionengine.services.Chord selectedChord;

    public ChordAdapter2(Context context, List chords1, ChordGroupPickerView.ExecuteType mode1, com.solnelin.pianocompanionengine.services.Scale selectionCallback) {
        chords = chords1;
        this.context = context;
        mode = mode1;
        this.selectionCallback = selectionCallback;
    }

    public static class ChordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public ImageView imageView;
        public ImageButton playButton;
        public LinearLayout container;
        public TextView detailView;

        ChordViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void bindChord(ChordViewHolder holder, final com.solnelin.pianocompanionengine.services.Chord chord, int position) {
        // Voicing indices start at 1 here, so index 3 gives colour index 2; a chord with no
        // voicing uses colour 0, the same as index 1.
        int voicingIndex = chord.getVoicing() == null ? 0 : chord.getVoicing().getIndex() - 1;
        int color = ChordColors.ColorUtils.colorForIndex(voicingIndex);
        // Only a rectangular outline is drawn, in the voicing colour, with its width taken from a
        // dimension resource.
        ShapeDrawable sd = new ShapeDrawable();
        sd.setShape(new RectShape());
        sd.getPaint().setColor(color);
        sd.getPaint().setStyle(Paint.Style.STROKE);
        sd.getPaint().setStrokeWidth(context.getResources().getDimension(DimenIds.strokeWidth));
        holder.container.setBackgroundDrawable(sd);

        // Without the full feature set the second and third items are shown faded
        holder.container.clearAnimation();
        if (!AppSettings.getInstance().isTier2Enabled()) {
            if (position == 1) {
                // A zero-length animation sets the second card to half opacity and the third to a
                // quarter.
                fadeView(holder.container, .5f);
            } else if (position == 2) {
                fadeView(holder.container, .25f);
            }
        }

        // A missing voicing gives an empty title.
        holder.titleView.setText(ChordTextHelper.formatSuperscript(chord.getVoicing() == null ? "" : chord.getVoicing().getName()));
        holder.subtitleView.setText(ChordTextHelper.formatSuperscript(ChordSymbols.getRootSymbol(chord)));
        switch (mode) {
            case add: {
                holder.playButton.setImageDrawable(IconDrawables.createPlusIcon2(getThumbnailSize()));
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chord is wrapped in a TrackItemChord and serialised to JSON under
                        // "tag_chord"; setPackage limits delivery to this app's package.
                        Intent intent = new Intent("com.solnelin.pianocompanionengine.BaseGridActivity");
                        intent.putExtra("tag_chord", JsonUtils.toJson(new TrackItemChord(chord)));
                        intent.setPackage(context.getPackageName());
                        context.sendBroadcast(intent);
                    }
                });
            }
            break;
            case play: {
                holder.playButton.setImageDrawable(IconDrawables.createColoredIconU(getThumbnailSize()));
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the chord key and its root semitone as extras to the lookup
                        // screen.
                        Intent intent = new Intent(context, ChordsLookupFragmentActivity.class);
                        intent.putExtra("selected_chord", chord.getKey());
                        BaseActivity.Companion.putSemitoneExtra(intent, "selected_root", chord.getRoot());
                        context.startActivity(intent);
                    }
                });
            }
            break;
        }

        // When the keyboard is hidden the note text replaces the image; the other branch restores
        // the image and hides the note text for recycled cards.
        if (AppSettings.getInstance().isHiddenKeyboard()) {
            holder.imageView.setVisibility(View.GONE);
            holder.detailView.setVisibility(View.VISIBLE);
            // The note text comes from the chord database and uses the parallel-notation setting.
            holder.detailView.setText(AppContainer.getInstance().getChordDatabase().getNotesText(AppContainer.getInstance().getSettingsStore(), chord, AppSettings.getInstance().getParallelNotation()));
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.detailView.setVisibility(View.GONE);
            // The keyboard drawable is sized from the icon dimension, truncated to whole pixels,
            // and shows the chord's intervals from its root.
            holder.imageView.setImageDrawable(KeyboardBitmapFactory.getInstance(context).getDrawable(chord.getIntervals(), (int) context.getResources().getDimension(DimenIds.iconSize), chord.getRoot()));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == ChordGroupPickerView.ExecuteType.play || mode == ChordGroupPickerView.ExecuteType.add) {
                    try {
                        // Plays with the octave and chord duration taken from settings; an
                        // IOException is only printed, so that tap makes no sound.
                        AppContainer.getInstance().getNotifier().playNotes(chord.getIntervals(), AppSettings.getInstance().getOctave(), true, AppSettings.getInstance().getChordDuration());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Equal start and end alpha, zero duration and fillAfter hold the view at that alpha until
     * clearAnimation is called; for example, level 0.25 keeps a card at quarter opacity.
     */
    private void fadeView(View v, float level) {
        android.view.animation.Animation anAlpha = new AlphaAnimation(level, level);
        anAlpha.setDuration(0);
        anAlpha.setFillAfter(true);
        v.startAnimation(anAlpha);
    }

    public int getThumbnailSize() {
        // The dimension resource is already in pixels.
        return context.getResources().getDimensionPixelSize(DimenIds.thumbnailSize);
    }

    /**
     * Records the chord at this position, then binds it into the holder.
     */
    public void bindItem(ChordViewHolder holder, int position) {
        selectedChord = (com.solnelin.pianocompanionengine.services.Chord) chords.get(position);
        bindChord(holder, selectedChord, position);
    }

    @Override
    public ChordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is cast to Activity to reach its inflater, so the adapter must be built with
        // an Activity context.
        View view = ((Activity) context).getLayoutInflater().inflate(LayoutIds.chordCardLayout, parent, false);
        holder = new ChordViewHolder(view);
        holder.subtitleView = view.findViewById(ViewIds.resIdLowerA0);
        holder.titleView = view.findViewById(ViewIds.resIdLowerD0);
        holder.playButton = view.findViewById(ViewIds.resIdLowerW1);
        holder.container = view.findViewById(ViewIds.resIdLowerJ0);
        holder.imageView = view.findViewById(ViewIds.resIdLowerR5);
        holder.detailView = view.findViewById(ViewIds.resIdN4);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Without the full feature set at most three chords are listed
        if (!AppSettings.getInstance().isTier2Enabled()) {
            // For example, ten chords give 3 cards and two chords give 2.
            return Math.min(chords.size(), 3);
        } else {
            return chords.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ChordViewHolder) holder, position);
    }
}
