/*
 * On a row tap, this marks that row as the adapter's selection and redraws the list. It then
 * passes the callback's index for that position to its action; a null entry throws.
 */
package com.solnelin.pianocompanionengine

class NotationItemClickListener(val notationAdapter: com.solnelin.pianocompanionengine.NotationItemAdapter, val chordCallback: com.solnelin.pianocompanionengine.SpinnerDetails) : android.widget.AdapterView.OnItemClickListener {
	 override fun onItemClick(parent: android.widget.AdapterView<*>?, itemView: android.view.View?, position: kotlin.Int, id: kotlin.Long): kotlin.Unit {
		notationAdapter.selected = position;
		notationAdapter.notifyDataSetChanged();
		chordCallback.action.invoke(chordCallback.indexes[position]!!)
	}
}
