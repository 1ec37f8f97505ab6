/*
 * Builds the rows of a details list for one of three subjects: a scale (showScaleDetails), a chord
 * (showChordDetails) or a progression track item (fillDetails). Each builder collects ListRowItem
 * rows in a fresh list and hands it to rebindList, which installs a new adapter while keeping the
 * scroll position. The scale and chord builders walk the sections in the order SectionOrderManager
 * returns, adding rows only for visible sections. Scale fingerings may arrive later:
 * onFingeringsLoaded fills the shared leftFingering and rightFingering fields under a lock on
 * fingeringConverter, and refreshFingeringText patches the rows already shown. onCreateView must
 * run before any builder, because it sets the services, the list view and the lock object they use
 * through !!.
 */
package com.solnelin.pianocompanionengine.scales

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast

import compat.ColorResolver
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.BaseFragment
import com.solnelin.pianocompanionengine.BaseGridActivity
import com.solnelin.pianocompanionengine.CheckChangeListener
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.AppRater
import com.solnelin.pianocompanionengine.RootPopupController
import com.solnelin.pianocompanionengine.RootSelectionCallback
import com.solnelin.pianocompanionengine.SectionOrderManager
import com.solnelin.pianocompanionengine.SelectionListener
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.dto.ScaleFingeringDto
import com.solnelin.pianocompanionengine.sequencer.ChordProgressionActivity
import com.solnelin.pianocompanionengine.sequencer.TrackItem
import com.solnelin.pianocompanionengine.sequencer.TrackItemChord
import com.solnelin.pianocompanionengine.sequencer.TrackItemType
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.ChordFormatter
import com.solnelin.pianocompanionengine.services.ChordResult
import com.solnelin.pianocompanionengine.services.ChordSuggester2
import com.solnelin.pianocompanionengine.services.ChordUtils
import com.solnelin.pianocompanionengine.services.BillingClient2
import com.solnelin.pianocompanionengine.services.HistoryService
import com.solnelin.pianocompanionengine.services.HistoryStore
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Scale
import com.solnelin.pianocompanionengine.services.ScaleService
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.ScaleFingeringLoader
import com.solnelin.pianocompanionengine.services.ServiceLocator
import com.solnelin.pianocompanionengine.userlibrary.UserLibraryActivity
import com.solnelin.pianocompanionengine.services.ServiceRuntimeException
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

import java.io.IOException
import java.lang.reflect.Type

/**
 * Builds the detail list for a scale, a chord, or a track item. Fingerings reach it through
 * the ServiceClient's callback (onFingeringsLoaded).
 */
open class LookupDetailsFragment : BaseFragment(), BillingClient2 {
    /**
     * Prefixes every message with the class name before handing it to the base logger, so this
     * fragment's lines can be told apart.
     */
    final override fun Log(text: String) {
        super.Log("LookupDetailsFragment:$text")
    }

    @JvmField
    var chordsActivity: ChordsLookupFragmentActivity? = null
    @JvmField
    var scaleActivity: ScaleLookupFragmentActivity? = null
    /**
     * Set in onCreateView; rebindList does nothing while it is null, but refreshFingeringText and
     * showRootPopup dereference it with !!.
     */
    @JvmField
    var listView: ListView? = null
    /**
     * The subject of the scale view, and also the scale paired with a track item in fillDetails;
     * onFingeringsLoaded matches fingerings against its root.
     */
    @JvmField
    var scale: Scale? = null
    /**
     * The chord being shown; in fillDetails it is the track chord after its inversion and root
     * have been applied.
     */
    @JvmField
    var chord: Chord? = null
    /**
     * The track item whose details are shown; the companion functions replace its chord and then
     * rebuild the list from it.
     */
    @JvmField
    var _trackItem: TrackItem? = null
    /**
     * The host activity stored in onAttach; intents, toasts and the BaseGridActivity checks that
     * choose which rows appear all go through it.
     */
    @JvmField
    var activity: Activity? = null
    /**
     * Set in onCreateView; in this class it serves only as the monitor that guards leftFingering
     * and rightFingering, so it must be non-null before any fingering work.
     */
    @JvmField
    var fingeringConverter: LibraryDatabase? = null
    @JvmField
    var scaleService: ScaleService? = null
    @JvmField
    var chordService: ChordFinder? = null
    /**
     * Starts at 4 and is replaced by the octave setting at the end of onCreateView; other code
     * reads it through viewModeOf.
     */
    @JvmField
    var viewMode: Int = 4
    /**
     * The last key counted by recordDetailView, so showing the same subject twice in a row is
     * counted once.
     */
    @JvmField
    var lastViewKey: String? = null
    /**
     * Identity of the current subject, such as "scale:<key>:<display name>" or
     * "chord:<position>:<name>"; null when nothing is shown.
     */
    @JvmField
    var viewKey: String? = null

