/*
 * Implements 30 unrelated callbacks in one Function1: invoke switches on kind, casts captured and
 * the argument p1 to the types that branch expects, then acts and returns either Unit or a
 * computed value. Branches cover screen reactions (course list, login, version and component
 * checks, song playback, practice clicks, subscription cancelling), helpers for sorting, filtering
 * and formatting, and a locked font cache. A snapshot-read recorder is reached only by kind 18,
 * through writeStateValue. Nothing is stored between calls and all state lives in the captured
 * object, so the kind and captured passed to the constructor must match or a cast fails.
 */
package app.callbacks

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioTrack
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.Toast

import app.callbacks.k_2

import androidx.appcompat.widget.TempoMap
import androidx.compose.ui.platform.a0_2
import androidx.compose.ui.platform.n_2
import androidx.compose.ui.platform.q1_2
import androidx.compose.ui.platform.u_2
import androidx.compose.ui.platform.v0_2

import bridges.BeatListenerBridge
import bridges.DeferredAction

import cancelflow.RetentionAnalytics
import cancelflow.RetentionUiTask

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.ChordsLookupFragmentActivity
import com.solnelin.pianocompanionengine.CoursesActivity
import com.solnelin.pianocompanionengine.CoursesAdapter
import com.solnelin.pianocompanionengine.IntroActivity
import com.solnelin.pianocompanionengine.LoginActivity
import com.solnelin.pianocompanionengine.MainMenuActivity
import com.solnelin.pianocompanionengine.MultiTypeWrapper
import com.solnelin.pianocompanionengine.PianoFragmentActivity
import com.solnelin.pianocompanionengine.dto.CourseDto
import com.solnelin.pianocompanionengine.dto.PianoRecordItemDto
import com.solnelin.pianocompanionengine.dto.Profile
import com.solnelin.pianocompanionengine.dto.RecordNoteDto
import com.solnelin.pianocompanionengine.dto.taldavia.Song
import com.solnelin.pianocompanionengine.practice.PracticeActivity
import com.solnelin.pianocompanionengine.retention.CancelSubscriptionActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordFinder
import com.solnelin.pianocompanionengine.services.InterfaceLanguage
import com.solnelin.pianocompanionengine.services.JsonUtil
import com.solnelin.pianocompanionengine.services.PianoTeaserDecision
import com.solnelin.pianocompanionengine.services.PropertySelector
import com.solnelin.pianocompanionengine.services.RemoteConfig
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.transcribe.TranscribeShareActivity
import com.google.android.gms.internal.measurement.f3_2
import com.taldavia.nexus.Identity
import com.taldavia.nexus.NexusClient

import java.net.URLEncoder

import app.core.yc_2

import kotlin.jvm.internal.Lambda

import metronome.Beat

import org.json.JSONObject

import pickers.ListItemPickerDialog

import progression.ProgressionHost
import progression.ProgressionLibrary
import progression.ProgressionPreset

import progressionscreen.ChordStepCallback
import progressionscreen.ProgressionView

import projection.RangeProjector

import r2.g0_2

import temperament.EqualTemperamentSelector
import temperament.IndexConverter

import uf.q

import w.w0_2

import we.t_2

/**
 * Shared implementation of many one-argument callbacks; [kind] selects which one runs
 * and [captured] holds the object that callback works on.
 */
