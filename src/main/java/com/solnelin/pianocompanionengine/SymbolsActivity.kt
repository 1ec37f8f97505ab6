/*
 * Shows a tabbed reference of music symbols and tempo markings. onCreate finds the pager and tab
 * views, builds nine sections with buildSymbolSections, gives them to a MultiPagerAdapter and
 * links the TabLayout to the pager. The result of UiHelper.hasFullAccess() at build time is kept
 * in lastSettingValue. onResume compares it with the current result and, only on a change,
 * rebuilds the sections and adapter and keeps the page the user was on. Each section is a
 * SymbolTabInfo of items, a title string resource and a row layout; items are either
 * SymbolItemInfo (one char or a list of Glyph, LineShape, ArcShape and Text parts) or
 * TempoItemInfo.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.solnelin.pianochords.R
import com.google.android.material.tabs.TabLayout

/**
 * The two views and the cached access flag are the only state shared between onCreate and
 * onResume.
 */
internal class SymbolsActivity : BaseActivity() {

    /**
     * Null until onCreate assigns it; onResume checks it for null before rebuilding.
     */
    private var viewPager: ViewPager? = null
    /**
     * Assigned once in onCreate and used only there.
     */
    private var tabLayout: TabLayout? = null
    /**
     * Holds the hasFullAccess result in force when the current adapter was built, so onResume can
     * tell whether it must rebuild; it is false until onCreate runs.
     */
    private var lastSettingValue = false

    /**
     * The order matters: the views are looked up first, the adapter is set on the pager before
     * setupWithViewPager so the tabs are created from that adapter, and the extra tab listener is
     * added after the pager link.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_symbols)
        title = getString(R.string.symbols)
        tabLayout = findViewById(R.id.symbol_tabs)
        viewPager = findViewById(R.id.symbol_view_pager)
        // Read before the sections are built, so the stored value matches what the pages were
        // built under.
        lastSettingValue = UiHelper.hasFullAccess()
        // The ArrayList constructor copies the sections into a list typed as Any, the element type
        // passed to the adapter here.
        viewPager!!.adapter = MultiPagerAdapter(this, ArrayList<Any>(buildSymbolSections()))
        // setupWithViewPager creates one tab per adapter page and keeps the tab selection and the
        // pager position in step.
        tabLayout!!.setupWithViewPager(viewPager)
        tabLayout!!.addOnTabSelectedListener(TabSelectionListener(this, 2))
        setToolbar(true)
    }

    /**
     * Example: if hasFullAccess was false at onCreate and is true on return to this screen, the
     * values differ, so the pager gets a fresh adapter; if nothing changed, nothing is rebuilt.
     */
    public override fun onResume() {
        super.onResume()
        if (viewPager != null && lastSettingValue != UiHelper.hasFullAccess()) {
            // Updated first, so a later onResume with the same access value skips the rebuild.
            lastSettingValue = UiHelper.hasFullAccess()
            // Saved before the adapter swap because ViewPager returns to the first page when a new
            // adapter is set; without this the user would jump back to page 0.
            val currentPage = viewPager!!.currentItem
            viewPager!!.adapter = MultiPagerAdapter(this, ArrayList<Any>(buildSymbolSections()))
            viewPager!!.currentItem = currentPage
        }
    }

