/*
 * Dispatches one click listener across several unrelated screens: the integer actionId fixed at
 * construction picks a branch, and owner, first and second are cast inside that branch to the
 * types it expects. A mismatched pairing therefore fails with a ClassCastException at click time
 * rather than at construction. The branches start a flashcard deck, open knowledge-base links with
 * tracking parameters, open course links, redeem creator codes, transpose a progression, connect a
 * Bluetooth MIDI device, handle onboarding choices and sharing, open a purchase prompt and dismiss
 * a transcription hint. Any actionId without its own branch falls into the final else branch,
 * which treats the values as transcription hint data.
 */
package app.clicks

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import midi2.BluetoothMidi
import app.midi.bluetooth.BluetoothConnectResult
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics as AnalyticsTracker
import com.solnelin.pianocompanionengine.CompanionChordViewHolder
import com.solnelin.pianocompanionengine.PianoCompanionAdapter
import com.solnelin.pianocompanionengine.PurchaseActivity2
import com.solnelin.pianocompanionengine.UiHelper
import com.solnelin.pianocompanionengine.dto.CourseDto
import com.solnelin.pianocompanionengine.flashcards.FlashcardPreSessionActivity
import com.solnelin.pianocompanionengine.flashcards.FlashcardsActivity
import com.solnelin.pianocompanionengine.home.KnowledgeBaseActivity
import com.solnelin.pianocompanionengine.midi.BluetoothMidiActivity
import com.solnelin.pianocompanionengine.services.Chord
import com.solnelin.pianocompanionengine.services.ChordNameFormatter
import com.solnelin.pianocompanionengine.services.CreatorCodeStore
import com.solnelin.pianocompanionengine.services.CuratedProgression
import com.solnelin.pianocompanionengine.services.InterfaceLanguage
import com.solnelin.pianocompanionengine.services.MusicStyle
import com.solnelin.pianocompanionengine.songbook.SongSheet
import com.solnelin.pianocompanionengine.transcribe.TranscriptionActivity
import com.solnelin.pianocompanionengine.userlibrary.Library
import app.core.Analytics
import app.core.ClickFeedback
import app.core.OnboardingTracker
import app.tasks2.BlogCatalog
import app.tasks2.ContentEntry
import app.tasks2.HelpKind
import app.onboarding.OnboardingOption
import app.onboarding.OnboardingQuestionnaireFragment
import app.onboarding.Recommendation
import progression.library.ui.ProgressionAdapter
import progression.library.ui.ProgressionViewHolder
import onboarding.DemoPadsFragment
import onboarding.NotationScreen
import onboarding.ValueStepFragment
import app.tasks.TaskRunnable
import com.solnelin.pianocompanionengine.transcribe.TranscribeJob
import app.util2.FeatureScreens
import java.net.URI
import java.net.URLEncoder
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Click listener shared by several screens: [actionId] selects the behaviour, the other
 * properties hold the values captured for it.
 */
