/*
 * Builds list rows that each show one scale: a piano view drawn from the scale, the root's name,
 * and the scale's display name rendered from HTML. Rows use the view-holder pattern. A new row is
 * inflated once, its child views are looked up and stored as the row's tag, and recycled rows get
 * them back from that tag.
 */
package com.solnelin.pianocompanionengine.scales;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnelin.pianochords.R;
import com.solnelin.pianocompanionengine.PianoView;
import com.solnelin.pianocompanionengine.services.JsonUtil;
import com.solnelin.pianocompanionengine.services.Scale;

import java.util.List;
import java.util.regex.Pattern;

public final class ReverseRowAdapter extends android.widget.ArrayAdapter {

    private static final Pattern HTML_PATTERN = Pattern.compile("<[^>]+>");

    public ReverseRowAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ReverseRowHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing false for attachToRoot lets the list attach the row itself.
            row = inflater.inflate(R.layout.reverse_row, parent, false);
            holder = new ReverseRowHolder();

            holder.pianoView = (PianoView)row.findViewById(R.id.pianoView);
            // Auto-scroll is set only when the row is created, and recycled rows keep that
            // setting.
            holder.pianoView.setAutoScroll(true);

            holder.nameView = (TextView)row.findViewById(R.id.name);
            holder.descriptionView = (TextView)row.findViewById(R.id.description);
            row.setTag(holder);
        } else {
            holder = (ReverseRowHolder)row.getTag();
        }

        // Items are cast to Scale, so the list must hold only Scale objects. A null item skips the
        // update, and a recycled row then keeps showing its previous scale.
        Object obj = getItem(position);
        if (obj != null) {
            Scale scale = (Scale)obj;
            holder.pianoView.setChordFromSource(scale);

            holder.nameView.setText(scale.root.getName());
            // fromHtml turns markup in the display name into styled text instead of showing the
            // tags literally.
            holder.descriptionView.setText(android.text.Html.fromHtml(JsonUtil.INSTANCE.getScaleDisplayName(scale)));
        }

        return row;
    }
}
