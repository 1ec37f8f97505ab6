/*
 * Puts many unrelated listener and callback interfaces into one class, where each method casts the
 * stored target to the type it expects and then acts on it. The constructors choose kind and
 * target together, so calling a method on an instance built for another target type throws
 * ClassCastException. Only the window-insets handler and the index callback read kind at run time,
 * to choose a branch. The custom chord callbacks update, insert or soft-delete rows in the chords
 * table, rebuild the transposed chords, and then reselect the first list row through the dialog's
 * callback.
 */
package app.ui

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.l_2
import androidx.appcompat.widget.o_2
import androidx.appcompat.widget.z0_2
import androidx.viewpager2.widget.ViewPager2

import ba.h_2

import cc.d_2

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ChordCallback
import com.solnelin.pianocompanionengine.ChordInputListener
import com.solnelin.pianocompanionengine.ChordLookupListFragment
import com.solnelin.pianocompanionengine.ChordReverseListFragment
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.CustomChordDialog
import com.solnelin.pianocompanionengine.IndexCallback
import com.solnelin.pianocompanionengine.NotationCheckedListener
import com.solnelin.pianocompanionengine.NotationListPreference
import com.solnelin.pianocompanionengine.RootSelectionCallback
import com.solnelin.pianocompanionengine.ScaleChordsListFragment
import com.solnelin.pianocompanionengine.scales.DetectedScalesActivity
import com.solnelin.pianocompanionengine.scales.ScaleSelectionListener
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.LibraryDatabase
import com.solnelin.pianocompanionengine.services.NoteNameFormatter
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.ScaleCatalog
import com.solnelin.pianocompanionengine.services.Semitone
import com.solnelin.pianocompanionengine.services.WeightedScale

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.ScrimInsetsFrameLayout

import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

import k2.a1_2
import k2.i0_2
import k2.l2_2
import k2.y_2

import app.core.eh

import l2.t_2

import n.c0_2
import n.i
import n.k_2
import n.u_2

import ob.e_2

import ub.p1_2

/**
 * Callback shared by many listeners: [kind] selects the behaviour and
 * [target] is the object the callback acts on.
 */