class CallbackDispatcher(@JvmField val captured: Any?, @JvmField val kind: Int) :
    Lambda<Any?>(1),
    Function1<Any?, Any?> {
    /**
     * Reached only from kind 18. Holds observer.f as the lock for the whole update and needs
     * observer.h and its b to be set, otherwise !! throws NullPointerException; always returns
     * Unit.
     */
    private fun writeStateValue(state: Any): Any {
        val observer = captured as e0.s_2
        synchronized(observer.f) {
            val scopeMap: e0.r_2 = observer.h!!
            val currentScope: Any = scopeMap.b!!
            val currentToken: Int = scopeMap.d
            var scopeValues: x.a_2? = scopeMap.c
            // On the first read under this scope, the new value set goes onto scopeMap.c and into
            // scopeMap.f under the current scope, so later reads reuse it instead of building
            // another.
            if (scopeValues == null) {
                scopeValues = x.a_2()
                scopeMap.c = scopeValues
                scopeMap.f.h(currentScope, scopeValues)
            }
            // Register the scope for this value only the first time it is read in this pass.
            if (scopeValues.a(currentToken, state) == -1) {
                scopeMap.e.a(state, currentScope)
            }
        }
        return Unit
    }

    /**
     * Any kind other than 0 to 28, negative values included, falls through to the else branch,
     * which treats p1 as a Throwable.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                (captured as k_2).b()
                return Unit
            }

            1 -> {
                val layer = p1 as q1_2
                val owner = captured as u_2
                // The observer call is skipped once layer is no longer in its own collection e, so
                // a layer removed from it is not observed again.
                if (layer.e.contains(layer)) {
                    owner.d.getSnapshotObserver().a(layer, owner.y, n_2(layer, owner))
                }
                return Unit
            }

            // p1 must be a Configuration; it becomes the new value of the captured holder.
            2 -> {
                (captured as w0_2).setValue(p1 as Configuration)
                return Unit
            }

            3 -> {
                // Ignores p1 and returns a new a0_2 built around the captured v0_2 on each call.
                return a0_2(captured as v0_2)
            }

            4 -> {
                val channel: q = captured as uf.b_2
                // Ignores p1 and passes Unit to l on the captured uf.b_2.
                channel.l(Unit)
                return Unit
            }

            5 -> {
                val request = p1 as c1.j_2
                val resolver = captured as c1.d_2
                // This copy of the four request fields is the cache key for lookup, removal and
                // store, and the argument given to both load callbacks.
                val typefaceRequest = c1.j_2(request.a, request.b, request.c, request.d)
                val requestCache: MultiTypeWrapper = resolver.b
                val resolveTypeface = FontResolveCallback(1, resolver, typefaceRequest)
                // A cached result is reused only while it is cacheable; otherwise it is dropped and loaded again.
                synchronized(requestCache.lock as j9.s_2) {
                    val cached = (requestCache.cache as androidx.emoji2.text.r_2).b(typefaceRequest) as c1.k_2?
                    if (cached != null) {
                        if (cached.e) {
                            return cached.d
                        }
                        (requestCache.cache as androidx.emoji2.text.r_2).d(typefaceRequest)
                    }
                }
                val result: c1.k_2
                // Loading runs outside the lock, so two threads may load the same request at once;
                // any Exception from it is rethrown as IllegalStateException with the original as
                // cause.
                try {
                    result = resolveTypeface.invoke(FontResolveCallback(2, requestCache, typefaceRequest)) as c1.k_2
                } catch (e: Exception) {
                    throw IllegalStateException("Could not load font", e)
                }
                synchronized(requestCache.lock as j9.s_2) {
                    // Stores only if no other thread stored an entry meanwhile and the result is
                    // cacheable, so the first stored result stays; this thread still returns its
                    // own result.d.
                    if ((requestCache.cache as androidx.emoji2.text.r_2).b(typefaceRequest) == null &&
                        result.e
                    ) {
                        (requestCache.cache as androidx.emoji2.text.r_2).c(typefaceRequest, result)
                    }
                }
                return result.d
            }

            6 -> {
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so p1 dp become pixels at the activity's
                // display density, truncated by toInt; at density 2.75, 10 dp gives 27.5 and so
                // 27.
                return TypedValue.applyDimension(
                    1,
                    (p1 as Number).toFloat(),
                    (captured as Activity).getResources().getDisplayMetrics()
                ).toInt()
            }

            7 -> {
                (p1 as Bundle).putInt("n", (captured as PianoTeaserDecision).count)
                return Unit
            }

            8 -> {
                var allowed = true
                // Values below 2 are always allowed; from 2 up the action is allowed only when
                // showProGate returns false, so p1 = 1 gives true without a gate while p1 = 2
                // consults it.
                if ((p1 as Number).toInt() >= 2) {
                    allowed = !BaseActivity.Companion.showProGate(
                        1,
                        captured as ChordsLookupFragmentActivity,
                        "staff"
                    )
                }
                return allowed
            }

            9 -> {
                val config = p1 as RemoteConfig
                val coursesActivity = captured as CoursesActivity
                val json = config.getString("courses")
                val courses: Array<CourseDto>
                // An empty "courses" string yields an empty array without parsing; an empty list,
                // whether from "" or a parsed "[]", is logged as Courses_EmptyList.
                if (json.length == 0) {
                    courses = ArrayList<CourseDto>().toTypedArray()
                } else {
                    courses = JsonUtil.fromJson(Array<CourseDto>::class.java, json)
                }
                if (courses.size != 0) {
                    Analytics.getInstance().logScreen(coursesActivity, "Courses_List")
                } else {
                    Analytics.getInstance().logScreen(coursesActivity, "Courses_EmptyList")
                }
                // recyclerView must already be set or !! throws; a new adapter replaces the old
                // one on every call.
                val recyclerView = coursesActivity.recyclerView!!
                recyclerView.setAdapter(CoursesAdapter(courses, coursesActivity))
                return Unit
            }

            10 -> {
                val introActivity = captured as IntroActivity
                // p1 is an int code that InterfaceLanguage.parse turns into the language stored on
                // the activity.
                val language = InterfaceLanguage.parse((p1 as Number).toInt())
                introActivity.interfaceLanguage = language
                return Unit
            }

            11 -> {
                val profile = p1 as Profile
                // Steps run in this order: the profile is saved and the identity set before
                // logging, library sync starts only when a sync service exists, and
                // completeLogin(true) runs last.
                AppSettings.instance.setProfile(profile)
                NexusClient.identify(Identity(profile.id))
                val loginActivity = captured as LoginActivity
                LoginActivity.logEvent(
                    "login_success",
                    mapOf("method" to "system", "flavor" to LoginActivity.getFlavor())
                )
                val librarySync = AppContainer.instance.librarySync
                if (librarySync != null) {
                    librarySync.sync()
                }
                loginActivity.completeLogin(true)
                return Unit
            }

            12 -> {
                val config = p1 as RemoteConfig
                val context: Context = captured as MainMenuActivity
                // Values 1 and 2 are PackageManager's COMPONENT_ENABLED_STATE_ENABLED and
                // COMPONENT_ENABLED_STATE_DISABLED, chosen from the a2m_enabled flag of
                // RemoteConfig.current rather than the config passed in p1.
                val enabledState = if (RemoteConfig.current.getBoolean("a2m_enabled", false)) 1 else 2
                val componentName = ComponentName(context, TranscribeShareActivity::class.java)
                try {
                    // Writes only when the state differs; flag 1 is DONT_KILL_APP, and any failure
                    // is ignored so the version check below still runs.
                    if (context.getPackageManager().getComponentEnabledSetting(componentName) != enabledState) {
                        context.getPackageManager().setComponentEnabledSetting(componentName, enabledState, 1)
                    }
                } catch (e: Exception) {
                }
                var versionCode: Int
                try {
                    versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    versionCode = 0
                }
                val requiredVersion = config.getString("android_version")
                val minimumVersion = if (requiredVersion.length == 0) 0 else Integer.parseInt(requiredVersion)
                // A failed package lookup sets versionCode to 0 and an empty android_version gives
                // a minimum of 0, and either case skips the warning; with versionCode 150 and
                // android_version "160" the toast shows.
                if (versionCode > 0 &&
                    versionCode < minimumVersion
                ) {
                    Toast.makeText(
                        context,
                        "Piano Companion is outdated. Please update it.",
                        0
                    ).show()
                }
                return Unit
            }

            13 -> {
                val song = p1 as Song
                val pianoFragmentActivity = captured as PianoFragmentActivity
                var notes: Array<RecordNoteDto>? = null
                val solo = song.solo
                // Only the first section of the solo is used; a missing solo, section list or
                // first section, or empty items, leaves notes null and leads to the error toast.
                if (solo != null) {
                    val sections = solo.sections
                    if (sections != null) {
                        val section = sections.firstOrNull()
                        if (section != null) {
                            val items = section.items
                            if (items != null && items.size != 0) {
                                // Missing or non-positive meter parts default to 4/4, and a
                                // missing tempo to 120.
                                val denominator = if (solo.denumerator > 0) solo.denumerator else 4
                                val numerator = if (solo.numerator > 0) solo.numerator else 4
                                val tempo = solo.tempo ?: 120
                                // Event positions are counted in ticks, 128 to a whole note.
                                val ticksPerBeat = 128 / denominator
                                val ticksPerBar = numerator * ticksPerBeat
                                // For 4/4 at 120: ticksPerBeat 32, ticksPerBar 128, msPerTick
                                // 60000 / 3840 = 15.625. With denominator 3 the integer division
                                // gives 42, not 42.67.
                                val msPerTick = 60000.0 / (tempo * ticksPerBeat)
                                val list = ArrayList<RecordNoteDto>()
                                for (event in items) {
                                    // A missing octave counts as 4 and a missing note as 0, so
                                    // with both missing the key is 48.
                                    val key = (event.octave ?: 4) * 12 + (event.note ?: 0)
                                    // Bar offsets are added to the in-bar start: bar 2, start 16
                                    // gives 272 ticks, 4250 ms at 4/4 and 120; duration 32 puts
                                    // the matching note-off at 304 ticks, 4750 ms.
                                    val start = event.start + event.bar * ticksPerBar
                                    list.add(RecordNoteDto(lf.c_2.c(start * msPerTick), key, true))
                                    list.add(
                                        RecordNoteDto(lf.c_2.c((event.duration + start) * msPerTick), key, false)
                                    )
                                }
                                // Each event adds a note-on (true) and a note-off (false); sorting
                                // by RECORD_TIME then RECORD_ORDER puts them all in time order
                                // across events.
                                list.sortWith(ye.a_2.a(PropertySelector.RECORD_TIME, PropertySelector.RECORD_ORDER))
                                notes = list.toTypedArray()
                            }
                        }
                    }
                }
                // Toast duration 1 is LENGTH_LONG.
                if (notes != null && notes.size != 0) {
                    pianoFragmentActivity.playRecord(PianoRecordItemDto(song.name, null, notes, null, null))
                } else {
                    Toast.makeText(
                        pianoFragmentActivity,
                        R.string.unexpected_error_message,
                        1
                    ).show()
                }
                return Unit
            }

            14 -> {
                // Chords not in the captured map rank Int.MAX_VALUE, after every ranked chord when
                // this is used as a sort key.
                val rank = (captured as HashMap<*, *>)[p1 as Chord] as Int?
                return rank ?: Int.MAX_VALUE
            }

            15 -> {
                val profile = p1 as Profile
                // The profile is saved before the deferred action runs, so the action finds it in
                // AppSettings.
                AppSettings.instance.setProfile(profile)
                (captured as DeferredAction).run()
                return Unit
            }

            16 -> {
                // Two sheets match on id alone, whatever their other fields.
                return (p1 as SongSheet).id == (captured as SongSheet).id
            }

            17 -> {
                val key = p1 as String?
                val value = (captured as JSONObject).opt(key)
                // Returns "key=value" with both parts URL-encoded as UTF-8, so key "a b" and value
                // 1 give "a+b=1"; a key missing from the JSON object, or an encoding failure,
                // gives null.
                if (value != null) {
                    try {
                        val encodedKey = URLEncoder.encode(key, "UTF-8")
                        val encodedValue = URLEncoder.encode(value.toString(), "UTF-8")
                        return "$encodedKey=$encodedValue"
                    } catch (e: Exception) {
                    }
                }
                return null
            }

            18 -> {
                // p1 must not be null; the value is recorded against the observer's current scope.
                return writeStateValue(p1!!)
            }

            19 -> {
                // Surrounding whitespace is trimmed before parsing, so " Am " and "Am" parse
                // alike.
                return ProgressionLibrary.parseChord(captured as ChordFinder, (p1 as String).trim())
            }

            20 -> {
                val index = (p1 as Number).toInt()
                val host: ProgressionHost = captured as ProgressionView
                // index must be a valid position in presets, else the list lookup throws.
                val preset = ProgressionLibrary.presets[index] as ProgressionPreset
                val chordFinder = AppContainer.instance.chordFinder
                if (chordFinder != null) {
                    // Names the chord finder cannot resolve are dropped and positions count only
                    // the kept chords: names C, X, G with X unknown give steps at positions 0 and
                    // 1.
                    val chords = preset.chordNames.mapNotNull { name ->
                        val chord = ProgressionLibrary.chordForName(chordFinder, name)
                        if (chord != null) Pair(name, chord) else null
                    }
                    val steps = chords.mapIndexed { position, pair ->
                        ChordStepCallback(position, 0, host, pair.second, chords)
                    }
                    host.playSequence(steps, 1100L, null)
                }
                // Without a chord finder playback is skipped, but the title is still shown.
                host.showTitle((ProgressionLibrary.presets[index] as ProgressionPreset).title)
                return Unit
            }

            21 -> {
                val destination = p1 as i0.f_2
                // Landing on the captured node itself means focus did not move, so false is
                // returned before the root check.
                if (destination == captured as i0.f_2) {
                    return false
                }
                // A destination whose e is null is rejected with an exception; otherwise yc_2.e
                // runs on it and true is returned.
                if (destination.e == null) {
                    throw IllegalStateException("Move focus landed at the root.")
                }
                yc_2.e(destination)
                return true
            }

            22 -> {
                val beat = p1 as Beat
                val practiceActivity = (captured as BeatListenerBridge).owner as PracticeActivity
                // Nothing plays when clicks are off or the chosen track is null.
                if (practiceActivity.clickEnabled) {
                    val sounds: f3_2 = practiceActivity.clickSounds
                    // Accented beats use their own click sound.
                    val audioTrack = (if (beat.isAccent()) sounds.e else sounds.i) as AudioTrack?
                    if (audioTrack != null) {
                        try {
                            // Play state 3 is PLAYSTATE_PLAYING; a playing track is stopped first,
                            // and reloadStaticData rewinds its static buffer so each beat replays
                            // the click from the start.
                            if (audioTrack.getPlayState() == 3) {
                                audioTrack.stop()
                            }
                            audioTrack.reloadStaticData()
                            audioTrack.play()
                        } catch (e: Exception) {
                            // Failures are logged as warnings and not thrown, so one failed click
                            // does not end the beat listener call with an exception.
                            Log.w("PracticeClick", "click failed", e)
                        }
                    }
                }
                return Unit
            }

            23 -> {
                // p1 is a tick position, widened to Long before conversion.
                return (captured as TempoMap).tickToMillis((p1 as Number).toLong())
            }

            24 -> {
                val cancelSubscriptionActivity = captured as CancelSubscriptionActivity
                // runOnUiThread runs the task at once when already on the UI thread and posts it
                // otherwise.
                cancelSubscriptionActivity.runOnUiThread(RetentionUiTask(cancelSubscriptionActivity, 0))
                return Unit
            }

            25 -> {
                val sent = p1 as Boolean
                // captured is only cast, not used; the event records as "ok" whether the feedback
                // was sent.
                captured as Context
                val pairs = arrayOf<Pair<String, Any>>(Pair("ok", sent))
                RetentionAnalytics.track("cancel_feedback_sent", *pairs)
                return Unit
            }

            26 -> {
                (captured as ListItemPickerDialog).dismiss()
                return Unit
            }

            27 -> {
                val fs: FloatArray? = (captured as RangeProjector).project(
                    IndexConverter.convert((p1 as Number).toInt()),
                    0.42f,
                    0.0f
                )
                // A null projection returns -1; otherwise the first coordinate is mapped from
                // -1..1 to 0..1, so 0.5 gives 0.75 and -1 gives 0.
                return if (fs == null) -1.0f else (fs[0] + 1.0f) / 2.0f
            }

            28 -> {
                val intValue = (p1 as Number).toInt()
                // intValue indexes both NOTE_NAMES and deviations and must be valid for each.
                val noteName = EqualTemperamentSelector.NOTE_NAMES[intValue]
                val equalTemperamentSelector = captured as EqualTemperamentSelector
                // Prints the note name and the deviation divided by 1E06 and by divisor to two
                // decimals; deviation 5,000,000 with divisor 2 prints 2.50. String.format uses the
                // default locale, so the separator may be a comma.
                return String.format(
                    "%s %.2f",
                    noteName,
                    equalTemperamentSelector.deviations[intValue] / 1E06f / equalTemperamentSelector.divisor
                )
            }

            else -> {
                val th = p1 as Throwable?
                val owner = captured as r2.f0_2
                // A non-null Throwable is wrapped in g0_2 and passed to owner.h.z; a null one
                // skips this and only the close below runs.
                if (th != null) {
                    owner.h.z(g0_2(th))
                }
                // The value of owner.j is closed only when j.e is not the t_2.a instance, compared
                // by identity.
                if (owner.j.e !== t_2.a) {
                    (owner.j.getValue() as t2.i).close()
                }
                return Unit
            }
        }
    }
}
