/*
 * Grid adapter that lists scales with how closely each matches a base scale. Each cell shows a
 * rendered keyboard of the scale's notes, its root and name with a whole-number percentage, a
 * button that opens the scale, and a border whose colour marks a full match. The grid view also
 * uses getSimilarityPercentage to sort the list, so display and order share one measure.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.KeyboardImageCache;
import com.solnelin.pianocompanionengine.IconFactory;
import com.solnelin.pianocompanionengine.services.JsonUtil;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.Semitone;

import app.piano.ui.SemitoneColors;

import java.util.ArrayList;

public final class SimilarScalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Raw list expected to hold Scale objects; the grid view replaces its contents on the main
     * thread.
     */
    public ArrayList scales;
    public Context context;
    public Scale baseScale;


     /**
      * Counts the notes of scale whose pitch class equals that of any base note, each note counted
      * at most once. It divides the count by the base formula length and rounds to a whole
      * percent, and scales whose formula lengths differ score 0. For example, two seven-note
      * formulas sharing six pitch classes give 6/7 = 0.857, so 85.7, rounded to 86.
      */
     public static float getSimilarityPercentage(final Scale baseScale, final Scale scale) {
        float matches = 0f;
         final int[] noteValues = scale.getNoteValues();
         for (int value : noteValues) {
             final int[] baseNoteValues = baseScale.getNoteValues();
             for (final int n : baseNoteValues) {
                 // Comparing values mod 12 lets notes an octave apart match, such as 2 and 14.
                 if (value % 12 == n % 12) {
                     ++matches;
                     break;
                 }
             }
         }

        float percentage = 0f;
        if(baseScale.formula.length == scale.formula.length) {
            // Math.round on a float returns an int, so the stored percentage is always whole.
            percentage = ((float)Math.round((matches / ((float) baseScale.formula.length)) * 100f));
        }

        return percentage;
    }

    @Override
    public final int getItemCount() {
        return this.scales.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        final SimilarScaleViewHolder h = (SimilarScaleViewHolder) holder;
        Scale baseScale = this.baseScale;
        Context context = this.context;
        Scale scale = (Scale) this.scales.get(pos);

        // A null entry is skipped, so a recycled holder keeps what it showed before.
        if (scale != null) {

            float width = context.getResources().getDimension(R.dimen.relative_scale_piano_width);
            Drawable image = KeyboardImageCache.getInstance(context).renderKeyboard(scale.getNoteValues(),
                    (int) width, scale.root, false);

            h.pianoView.setImageDrawable(image);
            float percentage = getSimilarityPercentage(baseScale, scale);
            // The text reads root, name, then the percentage cut to an int, such as "(86%)".
            h.nameView.setText(scale.root.getName() + " " + JsonUtil.INSTANCE.getScaleDisplayName(scale)
                    + " (" + (int) percentage + "%)");

            h.executeButton.setImageDrawable(IconFactory.defaultGlyphIcon((int) context.getResources().getDimension(R.dimen.chords_view_execute_icon_size)));

            h.executeButton.setOnClickListener(new ScaleClickListener(1, this, scale));

            // Only a score of exactly 100 takes F's colour; every other score takes D's.
            final Semitone semitone = ((int) getSimilarityPercentage(baseScale, scale)) == 100 ? Semitone.F : Semitone.D;

            int color = SemitoneColors.colorFor(semitone);
            final ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(new RectShape());
            shapeDrawable.getPaint().setColor(color);
            shapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
            shapeDrawable.getPaint().setStrokeWidth(context.getResources().getDimension(R.dimen.chords_view_stroke_size));
            h.rootLayout.setBackgroundDrawable(shapeDrawable);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int pos) {
        // context must be an Activity, because its layout inflater is used.
        final View v = ((Activity)context).getLayoutInflater().inflate(R.layout.similar_scale_grid_item, parent, false);
            final SimilarScaleViewHolder holder = new SimilarScaleViewHolder(v);
            holder.rootLayout = (LinearLayout) v.findViewById(R.id.scale_view_item_root);
            holder.nameView = v.findViewById(R.id.similar_scale_name);
            holder.executeButton = (ImageButton) v.findViewById(R.id.execute);
            holder.pianoView = ((ImageView) v.findViewById(R.id.pianoView));

            return holder;
    }
}