    companion object {
        @JvmStatic
        fun openScalePicker(fragment: LookupDetailsFragment, semitone: Semitone?, scaleId: Int) {
            val intent = Intent(fragment.activity, ScaleLookupFragmentActivity::class.java)
            intent.putExtra("select_mode", true)
            BaseActivity.putSemitoneExtra(intent, "rootId", semitone)
            intent.putExtra("scaleId", scaleId)
            UiHelper.startActivityForResultWithTransition(fragment.activity!!, intent, 200)
        }

        @JvmStatic
        fun showRootPopup(fragment: LookupDetailsFragment, popup: RootPopupController, view: View?, isBass: Boolean) {
            // Sends a picked semitone to the bass or to the chord root, depending on isBass;
            // accidental toggles are ignored here.
            popup.selectionCallback = object : RootSelectionCallback {
                override fun onSemitoneSelected(semitone: Semitone) {
                    if (isBass) setBassSemitone(fragment, semitone) else setChordRoot(fragment, semitone, false)
                }

                override fun onAccidentalToggled(sharp: Boolean) {}
            }
            fragment.listView!!.width
            // The popup offset is a quarter of the list's height, so the list must already be laid
            // out for the offset to be non-zero.
            popup.showPopup(fragment.listView!!.height / 4, view)
        }

        @JvmStatic
        fun viewModeOf(fragment: LookupDetailsFragment): Int {
            return fragment.viewMode
        }

        @JvmStatic
        fun setBassSemitone(fragment: LookupDetailsFragment, semitone: Semitone?) {
            // Does nothing unless the track item has a chord. Otherwise it sets the bass, tells
            // the host (which must be a BaseGridActivity, or the cast throws), then rebuilds the
            // rows so the chord name shows the new bass.
            val trackItem = fragment._trackItem
            if (trackItem != null && trackItem.getChord() != null) {
                fragment._trackItem!!.getChord()!!.setBassSemitone(semitone)
                (fragment.activity as BaseGridActivity).onTrackItemChanged(fragment._trackItem)
                fragment.fillDetails(fragment._trackItem, fragment.scale)
            }
        }

        @JvmStatic
        fun setChordRoot(fragment: LookupDetailsFragment, semitone: Semitone?, force: Boolean) {
            // Acts only when the track chord refers to a known chord (id above 0), and only when
            // the root really changes unless force is set. For example, root C with semitone C and
            // force false leaves everything untouched.
            val trackItem = fragment._trackItem
            if (trackItem != null && trackItem.getChord() != null && fragment._trackItem!!.getChord()!!.getChordId() > 0
                && (force || !fragment._trackItem!!.getChord()!!.getSemitone()!!.equals(semitone))
            ) {
                // Starts again from the stored chord for the id, so the inversion is applied once
                // to the new root rather than stacked on an already transposed chord.
                val indexedChord = fragment.chordService!!.getChordById(fragment._trackItem!!.getChord()!!.getChordId())
                val inverted = fragment.applyInversion(
                    fragment._trackItem!!.getChord()!!.getInversion(), indexedChord,
                    semitone
                )
                // Builds a new TrackItemChord that keeps the previous bass and arpeggio flag
                // instead of changing the old object.
                val chord = TrackItemChord(
                    inverted, fragment._trackItem!!.getChord()!!.getBassSemitone(),
                    fragment._trackItem!!.getChord()!!.getIsArpeggio()
                )
                fragment._trackItem!!.setChord(chord)
                (fragment.activity as BaseGridActivity).onTrackItemChanged(fragment._trackItem)
                fragment.fillDetails(fragment._trackItem, fragment.scale)
            }
        }
    }

