/*
 * Binds a list of scales to RecyclerView rows. Each row shows a keyboard icon, the root and scale
 * name with a match percentage against one reference scale, and a lookup button.
 * computeMatchPercent compares pitch classes; a full 100 percent picks the exact-match outline
 * colour, and any other result picks the partial-match colour. The lookup button opens
 * ScaleLookupFragmentActivity for that scale's group and root. replaceScales refills the held list
 * in place and refreshes all rows.
 */
package com.solnelin.pianocompanionengine.scales;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import colors.ChordColors;

import com.solnelin.pianocompanionengine.BaseActivity;
import com.solnelin.pianocompanionengine.DimenIds;
import com.solnelin.pianocompanionengine.IconDrawables;
import com.solnelin.pianocompanionengine.KeyboardBitmapFactory;
import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ViewIds;
import com.solnelin.pianocompanionengine.services.Scale;
import com.solnelin.pianocompanionengine.services.ScaleService;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;

/*
 * Adapter showing scales with their match percentage against a reference scale
 * */
class ScaleRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * The constructor swaps this empty list for the caller's own list, so replaceScales changes
     * that caller-owned list.
     */
    private ArrayList scales = new ArrayList();
    private Context context;
    private Scale referenceScale;

    public ScaleRecyclerAdapter(Context context, ArrayList scales, Scale referenceScale) {
        this.context = context;
        this.scales = scales;
        this.referenceScale = referenceScale;
    }

    private void bindItemActions(final ScaleViewHolder holder, final Scale scale)
    {
        //lookup
        holder.lookupButton.setImageDrawable(IconDrawables.createLookupIcon(getIconSize()));
        // Opens the lookup screen with the scale's group id, mode 1, the force-back flag and the
        // scale's root.
        holder.lookupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(context, ScaleLookupFragmentActivity.class);
                intent.putExtra(ScaleLookupFragmentActivity.COMPANION.getScaleKey(),
                        scale.getGroupId());
                intent.putExtra(ScaleLookupFragmentActivity.COMPANION.getModeKey(), 1);
                intent.putExtra(ScaleLookupFragmentActivity.COMPANION.getForceBackKey(), true);
                BaseActivity.Companion.putSemitoneExtra(intent, ScaleLookupFragmentActivity.COMPANION.getRootKey(), scale.getRoot());
                context.startActivity(intent);
            }
        });

        // Only an exact 100 percent gets the exact-match colour; every lower value, including 0
        // for scales with different note counts, gets the partial-match colour.
        final int color = ChordColors.colorOf(
            getMatchPercent(referenceScale, scale) == 100 ?
                Semitone.Companion.exactMatch() : Semitone.Companion.partialMatch()
        );
        // A new stroked rectangle is made on every bind and used as the row background, so the
        // outline colour always follows the current scale.
        final ShapeDrawable rectShapeDrawable = new ShapeDrawable();
        rectShapeDrawable.setShape(new RectShape());
        rectShapeDrawable.getPaint().setColor(color);
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        rectShapeDrawable.getPaint().setStrokeWidth(context.getResources().getDimension(DimenIds.strokeWidth));
        holder.rowLayout.setBackgroundDrawable(rectShapeDrawable);

    }

    public int getIconSize() {
        // The dimension resource is already in pixels.
        return (int) context.getResources().getDimension(DimenIds.listIconSize);
    }

    public void bindScale(final ScaleViewHolder holder, int position) {
        final Scale scale = (Scale) scales.get(position);

        // A null entry leaves the row's views as they were.
        if (scale != null) {
            final Drawable icon = KeyboardBitmapFactory.getInstance(context).getDrawable(scale.getSemitoneValues(), (int) context.getResources().getDimension(DimenIds.bitmapSize), scale.getRoot());
            holder.iconView.setImageDrawable(icon);

            // The percentage is already rounded, so the int cast only drops ".0". For example, 6
            // of 7 shared notes shows " (86%)".
            String percent = " (" + (int) computeMatchPercent(referenceScale, scale) + "%)";
            holder.nameText.setText(scale.getRoot().getName() + " " + ScaleService.Companion.formatScale(scale) + percent);

            bindItemActions(holder, scale);
        }

    }

    @Override
    public ScaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context must be an Activity, because its LayoutInflater is used here.
        final View view = ((Activity) context).getLayoutInflater().inflate(LayoutIds.scaleRecyclerItem, parent, false);
        final ScaleViewHolder mh = new ScaleViewHolder(view);

        mh.rowLayout = (LinearLayout) view.findViewById(ViewIds.rowLayout);
        mh.nameText = (TextView) view.findViewById(ViewIds.scaleTitleText);
        mh.lookupButton = (ImageButton) view.findViewById(ViewIds.lookupButton);
        mh.iconView = (ImageView) view.findViewById(ViewIds.pianoView);

        return mh;
    }

    /*
    Returns the percentage of matched notes between two scales
     */
    public float computeMatchPercent(Scale referenceScale, Scale scale) {
        // Counts the notes of scale whose pitch class, value mod 12, appears anywhere in the
        // reference. The break counts each note at most once, while duplicate pitch classes in
        // scale are each counted.
        float count = 0;
        for (int semi1 : scale.getSemitoneValues()) {
            for (int semi2 : referenceScale.getSemitoneValues()) {
                if (semi1 % 12 == semi2 % 12) {
                    count++;
                    break;
                }
            }
        }

        // Only scales with the same note count are compared; any other length gives 0 however many
        // notes match.
        if (referenceScale.getSemitones().length == scale.getSemitones().length) {
            // Divides by the reference's note count and rounds. For example, 6 of 7 gives 85.71,
            // which rounds to 86.
            return Math.round(count / referenceScale.getSemitones().length * 100);
        } else {
            return 0;
        }
    }

    /**
     * Returns the same rounded value as an int, so 100 means every note matched and the note
     * counts are equal.
     */
    public int getMatchPercent(Scale referenceScale, Scale scale)
    {
        return (int)computeMatchPercent(referenceScale, scale);
    }

    @Override
    public int getItemCount() {
        return scales.size();
    }

    public void replaceScales(ArrayList scales) {
        // Clears and refills the same list object, then refreshes every row.
        this.scales.clear();
        for (Object scale : scales) {
            this.scales.add((Scale) scale);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindScale((ScaleViewHolder) holder, position);
    }

    /**
     * The adapter assigns these views in onCreateViewHolder after construction.
     */
    public static class ScaleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public LinearLayout rowLayout;
        public ImageView iconView;
        public ImageButton lookupButton;

        ScaleViewHolder(View v) {
            super(v);
        }
    }
}
