/*
 * Resets a row view's drag state. If the view's tag holds a saved elevation as a Float, that value
 * is handed to a helper. The tag is then cleared, both translations are zeroed and full opacity is
 * restored.
 */
package com.solnelin.pianocompanionengine

class TouchHelperCallback(val adapter: com.solnelin.pianocompanionengine.ScaleDialog) : androidx.recyclerview.widget.x_2() {
	init {
	a = -1
	}
	 override fun c(recyclerView: androidx.recyclerview.widget.RecyclerView, viewHolder: androidx.recyclerview.widget.r1_2): kotlin.Unit {
		val v = viewHolder.itemView;
		val originalElevation = v.getTag(com.solnelin.pianochords.R.id.item_touch_helper_previous_elevation);
		if (originalElevation is kotlin.Float) {
			k2.o0_2.s(v, originalElevation)
		}
		// Clearing the tag keeps a later reset from reusing a stale saved value.
		v.setTag(com.solnelin.pianochords.R.id.item_touch_helper_previous_elevation, null);
		v.setTranslationX(0.0f);
		v.setTranslationY(0.0f);
		viewHolder.itemView.setAlpha(1.0f);
	}
}
