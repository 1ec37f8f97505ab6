/*
 * Builds one page view per ScreenItem for a ViewPager: each page shows the item's title and
 * description strings and its drawable, plus a tappable list when spinner details are present.
 * Tapping a row moves the bold selection, redraws the list and passes the row's mapped value from
 * indexes to the item's action. A page is added to the container when instantiated and removed
 * when destroyed, and the inflated root view itself serves as the page key.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter

/** Pager of intro screens, each with a title, description, image and an optional choice list. */
class ScreenPagerAdapter(
    private var mContext: Context,
    private var mListScreen: List<ScreenItem>,
) : PagerAdapter() {

    /**
     * The object is the root view returned by instantiateItem, so the cast holds for pages made by
     * this adapter.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = mListScreen.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null parent the root's XML layout params are not applied; the view is attached by
        // addView below instead.
        val layoutScreen = inflater.inflate(R.layout.layout_screen, null)
        val imgSlide = layoutScreen.findViewById<ImageView>(R.id.intro_img)
        val title = layoutScreen.findViewById<TextView>(R.id.intro_title)
        val description = layoutScreen.findViewById<TextView>(R.id.intro_description)
        val spinnerLayout = layoutScreen.findViewById<RelativeLayout>(R.id.spinner_layout)
        val spinnerList = layoutScreen.findViewById<ListView>(R.id.spinner_list)
        title.text = mContext.resources.getString(mListScreen[position].titleId)
        description.text = mContext.resources.getString(mListScreen[position].descriptionId)
        imgSlide.setImageDrawable(mListScreen[position].screenImg)
        val spinnerDetails = mListScreen[position].spinnerDetails
        // INVISIBLE still reserves the list's space in the layout, unlike GONE.
        spinnerLayout.visibility = if (spinnerDetails != null) View.VISIBLE else View.INVISIBLE
        if (spinnerDetails != null) {
            val notationAdapter = NotationAdapter(mContext, spinnerDetails.items, spinnerDetails.selectedItem)
            spinnerList.adapter = notationAdapter
            // itemPosition is a row index into items, so indexes must be at least as long as items
            // or the lookup throws. Example: items ["A","B"] and indexes [3,7]; tapping row 1
            // bolds "B" and calls action(7).
            spinnerList.setOnItemClickListener { _, _, itemPosition, _ ->
                notationAdapter.select(itemPosition)
                notationAdapter.notifyDataSetChanged()
                spinnerDetails.action.invoke(spinnerDetails.indexes[itemPosition])
            }
        }
        container.addView(layoutScreen)
        return layoutScreen
    }

    /**
     * Matches by identity because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /** Text list that shows the selected entry in bold with its own colour. */
    private class NotationAdapter(
        private val context: Context,
        private val items: Array<String>,
        private var selected: Int,
    ) : BaseAdapter() {

        override fun getItem(position: Int): String = items[position]

        fun select(position: Int) {
            selected = position
        }

        override fun getCount(): Int = items.size

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * Recycled rows keep their previous typeface and colour, so both branches set them. A
         * fresh row is inflated from spinner_item, whose root must be a TextView or the cast
         * fails.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val textView = convertView as? TextView
                ?: LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false) as TextView
            textView.text = items[position]
            if (position == selected) {
                textView.setTypeface(null, Typeface.BOLD)
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.selected_text))
                return textView
            }
            textView.setTypeface(null, Typeface.NORMAL)
            textView.setTextColor(ContextCompat.getColor(textView.context, R.color.normal_text))
            return textView
        }
    }

    /**
     * titleId and descriptionId are string resource ids, resolved when the page is instantiated.
     */
    data class ScreenItem(
        var titleId: Int,
        var descriptionId: Int,
        var screenImg: Drawable,
        var spinnerDetails: SpinnerDetails? = null,
    )

    /**
     * selectedItem is the row index into items shown bold at first; indexes maps each row to the
     * value handed to action.
     */
    data class SpinnerDetails(
        var items: Array<String>,
        var indexes: Array<Int>,
        var selectedItem: Int,
        var action: (Int) -> Unit,
    )
}