open class CallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    u_2, z0_2, o_2, t_2, y_2, e_2,
    ChordInputListener, ChordCallback, RootSelectionCallback, IndexCallback,
    ScaleSelectionListener, com.google.android.material.button.a_2, ra.a_2, i {

    /**
     * Copies the config's map a into a new HashMap and wraps that copy as unmodifiable, so later
     * changes to config.a do not reach the target; the kind is 22.
     */
    constructor(config: md.c_2) : this(Collections.unmodifiableMap(HashMap(config.a)), 22)

    constructor(context: Context) : this(b5.e_2(context, 0), 9)

    /**
     * Leaves the choice of target to defaultTarget, so kind 11 gets an object that depends on the
     * API level and every other kind gets a new empty HashSet.
     */
    constructor(kind: Int) : this(defaultTarget(kind), kind)

    constructor(view: TextView) : this(a3.h_2(view), 1)

    // Binds one row of the notation list: its label with sample names and its radio button.
    constructor(preference: NotationListPreference, view: View, position: Int) : this(preference, 19) {
        // A list counts as parallel notation when its first entry equals the first parallel
        // notation name in resources; this flag decides both the label suffix and which setting
        // the radio button is compared with.
        val parallel = preference.notationEntries[0].equals(
            preference.context.resources.getStringArray(R.array.parallel_notation_names)[0]
        )
        val label = view.findViewById<TextView>(R.id.notation_list_view_row_tv)
        var suffix = ""
        if (parallel) {
            // In parallel mode only row 1 gets the joined parallel names, and every other row
            // shows its bare entry.
            if (position == 1) {
                suffix = ": " + eh.a(", ", NoteNameFormatter.parallelNames)
            }
        } else {
            // The row value is parsed as an int and turned into a notation, so a value that is not
            // numeric makes parseInt throw NumberFormatException.
            val notation = NoteNames.parse(Integer.parseInt(preference.notationValues[position].toString()))
            val builder = StringBuilder(": ").append(NoteNameFormatter.describe(notation)).append("\n")
            // When parse returns null the suffix stays empty, and the label shows only the ":
            // description" line followed by a newline.
            if (notation != null) {
                // Render the sample names in the row's notation, then restore the current one.
                val previous = NoteNameFormatter.current
                NoteNameFormatter.select(notation)
                // Builds three sample chord labels, separated by middle dots, from noteNames
                // entries 9 and 7 and from noteName(10), all rendered in the row's notation.
                suffix = NoteNameFormatter.noteNames[9] + "m7 \u00b7 " + NoteNameFormatter.noteNames[7] + "7 \u00b7 " + NoteNameFormatter.noteName(10)
                // select changes formatter state that other code shares, so the notation that was
                // current before is put back here.
                NoteNameFormatter.select(previous)
            }
            suffix = builder.append(suffix).toString()
        }
        label.text = "${preference.notationEntries[position]}$suffix"
        val button = view.findViewById<RadioButton>(R.id.notation_list_view_row_rb)
        // The button id is set to the row position, and each bound button is collected in
        // preference.radioButtons.
        button.id = position
        preference.radioButtons.add(button)
        // In parallel mode the row value is compared with parallelNotation, otherwise with the
        // current notation's value; for example, a row value of 2 is checked only when that
        // setting equals 2.
        button.isChecked = if (parallel) {
            Integer.parseInt(preference.notationValues[position].toString()) == AppSettings.instance.parallelNotation
        } else {
            Integer.parseInt(preference.notationValues[position].toString()) == AppSettings.instance.getNotation().value
        }
        button.setOnCheckedChangeListener(NotationCheckedListener(this, parallel))
    }

    /**
     * Shows the connection error string from resources as a long toast, and needs the target to be
     * a BaseActivity.
     */
    fun showConnectionError(message: String) {
        Toast.makeText(this.target as BaseActivity, R.string.connection_error_message, Toast.LENGTH_LONG).show()
    }

    override fun a(menu: k_2, allMenusAreClosing: Boolean) {
        if (menu is c0_2) menu.L.k().c(false)
        (this.target as l_2).q?.a(menu, allMenusAreClosing)
    }

    /**
     * The file getters b, c, i, r, s and v each read one field of the d_2 target.
     */
    override fun b(): File? = (this.target as d_2).d

    override fun c(): File? = (this.target as d_2).f

    override fun onScalesUpdated() {
        (this.target as DetectedScalesActivity).scaleList.refresh()
    }

    override fun e(view: View): Boolean {
        val pager = view as ViewPager2
        // Moves the target pager to the item before the current one of the pager that was passed
        // in, and only while the target's D flag is set; for example, current item 3 gives c(2).
        // The method returns true either way.
        val pos = pager.currentItem - 1
        val target = (this.target as ac.b_2).q as ViewPager2
        if (target.D) {
            target.c(pos)
        }
        return true
    }

    override fun f(value: Int) {
    }

    override fun selectFirstChord(chord: Chord) {
        val adapter = this.target as ChordReverseListFragment
        // Does nothing when the list is empty; otherwise row 0 is selected, its chord is stored as
        // selectedChord and passed to the lookup activity when one is attached.
        if (!adapter.listView.adapter.isEmpty) {
            adapter.selectItem(0, true)
            adapter.listView.isSelected = true
            val first = adapter.listView.getItemAtPosition(0) as Chord
            adapter.selectedChord = first
            val activity = adapter.lookupActivity
            if (activity != null) activity.onReverseChordSelected(first)
        }
    }

    override fun onChordChanged() {
        val singleChords = this.target as CustomChordDialog
        val targetChordUuid = singleChords.chordBuilder
        val targetChords = singleChords.hostActivity
        // Stops before any validation when warnLiteVersion(1) returns true.
        if (targetChords.warnLiteVersion(1)) return
        // An empty short name or invalid input shows a toast, invalid_formula when the input is
        // invalid and not_enough_information otherwise, and returns with the dialog still open.
        if (singleChords.getShortName() == "" || !singleChords.inputValid) {
            val toastMessage = targetChords.resources.getString(
                if (singleChords.inputValid) R.string.not_enough_information else R.string.invalid_formula
            )
            Toast.makeText(targetChords, toastMessage, Toast.LENGTH_SHORT).show()
            return
        }

        // When deletable is true the dialog's chord is updated in place; otherwise a new chord is
        // built and inserted.
        if (singleChords.deletable) {
            val a = Analytics.getInstance()
            val adapter = this
            a.logObjectScreen(adapter, "CustomChord.Update")
            // `chord` is the chord being edited.
            val chord = singleChords.chord
            chord.shortName = singleChords.getShortName()
            chord.title = singleChords.getShortName()
            chord.name = singleChords.getName()
            chord.degrees = singleChords.parseDegrees(singleChords.getFormula())
            chord.group = singleChords.groups[singleChords.groupSpinner.selectedItemPosition]

            // The chord's position holds its database row id, which the update below also uses;
            // the !! throws when no stored chord matches.
            val targetChord = targetChordUuid.getChordById(chord.position)!!
            // createScale recomputes degrees, notes and alterations from the edited fields, and
            // these are copied onto the stored chord together with its position and UUID.
            val tmpChord = ScaleCatalog.createScale(chord.shortName, chord.name, chord.degrees, chord.group)

            targetChord.degrees = tmpChord.degrees
            targetChord.notes = tmpChord.notes
            targetChord.alterations = tmpChord.alterations
            targetChord.position = chord.position
            // Keep the edited chord's UUID when it has one.
            val chordUuid = chord.uuid
            if (chordUuid != null) targetChord.uuid = chordUuid

            // Writes name, full name, degree count, intervals and group flag to the row whose id
            // equals the chord's position.
            val db = (targetChordUuid.database!! as LibraryDatabase).writableDatabase
            val values = ContentValues()
            values.put("name", targetChord.shortName)
            values.put("full_name", targetChord.name)
            values.put("length", targetChord.degrees.size)
            values.put("intervals", LibraryDatabase.intervalsToString(targetChord.degrees))
            values.put("chord_group", LibraryDatabase.chordGroupFlag(targetChord.group))
            db.update("chords", values, "id = ?",
                arrayOf(targetChord.position.toString()))

            // Rebuilds the transposed chords from the changed list before the first list row is
            // reselected through the dialog's callback.
            targetChordUuid.fillTransposedChords()
            singleChords.callback.selectFirstChord(chord)
        } else {
            // Save
            Analytics.getInstance().logObjectScreen(this, "CustomChord.Save")
            val newChord = singleChords.createChord()
            val tmpChord = ScaleCatalog.createScale(newChord.shortName, newChord.name, newChord.degrees, newChord.group)
            val database = targetChordUuid.database
            // A freshly created scale must have no UUID and must have degrees; breaking either
            // rule throws RuntimeException before anything is written.
            if (tmpChord.uuid != null) {
                throw RuntimeException("UUID is set.")
            }
            if (tmpChord.degrees == null) {
                throw RuntimeException("Degrees is not set.")
            }
            // The random UUID is the only key known before the insert, and the query below uses it
            // to find the id the database assigned.
            tmpChord.uuid = UUID.randomUUID()
            val helper = database!! as LibraryDatabase
            val writableDatabase = helper.writableDatabase
            val values = ContentValues()
            LibraryDatabase.fillValues(values, tmpChord, null)
            writableDatabase.insert("chords", null, values)

            // Read back the id the database gave the new row.
            val selectionArgs = arrayOf(tmpChord.uuid.toString())
            val cursor = helper.readableDatabase.query("chords", arrayOf("id"), "chord_uuid=?", selectionArgs, null, null, null, null)
            val id: Int
            if (cursor != null) {
                cursor.moveToFirst()
                id = cursor.getInt(cursor.getColumnIndex("id"))
                cursor.close()
            } else {
                // A null cursor leaves the new chord's position at -1.
                id = -1
            }
            tmpChord.position = id
            // The new chord joins the in-memory list only after it has its row id, so later
            // updates and deletes by position reach the right row.
            targetChordUuid.chords!!.add(tmpChord)
            targetChordUuid.fillTransposedChords()
            singleChords.callback.selectFirstChord(tmpChord)
        }
        // Reached only after a successful update or save, because the earlier returns keep the
        // dialog open.
        singleChords.dismiss()
    }

    override fun i(): File? = (this.target as d_2).e

    /**
     * Returns false for the target's own menu i; otherwise it stores the submenu's M.d in K and
     * defers to the q delegate, returning false when there is none.
     */
    override fun j(subMenu: k_2): Boolean {
        val svc = this.target as l_2
        if (subMenu === svc.i) return false
        svc.K = (subMenu as c0_2).M.d
        val delegate = svc.q
        return if (delegate != null) delegate.j(subMenu) else false
    }

    override fun onSemitoneChanged(semitone: Semitone?) {
        val activity = this.target as ChordsLookupFragmentActivity
        // The root is stored even when null, and transposition happens only when a chord is shown
        // and the semitone is not null.
        activity.portraitRoot = semitone
        val activeChord = activity.portraitChord
        if (activeChord != null && semitone != null) {
            val inversion = activeChord.inversion
            val filter = AppContainer.instance.chordFilter
            // Fetches the stored chord by row id so that transposition starts from it, while
            // keeping the inversion of the chord now shown.
            val chord = filter.getChordById(activeChord.position)
            val transposed = filter.transposeChord(inversion, chord, semitone)
            activity.portraitChord = transposed
            activity.detailsFragment!!.showChordDetails(transposed)
        }
    }

    override fun onChordEmpty() {
        Analytics.getInstance().logObjectScreen(this, "CustomChord.Remove")
        val chord = (this.target as CustomChordDialog).chord
        val uuidOwner = (this.target as CustomChordDialog).chordBuilder
        val targetChord = uuidOwner.getChordById(chord.position)!!

        // Marks the row as deleted instead of removing it.
        val db = (uuidOwner.database!! as LibraryDatabase).writableDatabase
        val cv = ContentValues()
        // Setting isdeleted to 1 keeps the row in the table, while the chord is removed from the
        // in-memory list before the transposed chords are rebuilt.
        cv.put("isdeleted", 1)
        db.update("chords", cv, "id = ?",
            arrayOf(targetChord.position.toString()))
        uuidOwner.chords!!.remove(targetChord)

        uuidOwner.fillTransposedChords()

        (this.target as CustomChordDialog).callback.selectFirstChord(chord)
        (this.target as CustomChordDialog).dismiss()
    }

    override fun m(): p1_2? {
        // Returns field i of a cast to p1_2, or null when a is null.
        val measurement = (this.target as d_2).a
        return if (measurement != null) measurement.i as p1_2 else null
    }

    override fun onChordCleared() {
        val detail = this.target as CustomChordDialog
        detail.dismiss()
    }

    override fun o(menu: k_2, item: MenuItem): Boolean {
        this.target as com.google.android.material.navigation.l_2
        return false
    }

    override fun p(menu: k_2) {
    }

    override fun q(value: Boolean) {
    }

    override fun r(): File? = (this.target as d_2).a.e as File

    override fun s(): File? = (this.target as d_2).c

    override fun t(value: Int) {
    }

    override fun u(view: View, insets: l2_2): l2_2 {
        val kind = this.kind
        var apply = true
        var hintedEdgeToEdge = false
        val target = this.target
        // kind picks the target type that gets the insets: 10, 24, or a ScrimInsetsFrameLayout for
        // any other kind.
        when (kind) {
            10 -> {
                val inst = target as ba.i
                val previous = inst.y
                // Removes the previous h_2 callback from r.X, builds a new one from these insets
                // and applies it to the window; the contains check keeps r.X free of duplicates.
                if (previous != null) inst.r.X.remove(previous)
                val cb = h_2(inst.u, insets)
                inst.y = cb
                cb.e(inst.window)
                val callbacks = inst.r.X
                if (!callbacks.contains(inst.y)) callbacks.add(inst.y)
                return insets
            }

            24 -> {
                val toolbar = target as AppBarLayout
                val existing = a1_2.a
                val captured = insets
                var insetsToStore: l2_2? = captured
                // The insets are kept only when i0_2.b(toolbar) is true, otherwise null is stored;
                // the comparison below skips the redraw and relayout when the stored value has not
                // changed.
                if (!i0_2.b(toolbar)) insetsToStore = null
                if (!j2.b_2.a(toolbar.s, insetsToStore)) {
                    toolbar.s = insetsToStore
                    val hasToolbar = toolbar.H != null
                    // Drawing stays on only when H is set and the top inset is positive; for
                    // example, a top inset of 0 leads to setWillNotDraw(true).
                    hintedEdgeToEdge = hasToolbar && toolbar.getTopInset() > 0
                    if (!hintedEdgeToEdge) apply = false
                    toolbar.setWillNotDraw(!apply)
                    toolbar.requestLayout()
                }
                return insets
            }

            else -> {
                val frame = target as ScrimInsetsFrameLayout
                // Creates the rect on first use, then fills it with the four inset values before
                // they are passed to frame.a.
                if (frame.e == null) frame.e = Rect()
                val source: Rect = frame.e
                val left = insets.b()
                val inner = insets.a
                source.set(left, insets.d(), insets.c(), insets.a())
                frame.a(insets)
                // hintedEdgeToEdge is true when the insets differ from b2.c_2.e and d is set;
                // apply then becomes false, so setWillNotDraw(false) lets the frame draw, and in
                // every other case drawing is turned off.
                hintedEdgeToEdge = !inner.j().equals(b2.c_2.e) && frame.d != null
                if (hintedEdgeToEdge) apply = false
                frame.setWillNotDraw(apply)
                val existing = a1_2.a
                i0_2.k(frame)
                // Returns inner.c() rather than the insets that were passed in.
                return inner.c()
            }
        }
    }

    override fun v(): File? = (this.target as d_2).b

    /**
     * Calls i(false) on the target only when m accepts the typeface.
     */
    override fun w(view: Typeface) {
        val impl = this.target as com.google.android.material.internal.c_2
        if (impl.m(view)) impl.i(false)
    }

    override fun onIndexChanged(index: Int) {
        // Kind 15 refreshes the lookup activity's chords when one is attached, and every other
        // kind treats the target as a ScaleChordsListFragment.
        when (this.kind) {
            15 -> {
                val fragment = this.target as ChordLookupListFragment
                val activity = fragment.lookupActivity
                activity?.refreshChords()
            }
            else -> {
                val fragment = this.target as ScaleChordsListFragment
                fragment.updateChordList()
            }
        }
    }

    override fun onScaleSelected(weightedScale: WeightedScale) {
        val activity = this.target as DetectedScalesActivity
        val intent = Intent()
        val id = weightedScale.scale.id
        // The scale id is sent as a string extra and the root semitone under rootId, with result
        // code -1, which equals Activity.RESULT_OK, before the activity finishes.
        intent.putExtra("scaleId", "$id")
        val rootId = weightedScale.scale.rootSemitone
        BaseActivity.putSemitoneExtra(intent, "rootId", rootId)
        activity.setResult(-1, intent)
        activity.finish()
    }

    // Read-only view of the target set, taken while holding its lock.
    fun snapshotSelection(): Set<*> {
        val selection = this.target as HashSet<*>
        synchronized(selection) {
            return Collections.unmodifiableSet(selection)
        }
    }

    companion object {
        /**
         * Volatile makes a written instance visible to other threads without locking.
         */
        @JvmField @Volatile var instance: CallbackAdapter? = null

        private fun defaultTarget(kind: Int): Any =
            when (kind) {
                // Kind 11 uses kc.e_2(4) on API 28 and above and ld.a_2(4) below that; every other
                // kind gets a new empty HashSet, which is the type snapshotSelection casts to.
                11 -> if (Build.VERSION.SDK_INT >= 28) kc.e_2(4) else ld.a_2(4)
                else -> HashSet<Any>()
            }
    }
}