    /**
     * Builds every section from scratch on each call, reading all labels through getString, so it
     * needs the activity's resources and is called only after onCreate has started. The order of
     * the returned list is the tab order.
     */
    @Suppress("LongMethod")
    fun buildSymbolSections(): ArrayList<SymbolTabInfo> {
        // Note values
        val noteDbl = SymbolItemInfo(getString(R.string.note_1dbl), "\ue0a0", numberString = "2")
        // numberString is display text for the fraction of a whole note. The double whole note is "2",
        // and each shorter note halves the one before it.
        val note1 = SymbolItemInfo(getString(R.string.note_1), "\ue0a2", numberString = "1")
        // From here on each note string is a UTF-16 surrogate pair, so its String length is 2 even
        // though it is one code point.
        val note2 = SymbolItemInfo(getString(R.string.note_2), "\uD834\uDD5E", numberString = "1/2")
        val note4 = SymbolItemInfo(getString(R.string.note_4), "\uD834\uDD5F", numberString = "1/4")
        val note8 = SymbolItemInfo(getString(R.string.note_8), "\uD834\uDD60", numberString = "1/8")
        val note16 = SymbolItemInfo(getString(R.string.note_16), "\uD834\uDD61", numberString = "1/16")
        val note32 = SymbolItemInfo(getString(R.string.note_32), "\uD834\uDD62", numberString = "1/32")
        val note64 = SymbolItemInfo(getString(R.string.note_64), "\uD834\uDD63", numberString = "1/64")
        val note128 = SymbolItemInfo(getString(R.string.note_128), "\uD834\uDD64", numberString = "1/128")
        // Each dotted note reuses its plain note's string plus one extra char, and its fraction is
        // the plain value times 3/2: 1/2 × 3/2 = 3/4, 1/4 × 3/2 = 3/8, 1/8 × 3/2 = 3/16.
        val note2d = SymbolItemInfo(getString(R.string.note_2_dotted), "\uD834\uDD5E\uE1E7", numberString = "3/4")
        val note4d = SymbolItemInfo(getString(R.string.note_4_dotted), "\uD834\uDD5F\uE1E7", numberString = "3/8")
        val note8d = SymbolItemInfo(getString(R.string.note_8_dotted), "\uD834\uDD60\uE1E7", numberString = "3/16")
        // Twelve entries: the nine plain values from longest to shortest, then the three dotted
        // ones.
        val noteValues = SymbolTabInfo(
            arrayListOf(
                noteDbl, note1, note2, note4, note8, note16, note32, note64, note128,
                note2d, note4d, note8d
            ),
            R.string.note_values,
            R.layout.symbols_list_item
        )

        // Rest values
        val rest1dbl = SymbolItemInfo(getString(R.string.rest_1dbl), "\uE4E2", true, "2")
        // linesOffset is a per-glyph vertical nudge. Only this rest needs one.
        val rest1 = SymbolItemInfo(getString(R.string.rest_1), "\uE4E3", true, "1", linesOffset = 1)
        // Unlike the notes, which leave needsLines at its default, each rest passes true for it
        // and gives its fraction as the fourth positional argument.
        val rest2 = SymbolItemInfo(getString(R.string.rest_2), "\uE4E4", true, "1/2")
        val rest4 = SymbolItemInfo(getString(R.string.rest_4), "\uE4E5", true, "1/4")
        val rest8 = SymbolItemInfo(getString(R.string.rest_8), "\uE4E6", true, "1/8")
        val rest16 = SymbolItemInfo(getString(R.string.rest_16), "\uE4E7", true, "1/16")
        val rest32 = SymbolItemInfo(getString(R.string.rest_32), "\uE4E8", true, "1/32")
        val rest64 = SymbolItemInfo(getString(R.string.rest_64), "\uE4E9", true, "1/64")
        val rest128 = SymbolItemInfo(getString(R.string.rest_128), "\uE4EA", true, "1/128")
        // Nine entries, matching the plain note values one for one, with no dotted rests.
        val rests = SymbolTabInfo(
            arrayListOf(rest1dbl, rest1, rest2, rest4, rest8, rest16, rest32, rest64, rest128),
            R.string.rests,
            R.layout.symbols_list_item
        )

        // Musical signs
        val staff = SymbolItemInfo(
            getString(R.string.symbol_staff), "", true,
            description = getString(R.string.symbol_staff_desc)
        )
        // The third positional argument is needsLines, as the named form in bassClef shows.
        val trebleClef = SymbolItemInfo(
            getString(R.string.symbol_treble_clef), "\uE050", true,
            description = getString(R.string.symbol_treble_clef_desc), linesOffset = -1
        )
        val bassClef = SymbolItemInfo(
            getString(R.string.symbol_bass_clef), symbolUnicode = "\uE062", needsLines = true,
            description = getString(R.string.symbol_bass_clef_desc), linesOffset = 1
        )
        // The clefs set different vertical nudges: treble −1, bass +1, alto the default.
        val altoClef = SymbolItemInfo(
            getString(R.string.symbol_alto_clef), symbolUnicode = "\uE05C", needsLines = true,
            description = getString(R.string.symbol_alto_clef_desc)
        )
        // The five accidentals that follow share the same form: needsLines true, a description,
        // and no linesOffset.
        val sharp = SymbolItemInfo(
            getString(R.string.symbol_sharp), "\uE262", true,
            description = getString(R.string.symbol_sharp_desc)
        )
        val flat = SymbolItemInfo(
            getString(R.string.symbol_flat), "\uE260", true,
            description = getString(R.string.symbol_flat_desc)
        )
        val natural = SymbolItemInfo(
            getString(R.string.symbol_natural), "\uE261", true,
            description = getString(R.string.symbol_natural_desc)
        )
        val doubleSharp = SymbolItemInfo(
            getString(R.string.symbol_double_sharp), "\uE263", true,
            description = getString(R.string.symbol_double_sharp_desc)
        )
        val doubleFlat = SymbolItemInfo(
            getString(R.string.symbol_double_flat), "\uE264", true,
            description = getString(R.string.symbol_double_flat_desc)
        )
        // All four bar-line entries share linesOffset = -2 so they sit at the same height.
        val barLine = SymbolItemInfo(
            getString(R.string.symbol_bar_line), "\uE030", true,
            description = getString(R.string.symbol_bar_line_desc), linesOffset = -2
        )
        val doubleBarLine = SymbolItemInfo(
            getString(R.string.symbol_double_bar_line), "\uE031", true,
            description = getString(R.string.symbol_double_bar_line_desc), linesOffset = -2
        )
        val finalBarLine = SymbolItemInfo(
            getString(R.string.symbol_final_bar_line), "\uE032", true,
            description = getString(R.string.symbol_final_bar_line_desc), linesOffset = -2
        )
        // Draws the same char as repeatEnd, and both use a vertical offset of -2. One sets it
        // through linesOffset, the other through the Glyph's y argument.
        val repeatSign = SymbolItemInfo(
            getString(R.string.symbol_repeat_sign), "\uE041", true,
            description = getString(R.string.symbol_repeat_sign_desc), linesOffset = -2
        )
        // Uses the same string as note4d and, unlike the other signs, does not pass needsLines, so
        // it takes the default.
        val dot = SymbolItemInfo(
            getString(R.string.symbol_dot), "\uD834\uDD5F\uE1E7",
            description = getString(R.string.symbol_dot_desc)
        )
        // Fourteen entries in display order: staff, three clefs, five accidentals, four bar-line
        // and repeat entries, then the dot.
        val signs = SymbolTabInfo(
            arrayListOf(
                staff, trebleClef, bassClef, altoClef, sharp, flat, natural,
                doubleSharp, doubleFlat,
                barLine, doubleBarLine, finalBarLine, repeatSign, dot
            ),
            R.string.symbols_signs,
            R.layout.symbols_list_item
        )

        // Dynamics
        val dynPp = SymbolItemInfo(
            getString(R.string.dyn_pp), "", false, description = getString(R.string.dyn_pp_desc),
            parts = listOf(Glyph("\uE52B", 0f, 0f, 1.6f))
        )
        // Each dynamic passes an empty char and needsLines false, so its drawing comes only from
        // the single Glyph in parts, placed with both offsets at 0.
        val dynP = SymbolItemInfo(
            getString(R.string.dyn_p), "", false, description = getString(R.string.dyn_p_desc),
            parts = listOf(Glyph("\uE520", 0f, 0f, 1.6f))
        )
        val dynMp = SymbolItemInfo(
            getString(R.string.dyn_mp), "", false, description = getString(R.string.dyn_mp_desc),
            parts = listOf(Glyph("\uE52C", 0f, 0f, 1.6f))
        )
        val dynMf = SymbolItemInfo(
            getString(R.string.dyn_mf), "", false, description = getString(R.string.dyn_mf_desc),
            parts = listOf(Glyph("\uE52D", 0f, 0f, 1.6f))
        )
        val dynF = SymbolItemInfo(
            getString(R.string.dyn_f), "", false, description = getString(R.string.dyn_f_desc),
            parts = listOf(Glyph("\uE522", 0f, 0f, 1.6f))
        )
        val dynFf = SymbolItemInfo(
            getString(R.string.dyn_ff), "", false, description = getString(R.string.dyn_ff_desc),
            parts = listOf(Glyph("\uE52F", 0f, 0f, 1.6f))
        )
        // cresc and dim pass 1.4f as the Glyph's last argument, where the other dynamics pass
        // 1.6f.
        val dynCresc = SymbolItemInfo(
            getString(R.string.dyn_cresc), "", false, description = getString(R.string.dyn_cresc_desc),
            parts = listOf(Glyph("\uE53E", 0f, 0f, 1.4f))
        )
        val dynDim = SymbolItemInfo(
            getString(R.string.dyn_dim), "", false, description = getString(R.string.dyn_dim_desc),
            parts = listOf(Glyph("\uE53F", 0f, 0f, 1.4f))
        )
        val dynSfz = SymbolItemInfo(
            getString(R.string.dyn_sfz), "", false, description = getString(R.string.dyn_sfz_desc),
            parts = listOf(Glyph("\uE539", 0f, 0f, 1.6f))
        )
        val dynFp = SymbolItemInfo(
            getString(R.string.dyn_fp), "", false, description = getString(R.string.dyn_fp_desc),
            parts = listOf(Glyph("\uE534", 0f, 0f, 1.6f))
        )
        // Ten entries: the six level markings from pp to ff, then cresc and dim, then sfz and fp.
        val dynamics = SymbolTabInfo(
            arrayListOf(
                dynPp, dynP, dynMp, dynMf, dynF, dynFf,
                dynCresc, dynDim,
                dynSfz, dynFp
            ),
            R.string.symbols_dynamics,
            R.layout.symbols_list_item
        )

        // Articulations
        val dotGlyphs = listOf(
            Glyph("\uE1D6", 0f, 0f, 1f),
            Glyph("\uE4A2", 0f, 1.3f, 1f)
        )
        // Each articulation list starts with the same Glyph at 0, 0; only the second Glyph's char
        // and y differ (1.3 here, 1.4 for dash, 2.6 for fermata).
        val wedge = listOf(
            Glyph("\uE1D6", 0f, 0f, 1f),
            Glyph("\uE4A0", 0f, 1.3f, 1f)
        )
        val dash = listOf(
            Glyph("\uE1D6", 0f, 0f, 1f),
            Glyph("\uE4A4", 0f, 1.4f, 1f)
        )
        val marcato = listOf(
            Glyph("\uE1D6", 0f, 0f, 1f),
            Glyph("\uE4AC", 0f, 1.3f, 1f)
        )
        // Its second Glyph sits at y 2.6, twice the 1.3 used by staccato, accent and marcato.
        val fermata = listOf(
            Glyph("\uE1D6", 0f, 0f, 1f),
            Glyph("\uE4C0", 0f, 2.6f, 1f)
        )
        // Two Glyphs with the same char at first floats −1.7 and 1.7 and the same y, plus one
        // ArcShape whose first and third floats (−1.4, 1.4) are mirrored and whose second and
        // fourth are equal.
        val tieGlyphs = listOf(
            Glyph("\uE1D5", -1.7f, 0f, 1f),
            Glyph("\uE1D5", 1.7f, 0f, 1f),
            ArcShape(-1.4f, -0.8f, 1.4f, -0.8f, -0.8f)
        )
        // Same char as the tie, but the two Glyphs sit at different y (−1 and 1), and the arc's
        // second and fourth floats differ too (−1.8 and 0.2).
        val slurGlyphs = listOf(
            Glyph("\uE1D5", -1.7f, -1f, 1f),
            Glyph("\uE1D5", 1.7f, 1f, 1f),
            ArcShape(-1.5f, -1.8f, 1.5f, 0.2f, -1.1f)
        )
        // The seven entries are built inline from the part lists above, and each one passes
        // needsLines true.
        val articulations = SymbolTabInfo(
            arrayListOf(
                SymbolItemInfo(getString(R.string.art_staccato), "", true, description = getString(R.string.art_staccato_desc), parts = dotGlyphs),
                SymbolItemInfo(getString(R.string.art_accent), "", true, description = getString(R.string.art_accent_desc), parts = wedge),
                SymbolItemInfo(getString(R.string.art_tenuto), "", true, description = getString(R.string.art_tenuto_desc), parts = dash),
                SymbolItemInfo(getString(R.string.art_marcato), "", true, description = getString(R.string.art_marcato_desc), parts = marcato),
                SymbolItemInfo(getString(R.string.art_fermata), "", true, description = getString(R.string.art_fermata_desc), parts = fermata),
                SymbolItemInfo(getString(R.string.art_tie), "", true, description = getString(R.string.art_tie_desc), parts = tieGlyphs),
                SymbolItemInfo(getString(R.string.art_slur), "", true, description = getString(R.string.art_slur_desc), parts = slurGlyphs)
            ),
            R.string.symbols_articulations,
            R.layout.symbols_list_item
        )

        // Time signatures & rhythm
        val time44 = SymbolItemInfo(
            getString(R.string.time_4_4), "", true, description = getString(R.string.time_4_4_desc),
            parts = listOf(
                Glyph("\uE084", 0f, 1f, 1f),
                Glyph("\uE084", 0f, -1f, 1f)
            )
        )
        // The x/4 signatures stack two Glyphs at y 1 and y −1; the y −1 char is the same for 4/4,
        // 3/4 and 2/4, and only the y 1 char changes.
        val time34 = SymbolItemInfo(
            getString(R.string.time_3_4), "", true, description = getString(R.string.time_3_4_desc),
            parts = listOf(
                Glyph("\uE083", 0f, 1f, 1f),
                Glyph("\uE084", 0f, -1f, 1f)
            )
        )
        val time24 = SymbolItemInfo(
            getString(R.string.time_2_4), "", true, description = getString(R.string.time_2_4_desc),
            parts = listOf(
                Glyph("\uE082", 0f, 1f, 1f),
                Glyph("\uE084", 0f, -1f, 1f)
            )
        )
        // Both chars differ from the x/4 entries.
        val time68 = SymbolItemInfo(
            getString(R.string.time_6_8), "", true, description = getString(R.string.time_6_8_desc),
            parts = listOf(
                Glyph("\uE086", 0f, 1f, 1f),
                Glyph("\uE088", 0f, -1f, 1f)
            )
        )
        // Common and cut time each use one Glyph at y 0, not a stacked pair.
        val timeCommon = SymbolItemInfo(
            getString(R.string.time_common), "", true, description = getString(R.string.time_common_desc),
            parts = listOf(Glyph("\uE08A", 0f, 0f, 1f))
        )
        val timeCut = SymbolItemInfo(
            getString(R.string.time_cut), "", true, description = getString(R.string.time_cut_desc),
            parts = listOf(Glyph("\uE08B", 0f, 0f, 1f))
        )
        // Three Glyphs with the same char spaced 2.2 apart on the first float (−2.2, 0, 2.2) at
        // one y, plus a fourth at y 2.7.
        val tripletGlyphs = listOf(
            Glyph("\uE1D5", -2.2f, -1.5f, 1f),
            Glyph("\uE1D5", 0f, -1.5f, 1f),
            Glyph("\uE1D5", 2.2f, -1.5f, 1f),
            Glyph("\uE883", 0f, 2.7f, 1f)
        )
        // Each LineShape is centred on the first float of the Glyph after it and shares that
        // Glyph's y: (−2.5 + −0.9) / 2 = −1.7 at y −3, and (0.9 + 2.5) / 2 = 1.7 at y 3.
        val ledgerGlyphs = listOf(
            LineShape(-2.5f, -3f, -0.9f, -3f),
            Glyph("\uE1D5", -1.7f, -3f, 1f),
            LineShape(0.9f, 3f, 2.5f, 3f),
            Glyph("\uE1D6", 1.7f, 3f, 1f)
        )
        // Eight entries: six time signatures, then triplet and ledger built inline.
        val times = SymbolTabInfo(
            arrayListOf(
                time44, time34, time24, time68, timeCommon, timeCut,
                SymbolItemInfo(getString(R.string.rhythm_triplet), "", true, description = getString(R.string.rhythm_triplet_desc), parts = tripletGlyphs),
                SymbolItemInfo(getString(R.string.rhythm_ledger), "", true, description = getString(R.string.rhythm_ledger_desc), parts = ledgerGlyphs)
            ),
            R.string.symbols_time,
            R.layout.symbols_list_item
        )

        // Repeats & navigation
        val repeatStart = SymbolItemInfo(
            getString(R.string.rep_start), "", true, description = getString(R.string.rep_start_desc),
            parts = listOf(Glyph("\uE040", 0f, -2f, 1f))
        )
        // Shares the char and y of −2 with repeatSign in the signs section.
        val repeatEnd = SymbolItemInfo(
            getString(R.string.rep_end), "", true, description = getString(R.string.rep_end_desc),
            parts = listOf(Glyph("\uE041", 0f, -2f, 1f))
        )
        // Two brackets, each drawn as an upright LineShape from 2.4 to 3.6 followed by a level one
        // at 3.6, with a Text label inside. The first bracket spans −3.6 to −0.5 on the first
        // float and the second spans 0.3 to 3.6, which leaves a gap of 0.8 between them.
        val repeatEndings = SymbolItemInfo(
            getString(R.string.rep_endings), "", true, description = getString(R.string.rep_endings_desc),
            parts = listOf(
                Glyph("\uE041", -0.4f, -2f, 1f),
                LineShape(-3.6f, 2.4f, -3.6f, 3.6f),
                LineShape(-3.6f, 3.6f, -0.5f, 3.6f),
                Text("1.", -2.9f, 2.6f, 1.3f, false),
                LineShape(0.3f, 2.4f, 0.3f, 3.6f),
                LineShape(0.3f, 3.6f, 3.6f, 3.6f),
                Text("2.", 1f, 2.6f, 1.3f, false)
            )
        )
        // The four navigation signs that follow each use one Glyph with last argument 1.4f and
        // needsLines false.
        val dc = SymbolItemInfo(getString(R.string.rep_dc), "", false, description = getString(R.string.rep_dc_desc), parts = listOf(Glyph("\uE046", 0f, 0f, 1.4f)))
        val ds = SymbolItemInfo(getString(R.string.rep_ds), "", false, description = getString(R.string.rep_ds_desc), parts = listOf(Glyph("\uE045", 0f, 0f, 1.4f)))
        val segno = SymbolItemInfo(getString(R.string.rep_segno), "", false, description = getString(R.string.rep_segno_desc), parts = listOf(Glyph("\uE047", 0f, 0f, 1.4f)))
        val coda = SymbolItemInfo(getString(R.string.rep_coda), "", false, description = getString(R.string.rep_coda_desc), parts = listOf(Glyph("\uE048", 0f, 0f, 1.4f)))
        // Drawn from a Text part, not a Glyph, and the word is a literal rather than a getString
        // value, so it reads the same in every locale.
        val fine = SymbolItemInfo(
            getString(R.string.rep_fine), "", false, description = getString(R.string.rep_fine_desc),
            parts = listOf(Text("Fine", 0f, 0f, 2.4f, true))
        )
        // Eight entries: three bar-line repeats, then the four navigation signs, then Fine.
        val repeats = SymbolTabInfo(
            arrayListOf(repeatStart, repeatEnd, repeatEndings, dc, ds, segno, coda, fine),
            R.string.symbols_repeats,
            R.layout.symbols_list_item
        )

        // Piano notation
        val pno1 = SymbolItemInfo(getString(R.string.pno_pedal), "", false, description = getString(R.string.pno_pedal_desc), parts = listOf(Glyph("\uE650", 0f, 0f, 1.4f)))
        // The piano entries are numbered in list order, and most are one Glyph with needsLines
        // false.
        val pno2 = SymbolItemInfo(getString(R.string.pno_pedal_up), "", false, description = getString(R.string.pno_pedal_up_desc), parts = listOf(Glyph("\uE655", 0f, 0f, 1.6f)))
        val pno3 = SymbolItemInfo(getString(R.string.pno_8va), "", false, description = getString(R.string.pno_8va_desc), parts = listOf(Glyph("\uE511", 0f, 0f, 1.4f)))
        val pno4 = SymbolItemInfo(getString(R.string.pno_8vb), "", false, description = getString(R.string.pno_8vb_desc), parts = listOf(Glyph("\uE51C", 0f, 0f, 1.4f)))
        val pno5 = SymbolItemInfo(getString(R.string.pno_brace), "", false, description = getString(R.string.pno_brace_desc), parts = listOf(Glyph("\uE000", 0f, 0f, 1.8f)))
        // Five Glyphs spaced 1.6 apart on the first float, from −3.2 to 3.2 and centred on 0.
        val pno6 = SymbolItemInfo(
            getString(R.string.pno_fingering), "", false, description = getString(R.string.pno_fingering_desc),
            parts = listOf(
                Glyph("\uED11", -3.2f, 0f, 1.6f), Glyph("\uED12", -1.6f, 0f, 1.6f),
                Glyph("\uED13", 0f, 0f, 1.6f), Glyph("\uED14", 1.6f, 0f, 1.6f), Glyph("\uED15", 3.2f, 0f, 1.6f)
            )
        )
        val pno7 = SymbolItemInfo(getString(R.string.pno_trill), "", false, description = getString(R.string.pno_trill_desc), parts = listOf(Glyph("\uE566", 0f, 0f, 1.6f)))
        val pno8 = SymbolItemInfo(getString(R.string.pno_mordent), "", false, description = getString(R.string.pno_mordent_desc), parts = listOf(Glyph("\uE56D", 0f, 0f, 1.8f)))
        val pno9 = SymbolItemInfo(getString(R.string.pno_turn), "", false, description = getString(R.string.pno_turn_desc), parts = listOf(Glyph("\uE567", 0f, 0f, 1.8f)))
        // The grace-note and gliss entries pass needsLines true, unlike the piano entries before
        // them.
        val pno10 = SymbolItemInfo(
            getString(R.string.pno_grace), "", true, description = getString(R.string.pno_grace_desc),
            parts = listOf(Glyph("\uE560", -1.5f, 1f, 1.3f), Glyph("\uE1D5", 1.2f, 0f, 1f))
        )
        // Point-symmetric around the origin: the Glyphs sit at (−2.8, −1.5) and (2.8, 1.5) and the
        // LineShape runs from (−1.9, −1.2) to (1.9, 1.2). The "gliss." label is a literal.
        val pno11 = SymbolItemInfo(
            getString(R.string.pno_gliss), "", true, description = getString(R.string.pno_gliss_desc),
            parts = listOf(
                Glyph("\uE0A4", -2.8f, -1.5f, 1.3f), Glyph("\uE0A4", 2.8f, 1.5f, 1.3f),
                LineShape(-1.9f, -1.2f, 1.9f, 1.2f),
                Text("gliss.", -0.6f, 0.9f, 1f, true)
            )
        )
        // Eleven entries, pno1 to pno11 in order.
        val piano = SymbolTabInfo(
            arrayListOf(pno1, pno2, pno3, pno4, pno5, pno6, pno7, pno8, pno9, pno10, pno11),
            R.string.symbols_piano,
            R.layout.symbols_list_item
        )

        // Tempo
        val tempo1 = TempoItemInfo(
            getString(R.string.larghissimo),
            getString(R.string.very_very_slow),
            "24 ${getString(R.string.bpm)} ${getString(R.string.and_under)}"
        )
        // The only tempo with an empty range string.
        val tempo2 = TempoItemInfo(getString(R.string.adagissimo), getString(R.string.very_slowly), "")
        // Each range is the digits, a space, then the localized bpm word; for example grave
        // becomes "25 - 45 " followed by the bpm text.
        val tempo3 = TempoItemInfo(getString(R.string.grave), getString(R.string.very_slow), buildString { append("25 - 45 ");append(getString(R.string.bpm)) })
        val tempo4 = TempoItemInfo(getString(R.string.largo), getString(R.string.broadly), buildString { append("40 - 60 ");append(getString(R.string.bpm)) })
        val tempo5 = TempoItemInfo(getString(R.string.lento), getString(R.string.slowly), buildString { append("45 - 60 ");append(getString(R.string.bpm)) })
        val tempo6 = TempoItemInfo(getString(R.string.larghetto), getString(R.string.rather_broadly), buildString { append("60 - 66 ");append(getString(R.string.bpm)) })
        val tempo7 = TempoItemInfo(getString(R.string.adagio), getString(R.string.slowly_with_great_expression), buildString { append("66 - 76 ");append(getString(R.string.bpm)) })
        // The description is a format resource whose placeholder is filled with another tempo's
        // localized name.
        val tempo8 = TempoItemInfo(getString(R.string.adagietto_1), getString(R.string.slower_than).format(getString(R.string.andante)), buildString { append("72 - 76 ");append(getString(R.string.bpm)) })
        val tempo9 = TempoItemInfo(getString(R.string.adagietto_2), getString(R.string.slightly_faster_than).format(getString(R.string.adagio)), buildString { append("70 - 80 ");append(getString(R.string.bpm)) })
        val tempo10 = TempoItemInfo(getString(R.string.andante), getString(R.string.at_a_walking_pace), buildString { append("76 - 108 ");append(getString(R.string.bpm)) })
        val tempo11 = TempoItemInfo(getString(R.string.andantino), getString(R.string.slightly_faster_than).format(getString(R.string.andante)), buildString { append("80 - 108 ");append(getString(R.string.bpm)) })
        val tempo12 = TempoItemInfo(getString(R.string.marcia_moderato), getString(R.string.moderately_march), buildString { append("83 - 85 ");append(getString(R.string.bpm)) })
        // This format resource takes two names, andante and moderato, filled in that order.
        val tempo13 = TempoItemInfo(getString(R.string.andante_moderato), getString(R.string.between_and).format(getString(R.string.andante),getString(R.string.moderato)), buildString { append("92 - 112 ");append(getString(R.string.bpm)) })
        val tempo14 = TempoItemInfo(getString(R.string.moderato), getString(R.string.at_a_moderate_speed), buildString { append("108 - 120 ");append(getString(R.string.bpm)) })
        val tempo15 = TempoItemInfo(getString(R.string.allegretto), getString(R.string.moderately_fast), buildString { append("112 - 120 ");append(getString(R.string.bpm)) })
        val tempo16 = TempoItemInfo(getString(R.string.allegro_moderato), getString(R.string.close_to_but_not_quite).format(getString(R.string.allegro)), buildString { append("116 - 120 ");append(getString(R.string.bpm)) })
        val tempo17 = TempoItemInfo(getString(R.string.allegro), getString(R.string.fast_quickly_and_bright), buildString { append("120 - 156 ");append(getString(R.string.bpm)) })
        val tempo18 = TempoItemInfo(getString(R.string.vivace), getString(R.string.lively_and_fast), buildString { append("156 - 176 ");append(getString(R.string.bpm)) })
        val tempo19 = TempoItemInfo(getString(R.string.vivacissimo), getString(R.string.very_fast_and_lively), buildString { append("172 - 176 ");append(getString(R.string.bpm)) })
        // allegrissimo and allegro vivace both reuse the very_fast text and the 172 - 176 range
        // that vivacissimo also shows.
        val tempo20 = TempoItemInfo(getString(R.string.allegrissimo), getString(R.string.very_fast), buildString { append("172 - 176 ");append(getString(R.string.bpm)) })
        val tempo21 = TempoItemInfo(getString(R.string.allegro_vivace), getString(R.string.very_fast), buildString { append("172 - 176 ");append(getString(R.string.bpm)) })
        val tempo22 = TempoItemInfo(getString(R.string.presto), getString(R.string.very_very_fast), buildString { append("168 - 200 ");append(getString(R.string.bpm)) })
        // Open-ended range, written as "200+" with no upper bound.
        val tempo23 = TempoItemInfo(getString(R.string.prestissimo), getString(R.string.even_faster_than).format(getString(R.string.presto)), buildString { append("200+ ");append(getString(R.string.bpm)) })
        // The list follows the entries from slowest to fastest, but the ranges overlap (grave 25 -
        // 45 and largo 40 - 60, for example). This is the only section that holds TempoItemInfo
        // values and uses tempo_list_item as its row layout.
        val tempo = SymbolTabInfo(
            arrayListOf(
                tempo1, tempo2, tempo3, tempo4, tempo5, tempo6, tempo7, tempo8, tempo9, tempo10,
                tempo11, tempo12, tempo13, tempo14, tempo15, tempo16, tempo17, tempo18, tempo19, tempo20,
                tempo21, tempo22, tempo23
            ),
            R.string.tempo,
            R.layout.tempo_list_item
        )

        // The tabs appear in this order, so note values are page 0 and tempo is page 8.
        return arrayListOf(
            noteValues, rests, signs, dynamics, articulations, times, repeats, piano, tempo
        )
    }

    companion object {
        /**
         * Page 0 is the note-values section, the first one buildSymbolSections returns.
         */
        const val DEFAULT_PAGE = 0
    }
}
