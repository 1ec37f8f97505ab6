/*
 * Runs the onboarding pager, six slides shown in a ViewPager, with a TabLayout acting as the page
 * indicator. Each slide is a ScreenItem holding a title, a description, a 400-pixel icon and, for
 * the last slide only, the SpinnerDetails for choosing a note-naming notation. The chosen notation
 * is kept in the notation field. The Next, Skip, tab and Get Started listeners receive this
 * activity together with mList or currentSlide, a per-slide flag array. setNavigationVisible
 * switches between the Next, Skip and indicator controls and the Get Started button. The base
 * context is wrapped with the app language before anything else runs.
 */
package com.solnelin.pianocompanionengine

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import colors.ColorTools
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.InterfaceLanguage
import com.solnelin.pianocompanionengine.services.NoteNames
import com.solnelin.pianocompanionengine.services.Semitone
import com.google.android.material.tabs.TabLayout
import com.taldavia.nexus.NexusClient
import app.icons.VectorIcons
import app.clicks.DispatchingClickListener
import app.piano.ui.SemitoneColors
import java.util.ArrayList

class IntroActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun semitoneColor(s: Semitone): Int {
            val base = SemitoneColors.colorFor(s)
            return ColorTools.blend(base, 0.5f, ColorTools.shade(base, 80))
        }
        const val DEFAULT_PAGE = 0
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context makes every resource lookup in this activity follow the
        // language stored in the settings.
        super.attachBaseContext(AppSettings.applyLanguage(newBase))
    }

    var viewPager: ViewPager? = null

    var lastPage = 0
    var currentPage = 0
    var nextButton: Button? = null

    var buttonAnimation: Animation? = null
    var tabIndicator: TabLayout? = null

    var getStartedButton: Button? = null
    var pagerAdapter: MultiPagerAdapter? = null

    var skipView: TextView? = null

    var notation: InterfaceLanguage = AppSettings.instance.getNotation()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(1)
        super.onCreate(savedInstanceState)
        UiHelper.setupEdgeToEdge(this)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        Analytics.getInstance().trackScreen(this, "intro_shown")
        // The onboarding-start events fire only on a fresh launch, not when the activity is
        // recreated from saved state.
        if (savedInstanceState == null) {
            NexusClient.track("onboarding_started")
            Analytics.getInstance().logEvent("onboarding_started", emptyMap<Any?, Any?>())
        }
        setContentView(R.layout.activity_intro)
        supportActionBar?.hide()

        nextButton = findViewById(R.id.btn_next)
        getStartedButton = findViewById(R.id.btn_get_started)
        tabIndicator = findViewById(R.id.tab_indicator)
        buttonAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.button_animation)
        skipView = findViewById(R.id.tv_skip)

        // Each slide tints its icon with the colour of a different semitone.
        val mList = ArrayList<ScreenItem>()
        val chordsIcon = IconDrawables.createChordLookupIcon(
            400,
            semitoneColor(Semitone.C)
        )
        mList.add(ScreenItem(R.string.intro_chord_title, R.string.chord_lookup_description, chordsIcon, null))
        val scaleIcon = IconDrawables.createScaleLookupIcon(
            400,
            semitoneColor(Semitone.F)
        )
        mList.add(ScreenItem(R.string.intro_scale_title, R.string.scale_lookup_description, scaleIcon, null))

        val progressionColor = semitoneColor(Semitone.G)
        val strokeColor = IconDrawables.defaultColor
        // This icon is drawn by hand onto a 400 by 400 bitmap, the same size as the prebuilt
        // icons, and then wrapped as a drawable.
        val bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val canvas = IconFactory.createScaledCanvas(bitmap, 400f, 0f, 0f, 112f, false)
        val paint = IconFactory.createFillPaint()
        paint.color = strokeColor
        paint.color = progressionColor
        VectorIcons.drawLetterIcon(canvas, paint)
        val screen3icon = IconFactory.toBitmapDrawable(bitmap)
        mList.add(ScreenItem(
            R.string.intro_progression_title, R.string.chord_progression_description,
            screen3icon, null
        ))

        val circleColor = semitoneColor(Semitone.A)
        val strokeColor2 = IconDrawables.defaultColor
        val bitmap2 = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val canvas2 = IconFactory.createScaledCanvas(bitmap2, 400f, 0f, 0f, 112f, false)
        val paint2 = IconFactory.createFillPaint()
        paint2.color = strokeColor2
        paint2.color = circleColor
        VectorIcons.drawGear(canvas2, paint2)
        val screen4icon = IconFactory.toBitmapDrawable(bitmap2)
        mList.add(ScreenItem(
            R.string.intro_circle_title, R.string.intro_circle_description,
            screen4icon, null
        ))

        val pianoColor = resources.getColor(R.color.splash_start)
        val strokeColor3 = IconDrawables.defaultColor
        val bitmap3 = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        val canvas3 = IconFactory.createScaledCanvas(bitmap3, 400f, 0f, 0f, 112f, false)
        val paint3 = IconFactory.createFillPaint()
        paint3.color = strokeColor3
        paint3.color = pianoColor
        VectorIcons.drawShopIcon(canvas3, paint3)
        val screen5icon = IconFactory.toBitmapDrawable(bitmap3)
        mList.add(ScreenItem(
            R.string.intro_piano_title, R.string.intro_piano_description,
            screen5icon, null
        ))

        val notationNames = resources.getStringArray(R.array.notation_names)
        val notationValues = resources.getStringArray(R.array.notation_values)

        // Each notation value must be an integer string; toInt throws NumberFormatException on
        // anything else.
        val values = notationValues.map { it.toInt() }.toTypedArray()
        val displayList = notationNames.map { name ->
            val index = notationNames.indexOf(name)
            val lang = InterfaceLanguage.parse(values[index])
            "$name: ${NoteNames.majorScaleNames(lang)}"
        }

        // The stored notation's numeric value is used below to preselect the matching spinner row.
        val current = AppSettings.instance.getNotation().value

        // The picked notation is kept in notation.
        val callback: (Int) -> Unit = { index -> notation = InterfaceLanguage.parse(index) }

        // If the current notation value is not in the list, the selected item becomes -1.
        val settingsHost = SpinnerDetails(
            displayList.toTypedArray<String?>(), arrayOf<Int?>(*values), values.indexOf(current), callback
        )

        val screen6icon = IconDrawables.createSettingsIcon(
            400,
            semitoneColor(Semitone.D)
        )
        mList.add(ScreenItem(
            R.string.key_notation, R.string.empty_text,
            screen6icon,
            settingsHost
        ))
        // Holds one flag per slide. Only the first is set, because the pager opens on slide 0.
        val currentSlide = BooleanArray(mList.size) { false }
        currentSlide[0] = true

        viewPager = findViewById(R.id.screen_viewpager)
        val adapter = MultiPagerAdapter()
        adapter.context = this
        adapter.items = mList
        pagerAdapter = adapter
        viewPager!!.adapter = pagerAdapter

        // setupWithViewPager creates one indicator tab for each adapter page, so the indicator
        // always matches mList.
        tabIndicator!!.setupWithViewPager(viewPager)
        // Next and Skip share the IntroButtonListener class and differ only in the final argument.
        nextButton!!.setOnClickListener(IntroButtonListener(this, mList, 0))
        tabIndicator!!.addOnTabSelectedListener(IntroTabListener(currentSlide, this, mList))
        getStartedButton!!.setOnClickListener(DispatchingClickListener(10, this, currentSlide))

        skipView!!.setOnClickListener(IntroButtonListener(this, mList, 1))
    }

    fun setNavigationVisible(isvisible: Boolean) {
        // true shows only the Get Started button and hides Next, Skip and the indicator, and false
        // does the reverse. INVISIBLE keeps each view's space, so the bottom bar layout does not
        // shift.
        nextButton!!.visibility = if (isvisible) View.INVISIBLE else View.VISIBLE
        getStartedButton!!.visibility = if (isvisible) View.VISIBLE else View.INVISIBLE
        skipView!!.visibility = if (isvisible) View.INVISIBLE else View.VISIBLE
        tabIndicator!!.visibility = if (isvisible) View.INVISIBLE else View.VISIBLE
        if (isvisible) {
            // The loaded button animation is attached only when Get Started becomes visible.
            getStartedButton!!.animation = buttonAnimation
        }
    }
}
