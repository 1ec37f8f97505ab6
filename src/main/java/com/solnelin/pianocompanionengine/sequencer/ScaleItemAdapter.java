/*
 * List adapter that shows each ModeDegrees item as two HTML-formatted lines, its degree names and
 * its chord names, both built for the adapter's root semitone and label format. Rows are recycled
 * through a ViewHolder stored in the view tag, so each row's text views are looked up only once.
 */
package com.solnelin.pianocompanionengine.sequencer;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnelin.pianocompanionengine.LayoutIds;
import com.solnelin.pianocompanionengine.ResourceIds2;
import com.solnelin.pianocompanionengine.services.ModeDegrees;
import com.solnelin.pianocompanionengine.services.Semitone;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ScaleItemAdapter extends ArrayAdapter {
    private final Object lock = new Object();
    private ArrayList items;
    Semitone rootSemitone;
    DegreeLabels.LabelFormat labelFormat;

    public ScaleItemAdapter(Context context, int resource, ArrayList items, Semitone rootSemitone, DegreeLabels.LabelFormat labelFormat) {
        super(context, resource, items);
        this.items = items;
        this.rootSemitone = rootSemitone;
        this.labelFormat = labelFormat;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;

        // A row is inflated only when there is no view to recycle; a recycled view already carries
        // its holder as the tag.
        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(LayoutIds.layoutScaleItem, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(ResourceIds2.nameText);
            holder.detailView = (TextView) view.findViewById(ResourceIds2.detailText);

            view.setTag(holder);

        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();

        }

        ModeDegrees item = (ModeDegrees) getItem(position);

        // A null item leaves a recycled row showing its earlier text.
        if (item != null) {
            // Html.fromHtml turns the markup returned by degreeNames and chordNames into styled
            // text.
            holder.nameView.setText(Html.fromHtml(item.degreeNames(labelFormat, rootSemitone)));
            holder.detailView.setText(Html.fromHtml(item.chordNames(labelFormat, rootSemitone)));
        }

        return view;
    }

    static final Pattern HTML_TAG_PATTERN = Pattern.compile("<[^>]+>");

    static class ViewHolder {
        TextView nameView;
        TextView detailView;
    }

}
