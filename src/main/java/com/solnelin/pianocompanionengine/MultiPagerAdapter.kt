/*
 * One ViewPager adapter serves three page sets, and which constructor runs fixes the set: intro
 * screens (mode 0), paywall feature and review cards (mode 1), or symbol tabs (mode 2). For modes
 * 1 and 2 the constructor also stores the host activity and item list, which instantiateItem then
 * casts to the types that mode expects. Each page is the inflated view itself, so isViewFromObject
 * compares identity and destroyItem removes that same view. In mode 2, tabs other than note values
 * and rests get a lock overlay and a lock prefix in their titles, unless UiHelper.hasFullAccess()
 * is true.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.solnelin.pianochords.R
import colors.ColorTools
import compat.ColorResolver
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class MultiPagerAdapter : PagerAdapter {
    // 0: intro pages, 1: paywall pages, 2: symbol tabs
    val mode: Int
    /**
     * Host activity. instantiateItem casts it to the activity type of the current mode, so a host
     * of another type throws ClassCastException.
     */
    lateinit var context: AppCompatActivity
    /**
     * Star-projected page data that each mode casts to its own element type: ScreenItem, a mix of
     * FeatureInfo and ReviewData, or SymbolTabInfo.
     */
    lateinit var items: ArrayList<*>

    constructor() {
        mode = 0
    }

    constructor(context: PurchaseActivity2, items: ArrayList<Any>) {
        mode = 1
        this.context = context
        this.items = items
    }

    internal constructor(context: SymbolsActivity, tabs: ArrayList<Any>) {
        mode = 2
        this.context = context
        this.items = tabs
    }

    /**
     * All three modes report the list size, so the page count follows items.
     */
    override fun getCount(): Int {
        return when (mode) {
            0 -> items.size
            1 -> items.size
            else -> items.size
        }
    }

    /**
     * Pages are returned directly from instantiateItem, so a page matches its key only by
     * reference identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return when (mode) {
            0 -> view === `object`
            1 -> view === `object`
            else -> view === `object`
        }
    }

    /**
     * Builds the page for position, adds it to container and returns it as its own key. The mode
     * decides the layout and the casts.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): View {
        if (mode == 0) {
            val activity = context as IntroActivity
            val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The view is inflated without a parent, so layout params on the XML root are not
            // applied; it is attached with addView further down.
            val itemView = inflater.inflate(R.layout.content_intro, null)
            val imageView = itemView.findViewById<View>(R.id.intro_img) as ImageView
            val txtitle = itemView.findViewById<View>(R.id.intro_title) as TextView
            val txtdescription = itemView.findViewById<View>(R.id.intro_description) as TextView
            val spinnerLayout = itemView.findViewById<View>(R.id.spinner_layout) as RelativeLayout
            val notationList = itemView.findViewById<View>(R.id.notation_list) as ListView
            // Title and description are string resource ids, resolved against the activity's
            // resources.
            txtitle.text = activity.getResources().getString((@Suppress("UNCHECKED_CAST") (items as ArrayList<ScreenItem>))[position].titleId)
            txtdescription.text = activity.getResources().getString((@Suppress("UNCHECKED_CAST") (items as ArrayList<ScreenItem>))[position].descriptionId)
            imageView.setImageDrawable((@Suppress("UNCHECKED_CAST") (items as ArrayList<ScreenItem>))[position].screenImg)
            val spinnerDetails: SpinnerDetails? = (@Suppress("UNCHECKED_CAST") (items as ArrayList<ScreenItem>))[position].spinnerDetails
            // INVISIBLE keeps the spinner area's space in the layout even when the screen offers
            // no choices.
            spinnerLayout.visibility = if (spinnerDetails == null) View.INVISIBLE else View.VISIBLE
            // The notation list gets an adapter over the spinner's items with the current
            // selection marked. Clicks go through NotationItemClickListener, which receives that
            // same adapter and the spinner details.
            spinnerDetails?.let { spinnerDetail ->
                val items = spinnerDetail.items
                val selectedItem = spinnerDetail.selectedItem
                val notationItemAdapter = NotationItemAdapter(activity, items, selectedItem)
                notationList.adapter = notationItemAdapter
                notationList.onItemClickListener = NotationItemClickListener(notationItemAdapter, spinnerDetail)
            }
            container.addView(itemView)
            return itemView
        } else if (mode == 1) {
            val activity = context as PurchaseActivity2
            val inflater = LayoutInflater.from(activity)
            val content = (items as ArrayList<Any>)[position]
            // Any element that is neither FeatureInfo nor ReviewData throws
            // NoWhenBranchMatchedException, so the list must hold only those two types.
            val itemView = when (content) {
                is FeatureInfo -> {
                    // Inflating with attachToRoot false applies the container's layout params
                    // without attaching the view; addView below attaches it once.
                    val v = inflater.inflate(R.layout.paywall_feature_item, container, false)
                    v.findViewById<TextView>(R.id.txtFeatureTitle).text = activity.getString(content.titleResId)
                    v.findViewById<TextView>(R.id.txtFeatureBody).text = activity.getString(content.bodyResId)
                    v
                }
                is ReviewData -> {
                    val v = inflater.inflate(R.layout.paywall_review_item, container, false)
                    // The quote is wrapped in curly double quotes, and on the next line the
                    // reviewer name is prefixed with an em dash.
                    v.findViewById<TextView>(R.id.txtReviewQuote).text = "\u201C" + activity.getString(content.quoteResId) + "\u201D"
                    v.findViewById<TextView>(R.id.txtReviewName).text = "\u2014 " + content.name
                    v
                }
                else -> throw NoWhenBranchMatchedException()
            }
            container.addView(itemView)
            return itemView
        } else {
            val tabInfo = (@Suppress("UNCHECKED_CAST") (items as ArrayList<SymbolTabInfo>))[position]
            val activity = context as SymbolsActivity
            val inflater = activity.layoutInflater
            var itemView = inflater.inflate(R.layout.symbols_content_layout, null)
            val list = itemView.findViewById<View>(R.id.items_list) as RecyclerView
            // Two columns on wide screens and one otherwise, stacked vertically.
            val layoutManager = StaggeredGridLayoutManager(if (activity.isWideScreen) 2 else 1, StaggeredGridLayoutManager.VERTICAL)
            // Dividers in both orientations draw lines between rows as well as between grid
            // columns.
            list.addItemDecoration(DividerItemDecoration(list.context, LinearLayoutManager.VERTICAL))
            list.addItemDecoration(DividerItemDecoration(list.context, LinearLayoutManager.HORIZONTAL))
            list.setHasFixedSize(true)
            list.layoutManager = layoutManager
            // Each tab fills its cells from its own content list, using its own cell layout
            // resource.
            val adapter = ItemListAdapter()
            @Suppress("UNCHECKED_CAST")
            adapter.items = tabInfo.tabContent as ArrayList<Any>
            adapter.layoutResId = tabInfo.cellLayoutId
            list.adapter = adapter
            // Note values and rests are the free preview tabs. They are identified by title string
            // resource id, and getPageTitle applies the same test.
            val isPreviewTab = tabInfo.tabTitle == com.solnelin.pianochords.R.string.note_values ||
                tabInfo.tabTitle == com.solnelin.pianochords.R.string.rests
            // A tab is locked only when it is not a preview tab and the user lacks full access;
            // otherwise the plain list page is used as is.
            if (!isPreviewTab && !UiHelper.hasFullAccess()) {
                // Wrap in FrameLayout so we can overlay the lock on the real content
                val frame = android.widget.FrameLayout(activity)
                frame.addView(itemView)
                val overlay = android.widget.FrameLayout.LayoutParams(
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                    android.widget.FrameLayout.LayoutParams.MATCH_PARENT
                )
                // A vertical, centred column that stacks the lock icon, the label and the unlock
                // button over the list.
                val overlayView = android.widget.LinearLayout(activity)
                overlayView.orientation = android.widget.LinearLayout.VERTICAL
                overlayView.gravity = android.view.Gravity.CENTER
                // Semi-transparent background over the content
                overlayView.setBackgroundColor(ColorTools.withAlpha(ColorResolver.getColor(overlayView.context, com.solnelin.pianochords.R.color.pc_canvas), 0xD7))
                overlayView.isClickable = true // block scroll passthrough

                val lockIcon = android.widget.TextView(activity)
                lockIcon.text = "\uD83D\uDD12" // 🔒
                lockIcon.textSize = 40f
                lockIcon.gravity = android.view.Gravity.CENTER
                overlayView.addView(lockIcon)

                val lockLabel = android.widget.TextView(activity)
                lockLabel.setText(R.string.progression_library_pro_only)
                lockLabel.textSize = 20f
                lockLabel.setTextColor(ColorResolver.getColor(lockLabel.context, com.solnelin.pianochords.R.color.pc_ink))
                lockLabel.gravity = android.view.Gravity.CENTER
                lockLabel.setTypeface(lockLabel.typeface, android.graphics.Typeface.BOLD)
                overlayView.addView(lockLabel)

                val unlockBtn = android.widget.Button(activity)
                unlockBtn.setText(R.string.unlock_pro_features)
                unlockBtn.setBackgroundResource(com.solnelin.pianochords.R.drawable.bg_pro_button)
                unlockBtn.setTextColor(Color.WHITE)
                unlockBtn.textSize = 17f
                unlockBtn.isAllCaps = false
                unlockBtn.setTypeface(unlockBtn.typeface, android.graphics.Typeface.BOLD)
                // Removing the state list animator drops the default elevation change when the
                // button is pressed.
                unlockBtn.stateListAnimator = null
                run {
                    val h = com.solnelin.pianocompanionengine.ProGate.dpToPx(activity, 28f)
                    val v = com.solnelin.pianocompanionengine.ProGate.dpToPx(activity, 12f)
                    unlockBtn.setPadding(h, v, h, v)
                }
                // The unlock button opens the paywall for the locked symbol pages.
                unlockBtn.setOnClickListener { ProGate.showProGate(4, activity, "symbols") }
                val btnParams = android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
                )
                btnParams.topMargin = com.solnelin.pianocompanionengine.ProGate.dpToPx(activity, 16f)
                overlayView.addView(unlockBtn, btnParams)

                // The overlay is added after the list, so it draws on top of it and, being
                // clickable, receives the touches.
                frame.addView(overlayView, overlay)
                // The frame replaces itemView, so the wrapper is what gets added, returned and
                // later removed by destroyItem.
                itemView = frame
            }
            container.addView(itemView)
            return itemView
        }
    }

    /**
     * Removes the same view that instantiateItem returned, whatever the mode.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        when (mode) {
            0 -> container.removeView(`object` as View)
            1 -> container.removeView(`object` as View)
            else -> container.removeView(`object` as View)
        }
    }

    /**
     * Only symbol tabs have titles; the other modes fall back to the PagerAdapter default.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        if (mode == 2) {
            val activity = context as SymbolsActivity
            val titleId = (@Suppress("UNCHECKED_CAST") (items as ArrayList<SymbolTabInfo>))[position].tabTitle
            val title = activity.getResources().getString(titleId)
            // Locked tabs show the lock emoji, a space and then the resolved title.
            return if (titleId == com.solnelin.pianochords.R.string.note_values ||
                titleId == com.solnelin.pianochords.R.string.rests ||
                com.solnelin.pianocompanionengine.UiHelper.hasFullAccess()) {
                title
            } else {
                "\uD83D\uDD12 $title"
            }
        }
        return super.getPageTitle(position)
    }
}