class ClickHandler2(
    val owner: Any?,
    val first: Any?,
    val second: Any?,
    val actionId: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (actionId) {
        0 -> {
            val owner = this.owner as FlashcardsActivity
            val lib = first as Library
            val cards = second as List<*>
            // The lite-version check comes first, so a restricted user only gets the upsell log,
            // even for an empty deck.
            if (owner.warnLiteVersion(4)) {
                AnalyticsTracker.getInstance().logObjectScreen(owner, "Flashcards.Upsell.LibraryDeck")
            } else if (cards.size < 1) {
                Toast.makeText(owner, R.string.flashcards_empty_deck, Toast.LENGTH_SHORT).show()
            } else {
                // The deck key is the library id with a lib: prefix, e.g. id 7 gives lib:7, and it
                // reaches the pre-session screen under deck_key.
                val key = "lib:" + lib.id
                val i = Intent(owner, FlashcardPreSessionActivity::class.java)
                i.putExtra("deck_key", key)
                UiHelper.startActivityWithTransition(owner, i, owner)
            }
        }
        1 -> {
            val entry = this.owner as ContentEntry
            val sourceName = first as String
            val activity = second as KnowledgeBaseActivity
            val entryIdValue = entry.entryId
            // The type is the enum name lower-cased with the root locale, so the logged value does
            // not change with the device language; video entries log watch_on_youtube and every
            // other type logs open_guide.
            val typeNameValue = entry.entryType.name.lowercase(Locale.ROOT)
            val actionValue = if (entry.entryType == HelpKind.VIDEO) "watch_on_youtube" else "open_guide"
            app.core.AnalyticsTracker.logEvent(
                "kb_entry_opened",
                mapOf("entry_id" to entryIdValue, "type" to typeNameValue, "action" to actionValue, "source" to sourceName),
            )
            val language = activity.lang
            val languages = entry.languages
            val rawPath = entry.path
            // Entries without a path use their stored url as is. Entries with a path build a blog
            // url in the activity language only when that language is not English and the entry
            // lists it, otherwise in English, e.g. de with languages [en, de] gives de, and de
            // with [en, fr] gives en.
            val url: String = if (rawPath == null) entry.url else {
                val pathLang = if (language != "en" && languages.contains(language)) language else "en"
                BlogCatalog.blogUrl(rawPath, pathLang)
            }
            // A url that URI cannot parse yields a null host and is treated as external, so it
            // opens without tracking parameters.
            val host = try { URI(url).host } catch (e: Exception) { null }
            val isOwnSite = host != null && (host == "vendor.example" || host.endsWith(".vendor.example"))
            // Own-site links get the tracking parameters they don't already carry.
            val finalUrl: String = if (isOwnSite) {
                // The fragment is split off so that new parameters go into the query before any #,
                // and it is re-appended unchanged afterwards.
                val hashIdx = url.indexOf('#')
                val base = if (hashIdx >= 0) url.substring(0, hashIdx) else url
                val frag = if (hashIdx >= 0) url.substring(hashIdx) else ""
                // Only the entry id is URL-encoded; the other parameter values are fixed.
                val entryParam = URLEncoder.encode(entryIdValue, "UTF-8")
                val params = listOf(
                    "utm_source" to "pianocompanion-android",
                    "utm_medium" to "knowledge_base",
                    "utm_campaign" to "pianocompanion",
                    "utm_content" to entryParam,
                )
                // Collects the existing query keys and ignores their values; a url with no ?
                // yields a set holding one empty key, which matches none of the tracking keys.
                val existingQueryKeys = base.substringAfter('?', "")
                    .split('&').map { it.substringBefore('=') }.toSet()
                // Only parameters whose key is absent are added, so a link that already sets
                // utm_source keeps its own value.
                val missingParams = params.filter { (k, _) -> k !in existingQueryKeys }
                    .joinToString("&") { (k, v) -> "$k=$v" }
                // When every tracking key is already present, the original url, fragment included,
                // is returned untouched.
                if (missingParams.isEmpty()) url else {
                    // The separator avoids doubled delimiters: a base with no ? gets ?, one ending
                    // in ? or & gets nothing, and any other query gets &, e.g. page?a=1#top
                    // becomes page?a=1&utm_source=...#top.
                    val sep = if (base.contains('?')) if (base.endsWith('?') || base.endsWith('&')) "" else "&" else "?"
                    base + sep + missingParams + frag
                }
            } else { url }
            activity.openUrl(finalUrl)
        }
        2 -> {
            val course = this.owner as CourseDto
            val holder = first as CompanionChordViewHolder
            val adapter = second as PianoCompanionAdapter
            val bundle = Bundle().apply { putString("id", course.id) }
                // The course id is logged with the holder's class name as the screen, and a course
                // without a url is logged but opens nothing.
                AnalyticsTracker.getInstance().logScreenEvent(holder.javaClass.name, "Courses_Open", bundle)
                if (course.url != null) {
                    // The adapter's object field is cast to Activity so it can serve as the
                    // context for opening the url.
                    val ctx = adapter.`object` as Activity
                    FeatureScreens.openUrl(ctx, course.url!!)
                }
        }
        3 -> {
            val input = this.owner as EditText
            val activity = first as PurchaseActivity2
            val dialog = second as AlertDialog
            val raw = input.getText()?.toString()
            // This single timestamp decides whether a code is active; the claim saved below
            // records a fresh time instead.
            val now = System.currentTimeMillis()
            val entries = CreatorCodeStore.loadEntries(activity)
            val code = CreatorCodeStore.normalizeCode(raw)
            // An empty normalized code is rejected without searching; otherwise the first stored
            // entry with the same code that is active now is used.
            val entry = if (code.isEmpty()) null else entries.find { it.code == code && it.isActiveAt(now) }
            if (entry == null) {
                input.setError(activity.getString(R.string.creator_code_invalid))
                val params = activity.baseBundle()
                // The rejected code is logged in normalized form, cut to its first 20 characters.
                params.putString("code", CreatorCodeStore.normalizeCode(raw).take(20))
                AnalyticsTracker.getInstance().logScreenEvent("Purchases", "Paywall.CreatorCode.Invalid", params)
            } else {
                // The claim is stored before the dialog closes and the activity is recreated.
                CreatorCodeStore.saveClaim(activity, entry, "code", System.currentTimeMillis())
                val params = activity.baseBundle()
                params.putString("promo_id", entry.promoId)
                params.putString("creator_source", "code")
                AnalyticsTracker.getInstance().logScreenEvent("Purchases", "Paywall.CreatorCode.Applied", params)
                dialog.dismiss()
                Toast.makeText(activity, R.string.creator_code_applied, Toast.LENGTH_SHORT).show()
                activity.recreate()
            }
        }
        // Kinds 4 and 11 (another version's song-sheet overflow and stage-draw template pick,
        // constructed nowhere) were dropped.
        5 -> {
            val adapter = this.owner as ProgressionAdapter
            val item = this.first as CuratedProgression
            val holder = this.second as ProgressionViewHolder
            // Transposes from the semitone currently resolved for this progression, stores the
            // result under the progression id, and then redraws only this row.
            val next = adapter.transpose(item, ProgressionAdapter.resolveSemitone(adapter, item))
            adapter.resolvedSemitones[item.id] = next
            adapter.notifyItemChanged(holder.bindingAdapterPosition)
        }
        6 -> {
            val activity = this.owner as BluetoothMidiActivity
            val device = this.first as BluetoothDevice
            val name = this.second as String
            // Below API 23 the click is ignored entirely.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // The pending scan timeout is cancelled first so it cannot fire while the
                // connection is in progress.
                activity.handler.removeCallbacks(activity.scanTimeout)
                val callback = activity.scanCallback
                if (callback != null) {
                    try {
                        val adapter = BluetoothMidi.getBluetoothAdapter(activity)
                        if (adapter != null) {
                            val scanner = adapter.bluetoothLeScanner
                            if (scanner != null) {
                                scanner.stopScan(callback)
                            }
                        }
                    } catch (e: Exception) {
                        // stopping the scan is best-effort
                    }
                    // The callback is cleared even when stopping failed, so the scan is not
                    // stopped a second time.
                    activity.scanCallback = null
                }
                // The UI switches to a progress state showing the device name before connect
                // starts; the result callback receives the activity, name and device.
                activity.progress.setVisibility(View.VISIBLE)
                activity.again.setVisibility(View.GONE)
                activity.status.setText(name)
                BluetoothMidi.connect(activity, device, name, BluetoothConnectResult(activity, name, device))
            }
        }
        7 -> {
            val clicked = this.owner as View
            val f = first as OnboardingQuestionnaireFragment
            val opt = second as OnboardingOption
            ClickFeedback.perform(clicked)
            val key = opt.key
            val views = f.optionViews
            val selected = f.selectedKeys
            if (f.isMultiSelect) {
                // Multi-select toggle. Secondary-option interaction rules:
                //   • If [key] is the secondary option, it's exclusive — all others deselect.
                //   • If [key] is NOT the secondary option, secondary deselects automatically.
                if (key in selected) selected.remove(key) else selected.add(key)
                val sec = f.secondaryText
                // These rules apply only when the key ends up selected, e.g. with {a, b} selected,
                // tapping secondary s gives {s}, and tapping a after that gives {a}; deselecting
                // any key leaves the others as they are.
                if (sec != null && key in selected) {
                    if (key == sec) { selected.retainAll(setOf(sec)) } else { selected.remove(sec) }
                }
                // Every option view is re-highlighted from the set, not just the tapped one, since
                // one tap can deselect several.
                for ((k, v) in views) { v.setSelected(k in selected) }
                f.updateContinueState()
            } else if (!f.optionsReady) {
                // First tap: highlight this option, "locking in" the selection.
                // Further taps are ignored once the selection is locked.
                for ((k, v) in views) { v.setSelected(k == key) }
                selected.clear(); selected.add(key)
                // The flag blocks further taps while the task posted 250 ms later is pending; if
                // the fragment has no view, nothing is posted.
                f.optionsReady = true
                f.view?.postDelayed(TaskRunnable(f, 0x1D), 250L)
            }
            /* non-multi and already-locked: ignore further taps */
        }
        8 -> {
            val f = this.owner as NotationScreen
            val style = this.first as MusicStyle
            val btn = this.second as TextView
            // Tapping the current style does nothing, not even click feedback.
            if (f.chosenStyle != style) {
                ClickFeedback.perform(btn)
                f.chosenStyle = style
                // The formatter default is set before the buttons are refreshed and the examples
                // rebuilt, so they use the new style.
                ChordNameFormatter.defaultStyle = style
                f.refreshStyleButtons()
                f.saveChordStyle()
                // Each notation option gets its subtitle rebuilt for its language and made
                // visible; options with no view or no option_sub text are skipped.
                for ((key, notVal) in f.keyToNotationValue) {
                    val lang = InterfaceLanguage.parse(notVal)
                    val example = f.buildNotationExample(lang)
                    f.optionViews[key]?.findViewById<TextView>(R.id.option_sub)
                        ?.apply {
                            text = example
                            visibility = View.VISIBLE
                        }
                }
            }
        }
        9 -> {
            val fragment = this.owner as DemoPadsFragment
            val chord = this.first as Chord
            val label = this.second as String
            ClickFeedback.perform(view)
            // Shows the chord with the true flag, then records the pad label as an interaction.
            fragment.showChord(chord, true)
            fragment.trackInteraction(label)
        }
        10 -> {
            val f = this.owner as ValueStepFragment
            val r = this.first as Recommendation
            val chordSet = this.second as String
            ClickFeedback.perform(view)
            // The share body fills the progression label and chord set into a string resource.
            val text = f.getString(R.string.onboarding_value_share_body, r.progressionLabel, chordSet)
            // Generic System Share Sheet
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, f.getString(R.string.onboarding_value_share_subject))
                putExtra(Intent.EXTRA_TEXT, text)
            }
            // A chooser wraps the send intent so the user picks the target app.
            f.startActivity(Intent.createChooser(intent, f.getString(R.string.onboarding_value_share)))
            // The share is tracked right after the chooser launches, before any target is picked.
            val params = OnboardingTracker.baseParams()
            params["target_package"] = ""
            OnboardingTracker.track("Onboarding.ValuePack.Shared", params)
        }
        12 -> {
            val dialogRef = this.owner as Ref.ObjectRef<*>
            val activity = this.first as Activity
            val ctx = this.second as Activity
            (dialogRef.element as Dialog?)?.dismiss()
            Analytics.logEvent(activity, "credits_pro")
            // The purchase screen opens from the second activity with the transcribe source.
            FeatureScreens.openPurchaseFromActivity(4, ctx, "transcribe")
        }
        else -> { val activity = this.owner as TranscriptionActivity; val job = this.first as TranscribeJob; val card = this.second as LinearLayout
            // Hiding the hint is stored per job id, e.g. job abc writes trim_hint_dismissed_abc,
            // and the card is removed only if it still has a parent.
            activity.getSharedPreferences("transcribe", Context.MODE_PRIVATE)
                .edit().putBoolean("trim_hint_dismissed_" + job.id, true).apply()
            (card.parent as? ViewGroup)?.removeView(card)
        }
        }
    }
}
