/*
 * RecyclerView view holder that only wraps the given item view and adds no state.
 */
package app.stage;

import android.view.View;

public final class PedalViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
   public PedalViewHolder(View view) {
      super(view);
   }
}