    /**
     * With skipSound true the rows are only rebuilt. With false it also counts the view, records
     * history and plays the scale at the end.
     */
    fun showScaleDetails(scale: Scale?, skipSound: Boolean) {
        this.scale = scale
        if (!skipSound) {
            viewKey = if (scale == null) null else "scale:" + scale.key + ":" + scale.getDisplayName()
            recordDetailView()
            if (scale != null) {
                val key = scale.key
                // Only scales with a non-zero key and a root go into history, so the unnamed key-0
                // scale is never recorded.
                if (key != 0) {
                    val root = scale.root
                    if (root != null) {
                        HistoryStore.addEntry(
                            HistoryService.Kind.SCALE,
                            key,
                            root,
                            0,
                            scale.getDisplayName()
                        )
                    }
                }
            }
        }
        // Marks the fingering rows as waiting for data; refreshFingeringText clears it once
        // fingerings have been applied.
        refreshPending = true
        val items = ArrayList<ListRowItem>()
        if (scale == null) {
            rebindList(items)
            return
        }
        // Sections of the scale page (2) in the user's order; each pass of the loop adds rows only
        // for the section whose id it matches.
        val userSettings = SectionOrderManager.getInstance().getSections(2)
        for (entry in userSettings) {
            val section = entry as SectionOrderManager.SectionItem
            if (section.sectionId == 5) {
                if (SectionOrderManager.getInstance().isSectionVisible(5, 2)) {
                    // A key-0 scale uses its own name as the header. Any other scale shows root
                    // plus formatted name, and gets no header at all when it has no note
                    // accidentals.
                    if (scale.key == 0) {
                        items.add(
                            ListRowItem(
                                Html.fromHtml(scale.name),
                                5,
                                2
                            )
                        )
                    } else {
                        val notesOnStaff = scale.getNoteAccidentals()
                        if (notesOnStaff.size > 0) {
                            items.add(
                                ListRowItem(
                                    Html.fromHtml(scale.root!!.name + " " + JsonUtil.formatScaleName(scale)),
                                    5,
                                    2
                                )
                            )
                        }
                    }
                }

                // Below the header come a spacer (type 22), the scale-chords action (listener mode
                // 1) and the favourite toggle (type 7). All three are skipped for key 0.
                if (SectionOrderManager.getInstance().isSectionVisible(5, 2) && scale.key != 0) {
                    items.add(ListRowItem(22, ""))
                    val heading = Html.fromHtml("")
                    val chordsListener = ScaleActionClickListener(this, scale, 1)
                    val chordsItem = ListRowItem()
                    chordsItem.applyListener = null
                    chordsItem.type = 8
                    chordsItem.titleRes = R.string.scale_chords
                    chordsItem.value = heading
                    chordsItem.click = chordsListener
                    items.add(chordsItem)
                    // The toggle starts checked when any favourite scale has the same key as this
                    // scale.
                    val isFavourite = scaleService!!.getFavoriteScales().any { x -> x.key == scale.key }
                    items.add(
                        ListRowItem(
                            7,
                            isFavourite,
                            FavouriteScalesListener(this, scale)
                        )
                    )
                }
            }
            // The visibility of section 11 is reset from AppRater in onCreateView and onPause.
            if (section.sectionId == 11 && SectionOrderManager.getInstance().isSectionVisible(11, 2)) {
                items.add(ListRowItem(27, scale))
            }
            if (section.sectionId == 6) {
                if (SectionOrderManager.getInstance().isSectionVisible(6, 2)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.play_panel)),
                            6,
                            2
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(6, 2)) {
                    // The play row calls back into this fragment through playListener.
                    val item = ListRowItem(23, scale)
                    item.playListener = this
                    items.add(item)
                }
            }
            if (section.sectionId == 7) {
                if (SectionOrderManager.getInstance().isSectionVisible(7, 2)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.chords)),
                            7,
                            2
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(7, 2)) {
                    // The scale's chord row built with false; fillDetails builds the same kind of
                    // row with true.
                    items.add(ListRowItem(scale, false))
                }
            }
            // The staff section is skipped entirely for key-0 scales.
            if (section.sectionId == 8 && scale.key != 0) {
                if (SectionOrderManager.getInstance().isSectionVisible(8, 2)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.staff)),
                            8,
                            2
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(8, 2)) {
                    // The staff gets two rows, of types 2 and 3, both bound to the same scale.
                    items.add(ListRowItem(2, scale))
                    items.add(ListRowItem(3, scale))
                }
            }
            if (section.sectionId == 9) {
                if (SectionOrderManager.getInstance().isSectionVisible(9, 2)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.keys)),
                            9,
                            2
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(9, 2)) {
                    items.add(ListRowItem(5, scale))
                }
                if (SectionOrderManager.getInstance().isSectionVisible(9, 2)) {
                    val container = AppContainer
                    // Registers this fragment so that a reply to loadFingering reaches
                    // onFingeringsLoaded; onDestroy removes the registration.
                    container.serviceClient.setApiCallback(this)
                    val fingeringObservable = container.serviceClient
                    val scaleId = scale.key
                    // One key per scale, such as "cache_scale_12" for key 12. It names both the
                    // memory cache entry and the shared preferences file.
                    val key = "cache_scale_$scaleId"
                    val cache = ScaleFingeringLoader.scaleCache
                    // Fingerings come from the memory cache, then from saved preferences; otherwise they are requested
                    run loading@{
                        val fingeringdto: ArrayList<ScaleFingeringDto?>?
                        if (cache.containsKey(key)) {
                            @Suppress("UNCHECKED_CAST")
                            fingeringdto = cache.get(key) as ArrayList<ScaleFingeringDto?>?
                        } else {
                            val listType: Type = object : TypeToken<ArrayList<ScaleFingeringDto>>() {}.type
                            val prefs = container.keyValueStore
                            val prefsContext = prefs.context as Context?
                            val json: String? = prefsContext!!.getSharedPreferences(key, 0).getString("data", null)
                            @Suppress("UNCHECKED_CAST")
                            fingeringdto = (if (json == null) null else Gson().fromJson<ArrayList<ScaleFingeringDto?>>(json, listType)) as ArrayList<ScaleFingeringDto?>?
                            if (fingeringdto == null) {
                                synchronized(fingeringConverter!!) {
                                    leftFingering = null
                                    rightFingering = null
                                }
                                ServiceLocator.getInstance(AppContainer.appContext)
                                val userId = ServiceLocator.deviceId.toString()
                                fingeringObservable.loadFingering(scaleId, userId)
                                return@loading
                            }
                        }
                        // Cached data is applied at once, so leftFingering and rightFingering are
                        // set before the rows below read them and appear in the first bind.
                        onFingeringsLoaded(0, fingeringdto)
                    }
                    // Rows read the fingering fields under the same lock that onFingeringsLoaded
                    // writes them with, so both hands come from one update.
                    synchronized(fingeringConverter!!) {
                        var left: Spanned
                        var right: Spanned
                        // A null hand shows "..."; a NullPointerException while formatting also
                        // falls back to "..." for both hands.
                        try {
                            val leftValues = leftFingering
                            left = Html.fromHtml(if (leftValues == null) "..." else fingeringHtml(leftValues))
                            val rightValues = rightFingering
                            right = Html.fromHtml(if (rightValues == null) "..." else fingeringHtml(rightValues))
                        } catch (npe: NullPointerException) {
                            left = Html.fromHtml("...")
                            right = Html.fromHtml("...")
                        }
                        // Rows of types 24 and 25 are the ones refreshFingeringText later finds
                        // and rewrites in place.
                        val leftNo = ListRowItem(
                            24,
                            context!!.resources.getString(R.string.fingering_l),
                            left
                        )
                        val rightNo = ListRowItem(
                            25, context!!.resources
                                .getString(R.string.fingering_r), right
                        )
                        items.add(leftNo)
                        items.add(rightNo)
                    }
                }
            }
            if (section.sectionId == 10) {
                if (SectionOrderManager.getInstance().isSectionVisible(10, 2)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.relative_scales)),
                            10,
                            2
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(10, 2)) {
                    // The relative-scales section adds a content row of type 26 with an empty
                    // value.
                    items.add(ListRowItem(26, ""))
                }
            }
        }

        // The share row is added after every section, whatever the section order, and uses
        // listener mode 0.
        val shareItem = ListRowItem(30, scale)
        shareItem.click = ScaleActionClickListener(this, scale, 0)
        items.add(shareItem)

        rebindList(items)

        // The scale is played only when the host is a BaseActivity.
        if (!skipSound) {
            val activity = this.activity
            if (activity is BaseActivity) {
                activity.playScale(scale)
            }
        }
    }

    /**
     * Finger numbers for the current scale's root. They are written by onFingeringsLoaded and
     * showScaleDetails and read by the row builders, always under the fingeringConverter lock.
     */
    @JvmField
    var leftFingering: IntArray? = null
    @JvmField
    var rightFingering: IntArray? = null

    /** A hand's fingering as saved ("1 2 3 1 2 3 4 5", any separator): its finger numbers. */
    /**
     * The names of the scales that hold every note of the chord, on the chord's root: a C major
     * triad gives C Ionian, C Lydian, C Mixolydian, ...
     */
    fun findScaleNames(chord: Chord): List<String> {
        // A chord without a root is taken at root 0 (C).
        val root = chord.root ?: Semitone.C
        // A chord with no notes matches no scales.
        val notes = chord.notes ?: return emptyList()
        // Pitch classes relative to the root: root 2 with notes 2, 6, 9 gives {0, 4, 7}. Adding 12
        // before the second modulo keeps negative differences in range, so note 0 with root 2
        // gives 10.
        val chordClasses = notes.map { ((it - root.value) % 12 + 12) % 12 }.toSet()
        // A stored scale's notes are letter steps, so each scale is compared by the pitches of
        // its formula on C.
        return scaleService!!.allScales.orEmpty()
            .filter { scale -> ScaleService.transposeScale(scale, Semitone.C).formula.map { it.value % 12 }.toSet().containsAll(chordClasses) }
            .map { root.name + " " + JsonUtil.formatScaleName(it) }
    }

    /** The chord's long name, with the alteration of an altered known chord, for the chord rows. */
    fun chordDescription(chord: Chord): String = ChordFormatter.describeChord(chord, chord.fullName, null)

    /**
     * Splits on each run of non-digits and drops empty pieces, so "1, 2 3" gives [1, 2, 3], ""
     * gives an empty array and null gives null. A digit run too large for Int throws
     * NumberFormatException.
     */
    fun parseFingering(text: String?): IntArray? =
        text?.split(Regex("[^0-9]+"))?.filter { it.isNotEmpty() }?.map { it.toInt() }?.toIntArray()

    /** The finger numbers of one hand, as shown in the fingering rows. */
    fun fingeringHtml(values: IntArray): String = values.joinToString(" ")

    /**
     * The type argument is not used. The first entry whose semitone equals the scale root's value
     * sets both hands; when none match, both are cleared. A null response or a null scale leaves
     * them as they are, and the rows are refreshed in every case.
     */
    final override fun onFingeringsLoaded(type: Int, response: Any?) {
        @Suppress("UNCHECKED_CAST")
        val cacheObject = response as ArrayList<ScaleFingeringDto?>?
        if (cacheObject != null && scale != null) {
            var isObtainedLeft = false
            for (i in cacheObject.indices) {
                // Takes the lock per entry, so a reader sees either both hands of one entry or
                // neither.
                isObtainedLeft = synchronized(fingeringConverter!!) {
                    if (cacheObject.get(i)!!.semitone == scale!!.root!!.value) {
                        leftFingering = parseFingering(cacheObject.get(i)!!.leftFingering)
                        rightFingering =
                            parseFingering(cacheObject.get(i)!!.rightFingering)
                        true
                    } else {
                        false
                    }
                }
                if (isObtainedLeft) break
            }

            if (!isObtainedLeft) {
                synchronized(fingeringConverter!!) {
                    leftFingering = null
                    rightFingering = null
                }
            }
        }
        refreshFingeringText()
    }

    /**
     * Clears refreshPending, rewrites the values of the fingering rows (types 24 and 25) in the
     * current adapter, then calls notifyDataSetChanged so the shown rows redraw. With no adapter
     * only the flag changes.
     */
    fun refreshFingeringText() {
        refreshPending = false
        if (listView!!.adapter != null) {
            val fingeringAdapter: LookupDetailsAdapter = (listView!!.adapter as LookupDetailsAdapter)
            // Locks on the fingeringConverter of the fragment the adapter was built with;
            // rebindList builds it with this fragment.
            synchronized(fingeringAdapter.fragment.fingeringConverter!!) {
                for (i in fingeringAdapter.items.indices) {
                    try {
                        if (fingeringAdapter.getItemViewType(i) == 24) {
                            val item = fingeringAdapter.getItem(i) as ListRowItem
                            val left = fingeringAdapter.fragment.leftFingering
                            item.value = Html.fromHtml(if (left == null) "..." else fingeringHtml(left))
                        } else if (fingeringAdapter.getItemViewType(i) == 25) {
                            val item = fingeringAdapter.getItem(i) as ListRowItem
                            val right = fingeringAdapter.fragment.rightFingering
                            item.value = Html.fromHtml(if (right == null) "..." else fingeringHtml(right))
                        }
                    } catch (npe: NullPointerException) {
                        if (fingeringAdapter.getItemViewType(i) == 24 || fingeringAdapter.getItemViewType(i) == 25) {
                            (fingeringAdapter.getItem(i) as ListRowItem).value =
                                Html.fromHtml("...")
                        }
                    }
                }
            }
            fingeringAdapter.notifyDataSetChanged()
        }
    }

    /**
     * True from the moment showScaleDetails starts building until fingerings have been pushed into
     * the rows.
     */
    @JvmField
    var refreshPending = true

    /**
     * Does nothing when no scale is set. An IOException from the player is shown as a short toast.
     */
    fun playCurrentScale() {
        Log("playScale")
        try {
            val scale = this.scale ?: return
            val handler = AppContainer.player
            val notes = scale.getNoteValues()
            val settings = AppSettings.instance
            // Plays the notes descending as well, unless the loop setting is on.
            handler.playArpeggioFormula(
                notes,
                settings.octave,
                !settings.isLoop()
            )
        } catch (e: IOException) {
            Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stores the host activity, which builders and the companion functions need before any rows
     * are built.
     */
    final override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Log("onAttach$activity")
        this.activity = activity
    }

    /**
     * Sets up the lock object and services first, because the builders called below and later
     * depend on them through !!.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log("onCreateView start")
        fingeringConverter = LibraryDatabase.getInstance(context)
        val app = AppContainer
        scaleService = app.scaleService
        chordService = app.chordService
        val view = inflater.inflate(R.layout.lookup_details_fragment, container, false)
        listView = view.findViewById<View>(R.id.main) as ListView
        // Row taps go to ScaleItemClickListener.
        listView!!.setOnItemClickListener(ScaleItemClickListener())
        // Inside a ChordProgressionActivity, the selected track item is shown at once together
        // with the grid's scale; with no selection the list stays empty.
        if (activity != null && isAdded) {
            val hostActivity = activity
            if (hostActivity is ChordProgressionActivity) {
                val gridActivity: BaseGridActivity = hostActivity
                val selectedItem = gridActivity.selectedItem
                if (selectedItem != null) {
                    fillDetails(selectedItem, gridActivity.getScaleInfo())
                }
            }
        }
        // Section 11 is shown on both the chord page (1) and the scale page (2) only while
        // AppRater says the rater should appear.
        val enabled = AppRater.getInstance(context, app.preferenceStore).shouldShowRater()
        SectionOrderManager.getInstance().setSectionVisible(11, 1, enabled)
        SectionOrderManager.getInstance().setSectionVisible(11, 2, enabled)
        Log("onCreateView end")
        // viewMode follows the octave setting read at view creation.
        viewMode = AppSettings.instance.octave
        return view
    }

    /**
     * Unregisters the fingering callback, so a reply that arrives later is not delivered to this
     * fragment.
     */
    final override fun onDestroy() {
        super.onDestroy()
        val cacheService = AppContainer.serviceClient
        cacheService.setApiCallback(null)
    }

    /**
     * Re-checks the rater on pause so section 11 matches its state the next time a list is built.
     */
    final override fun onPause() {
        super.onPause()
        val enabled = AppRater.getInstance(context, AppContainer.preferenceStore).shouldShowRater()
        SectionOrderManager.getInstance().setSectionVisible(11, 1, enabled)
        SectionOrderManager.getInstance().setSectionVisible(11, 2, enabled)
    }

    /**
     * Replaces the adapter on every rebuild. The list state is saved before and restored after, so
     * the scroll position survives the new rows.
     */
    fun rebindList(items: ArrayList<ListRowItem>) {
        Log("RebindList start")
        if (listView != null) {
            val state: Parcelable? = listView!!.onSaveInstanceState()
            Log("New adapter")
            listView!!.adapter = LookupDetailsAdapter(this, activity, items)
            if (state != null) listView!!.onRestoreInstanceState(state)
        }
        Log("RebindList end")
    }

    /**
     * Counts a view at most once per distinct key, and only when tracking is enabled, feature 4 is
     * off and the fragment is added with a shown view.
     */
    fun recordDetailView() {
        val currentKey = viewKey ?: return
        if (!AppSettings.instance.detailTrackingEnabled)
            return
        if (AppSettings.instance.isFeatureEnabled(4))
            return
        val view = getView()
        // Showing the same subject twice in a row counts once; A, then B, then A counts three
        // times.
        if (!isAdded || view == null || !view.isShown() || currentKey == lastViewKey) return
        lastViewKey = currentKey
        // Raises both the total detail-view count and the count since the last paywall by one.
        AppSettings.saveInt(
            AppSettings.readIntPreference("detailViewCount").plus(1),
            "detailViewCount"
        )
        AppSettings.saveInt(
            AppSettings.readIntPreference("detailViewsSinceLastPaywall").plus(1),
            "detailViewsSinceLastPaywall"
        )
    }

    /**
     * hasChord stays true only when a track item was given and its chord could be looked up and
     * inverted. A failed lookup sets it false and leaves this.chord at its previous value.
     */
    fun fillDetails(trackItem: TrackItem?, scale: Scale?) {
        Log("fillDetails$trackItem $scale")
        var hasChord = trackItem != null

        if (hasChord) {
            _trackItem = trackItem
            try {
                val chordV = this.chordService!!.getChordById(trackItem!!.getChord()!!.getChordId())
                this.chord = applyInversion(_trackItem!!.getChord()!!.getInversion(), chordV, _trackItem!!.getChord()!!.getSemitone())
            } catch (e: Exception) {
                hasChord = false
            }
        }
        this.scale = scale

        // _trackItem must be set, either by this call or by an earlier one; item is the track
        // chord and may be null.
        val item = _trackItem!!.getChord()

        val items = ArrayList<ListRowItem>()

        // Only a grid host gets the item-type selector (type 17), duration (14) and repeats (15)
        // rows.
        if (activity is BaseGridActivity) {
            val el = ListRowItem(17, "")
            el.applyListener = ChordRadioListener(this, trackItem, scale)
            items.add(el)
        }

        val hostContext: Context? = activity
        if (hostContext is BaseGridActivity) {
            items.add(
                ListRowItem(
                    Html.fromHtml(hostContext.getString(R.string.duration)),
                    14
                )
            )

            items.add(
                ListRowItem(
                    Html.fromHtml(activity!!.getString(R.string.repeats)),
                    15
                )
            )
        }

        // The scale-only branch applies to a silence item in a grid, an item without a chord, or a
        // chord with id 0 or below, and only when a scale was given.
        if ((activity is BaseGridActivity && _trackItem!!.getType() === TrackItemType.Silence || _trackItem!!.getChord() == null
                    || _trackItem!!.getChord() != null && _trackItem!!.getChord()!!.getChordId() <= 0) && scale != null
        ) {
            this.scale = scale

            items.add(
                ListRowItem(
                    Html.fromHtml(getString(R.string.chords)),
                    4
                )
            )
            items.add(
                ListRowItem(
                    Html.fromHtml(getString(R.string.patterns)),
                    29
                )
            )

            items.add(
                ListRowItem(
                    this.scale,
                    true
                )
            )

            // The scale's notes are formatted according to the parallel-notation setting.
            val scaleName = ScaleService.formatScaleNotes(AppSettings.instance.getParallelNotation(), this.scale!!)

            // The root row opens lookup (mode 1) at the track chord's semitone when a chord was
            // resolved, and otherwise at the scale's root.
            val root = if (hasChord) item!!.getSemitone() else this.scale!!.root

            val title = this.scale!!.root!!.name + " " + this.scale!!.name
            val rootItem = ListRowItem(20, title, Html.fromHtml(scaleName))
            rootItem.click = LookupRootClickListener(this, root, 1)
            items.add(rootItem)
        }

        // Chord items get the details block, with root, inversion and arpeggio rows only when the
        // chord was resolved.
        if (_trackItem!!.getType() === TrackItemType.Chord) {
            this.scale = scale

            items.add(
                ListRowItem(
                    Html.fromHtml("Details"),
                    4
                )
            )

            if (hasChord) {
                items.add(ListRowItem(13, R.string.root, Html.fromHtml(resources.getString(R.string.root))))
                val inversionLabel = Html.fromHtml(resources.getString(R.string.inversion))
                val inversionListener = SelectionListener(this, trackItem ?: _trackItem!!, scale)
                val inversionItem = ListRowItem()
                inversionItem.applyListener = null
                inversionItem.type = 12
                inversionItem.titleRes = R.string.inversion
                inversionItem.value = inversionLabel
                inversionItem.selectionListener = inversionListener
                items.add(inversionItem)

                val isOn = _trackItem!!.getChord()!!.getIsArpeggio()
                val arpeggiate = ListRowItem(21, isOn, CheckChangeListener(this, 1))
                items.add(arpeggiate)
            }

            items.add(ListRowItem(Html.fromHtml(activity!!.getString(R.string.octave)), 16))

            var chordName: String

            // An unresolved chord uses the track chord's own name. A resolved chord with a bass
            // uses its name plus the bass, and otherwise its display name.
            if (!hasChord) {
                chordName = ChordFormatter.getTrackChordName(item)
            } else if (this.chord == null) {
                chordName = ChordFormatter.getTrackChordName(item)
            } else {
                if (item != null && item.getBassSemitone() != null) {
                    chordName = ChordFormatter.appendBass(ChordFormatter.getChordName(this.chord!!), item.getBassSemitone()!!.name)
                } else {
                    chordName = ChordUtils.getChordDisplayName(chordService!!, scaleService!!, this.chord!!)
                }

                // A non-empty description is appended in parentheses, such as "C (d)" for name "C"
                // and description "d". It is HTML-escaped because the whole name passes through
                // Html.fromHtml.
                val description = chordDescription(this.chord!!)
                if (!description.isEmpty()) {
                    chordName = chordName + " (" + TextUtils.htmlEncode(description) + ")"
                }
            }

            // Chord lookup opens at the resolved chord's root and position, or at the track
            // chord's semitone with id -1 when nothing was resolved.
            val root: Semitone? = if (!hasChord) item!!.getSemitone() else this.chord!!.root
            val chordId = if (!hasChord) -1 else this.chord!!.position

            val il = ListRowItem(19, R.string.chord, Html.fromHtml(chordName))
            il.click = ChordLookupClickListener(this, root, chordId)
            il.popup = View.OnClickListener {
                // The library button opens the user library to pick a chord (request code 100, as
                // the chord picker).
                if ((activity as? BaseActivity)?.warnLiteVersion(3) == true) return@OnClickListener
                val intent = Intent(activity, UserLibraryActivity::class.java)
                intent.putExtra("select_mode", true)
                UiHelper.startActivityForResultWithTransition(activity!!, intent, 100)
            }
            items.add(il)

            items.add(
                ListRowItem(
                    18,
                    R.string.bass,
                    Html.fromHtml(resources.getString(R.string.bass))
                )
            )

            items.add(
                ListRowItem(
                    Html.fromHtml(getString(R.string.chords)),
                    4
                )
            )
            items.add(
                ListRowItem(
                    Html.fromHtml(getString(R.string.patterns)),
                    29
                )
            )
            items.add(
                ListRowItem(
                    this.scale,
                    true
                )
            )

            val settings = AppSettings.instance
            val scaleName = ScaleService.formatScaleNotes(settings.getParallelNotation(), this.scale!!)
            val scaleRoot: Semitone? = if (!hasChord) item!!.getSemitone() else this.scale!!.root
            // The title here is spelled with sharps or flats according to the accidental setting,
            // unlike the plain root name in the scale-only branch.
            val scaleTitle = NoteNames.sharpOrFlatName(
                this.scale!!.root!!.value,
                settings.getAccidental()
            ) + " " + this.scale!!.name
            val scaleItem = ListRowItem(20, scaleTitle, Html.fromHtml(scaleName))
            // Mode 0, where the scale-only branch uses mode 1.
            scaleItem.click = LookupRootClickListener(this, scaleRoot, 0)
            items.add(scaleItem)

            // The staff rows appear only for a resolved chord whose position is above 0.
            if (hasChord) {
                val current = this.chord
                if (current != null && current.position > 0) {
                    items.add(ListRowItem(Html.fromHtml(getString(R.string.staff)), 4))
                    items.add(ListRowItem(1, this.chord))
                }
            }

            items.add(ListRowItem(Html.fromHtml(getString(R.string.keys)), 4))
            // The keys row shows the resolved chord, or the raw track chord when resolution
            // failed.
            items.add(ListRowItem(6, if (hasChord) this.chord else item))
        }

        rebindList(items)
    }

    /**
     * When the transposition rejects the inversion, shows a toast and retries in root position
     * (inversion 0). A failure on that second try propagates to the caller.
     */
    fun applyInversion(inversion: Int, indexedChord: Chord?, newRoot: Semitone?): Chord? {
        try {
            return chordService!!.transposeChord(inversion, indexedChord, newRoot)
        } catch (e: ServiceRuntimeException) {
            Toast.makeText(activity, R.string.inversion_is_not_supported, Toast.LENGTH_SHORT).show()
            return chordService!!.transposeChord(0, indexedChord, newRoot)
        }
    }

    /**
     * Unlike showScaleDetails, it always counts the view and records history; history needs a
     * root.
     */
    fun showChordDetails(chord: Chord?) {
        this.chord = chord
        viewKey = if (chord == null) null else "chord:" + chord.position + ":" + ChordFormatter.getChordName(chord)
        recordDetailView()
        if (chord != null) {
            val root = chord.root
            if (root != null) {
                HistoryStore.addEntry(
                    HistoryService.Kind.CHORD,
                    chord.position,
                    root,
                    chord.inversion,
                    ChordFormatter.getChordName(chord)
                )
            }
        }

        val items = ArrayList<ListRowItem>()
        if (chord == null) {
            rebindList(items)
            return
        }

        // Sections of the chord page (1) in the user's order.
        val userSettings = SectionOrderManager.getInstance().getSections(1)
        for (entry in userSettings) {
            val section = entry as SectionOrderManager.SectionItem
            if (section.sectionId == 1) {
                if (SectionOrderManager.getInstance().isSectionVisible(1, 1)) {
                    // The header row appears only when at least one scale contains every note of
                    // the chord.
                    val scales = findScaleNames(chord)
                    val bestScale = if (chord.root == null) scales.getOrNull(0) else chord.root.toString()
                    if (scales.size > 0) {
                        var chordName: String = ChordFormatter.getChordName(chord)

                        // For an inversion, the lowest note names the bass. Notes 64, 67 and 72
                        // pass 64 to findInversionName, and a found name is appended to the chord
                        // name.
                        if (chord.inversion > 0) {
                            val notes = chord.notes
                            if (notes != null && notes.size > 0) {
                                var leastNote: Int = notes[0]
                                for (note in notes) leastNote = Math.min(leastNote, note)
                                val bassName: String? =
                                    ChordUtils.findInversionName(chordService!!, scaleService!!, chord, leastNote)
                                if (bassName != null) {
                                    chordName = ChordFormatter.appendBass(chordName, bassName)
                                }
                            }
                        }

                        // start marks where the second line begins; everything from there on is
                        // drawn at 66% size, in normal style and in the soft ink color.
                        val description = SpannableStringBuilder(Html.fromHtml(chordName))
                        val start: Int = description.length

                        description
                            .append("\n")
                            .append(chordDescription(chord))
                        // The matching scale names follow a middle dot and are separated by en
                        // dashes.
                        description.append(" \u00b7 ").append(TextUtils.join(" \u2013 ", scales))
                        description
                            .setSpan(RelativeSizeSpan(.66f), start, description.length, 33)
                        description
                            .setSpan(StyleSpan(Typeface.NORMAL), start, description.length, 33)
                        description
                            .setSpan(ForegroundColorSpan(ColorResolver.getColor(requireContext(), R.color.pc_ink_soft)), start, description.length, 33)
                        items.add(
                            ListRowItem(
                                description,
                                1,
                                1
                            )
                        )
                    }
                }
                if (SectionOrderManager.getInstance().isSectionVisible(1, 1)) {
                    items.add(ListRowItem(28, ""))

                    // The group name is resolved as a string resource by its name, so every group
                    // name needs a string resource of the same name.
                    val identifier = resources.getIdentifier(chord.group.getName(), "string", activity!!.packageName)
                    items.add(
                        ListRowItem(
                            11,
                            R.string.group,
                            Html.fromHtml(getString(identifier))
                        )
                    )
                    val hostActivity: Activity = activity!!
                    val notes = chord.notes
                    val othernames: List<String?>
                    if (notes == null) {
                        othernames = emptyList()
                    } else {
                        val root = chord.root
                        if (root == null) {
                            othernames = emptyList()
                        } else {
                            // Up to three suggested names for the same notes, taken from at most
                            // six suggestions. The suggestion that is this same chord (same
                            // position and root class) is dropped, and any throwable gives no
                            // names.
                            othernames = try {
                                // Normalizes the root to 0..11 so it matches how candidate roots
                                // are compared, e.g. -1 becomes 11.
                                val rootValue = (root.value % 12 + 12) % 12
                                val suggestions: Iterable<*> =
                                    synchronized(UiHelper.lock) {
                                        val container = AppContainer
                                        val finder = container.chordService
                                        val suggester = if (finder == null) null else ChordSuggester2.getInstance(finder, container.scaleService)
                                        suggester?.getSuggestedChords(notes.toList(), 6, UiHelper.getSkillLevel(hostActivity))
                                    } ?: emptyList<Any>()

                                suggestions
                                    .filterNot {
                                        val candidate = (it as ChordResult).chord
                                        candidate.position == chord.position &&
                                            (candidate.root.value % 12 + 12) % 12 == rootValue
                                    }
                                    .map { (it as ChordResult).label }
                                    .take(3)
                            } catch (e: Throwable) {
                                emptyList()
                            }
                        }
                    }
                    if (!othernames.isEmpty()) {
                        items.add(ListRowItem(11, R.string.other_names, Html.fromHtml(TextUtils.join(" \u00b7 ", othernames))))
                    }

                    // The chord-scales row has an empty value; a tap opens it through listener
                    // mode 0.
                    val scalesItem = ListRowItem(9, R.string.chord_scales, Html.fromHtml(""))
                    items.add(scalesItem)
                    scalesItem.click = ScaleDetailsClickListener(this, chord, 0)
                }
            }
            if (section.sectionId == 11 && SectionOrderManager.getInstance().isSectionVisible(11, 1)) {
                items.add(ListRowItem(27, chord))
            }
            if (section.sectionId == 14) {
                if (SectionOrderManager.getInstance().isSectionVisible(14, 1)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.sounds_great_with)),
                            14,
                            1
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(14, 1)) {
                    items.add(ListRowItem(35, chord))
                }
            }
            if (section.sectionId == 2) {
                if (SectionOrderManager.getInstance().isSectionVisible(2, 1)) {
                    items.add(
                        ListRowItem(
                            Html.fromHtml(getString(R.string.play_panel)),
                            2,
                            1
                        )
                    )
                }
                if (SectionOrderManager.getInstance().isSectionVisible(2, 1)) {
                    val item = ListRowItem(23, chord)
                    item.playListener = this
                    items.add(item)
                }
            }
            if (section.sectionId == 3) {
                if (SectionOrderManager.getInstance().isSectionVisible(3, 1)) items.add(
                    ListRowItem(
                        Html.fromHtml(getString(R.string.staff)),
                        3,
                        1
                    )
                )
                if (SectionOrderManager.getInstance().isSectionVisible(3, 1)) items.add(ListRowItem(1, chord))
            }
            if (section.sectionId == 4) {
                if (SectionOrderManager.getInstance().isSectionVisible(4, 1)) items.add(
                    ListRowItem(
                        Html.fromHtml(getString(R.string.keys)),
                        4,
                        1
                    )
                )
                if (SectionOrderManager.getInstance().isSectionVisible(4, 1)) {
                    items.add(ListRowItem(6, chord))

                    // When a fingering is known, one row of type 33 carries both hands: the left
                    // hand in value, the right hand in secondValue.
                    val fingeringPair = AppContainer.chordFingerings.getFingering(chord)
                    if (fingeringPair != null) {
                        val l: Spanned = Html.fromHtml(fingeringHtml(fingeringPair.lh))
                        val r: Spanned = Html.fromHtml(fingeringHtml(fingeringPair.rh))
                        val leftNo = ListRowItem(
                            33,
                            context!!.resources.getString(R.string.fingering_l),
                            l
                        )
                        leftNo.secondValue = r
                        items.add(leftNo)
                    }
                }
            }
            // For sections 12 and 13, one visibility check covers both the header row and the
            // content row.
            if (section.sectionId == 12 && SectionOrderManager.getInstance().isSectionVisible(12, 1)) {
                items.add(
                    ListRowItem(
                        Html.fromHtml(getString(R.string.inversions)),
                        12,
                        1
                    )
                )
                items.add(ListRowItem(31, chord))
            }
            if (section.sectionId == 13 && SectionOrderManager.getInstance().isSectionVisible(13, 1)) {
                items.add(
                    ListRowItem(
                        Html.fromHtml(getString(R.string.chords_for_every_key)),
                        13,
                        1
                    )
                )
                items.add(ListRowItem(32, chord))
            }
        }

        // The final row is added after every section and uses listener mode 1.
        val asciiItem = ListRowItem(30, chord)
        asciiItem.click = ScaleDetailsClickListener(this, chord, 1)
        items.add(asciiItem)

        rebindList(items)
    }
}
