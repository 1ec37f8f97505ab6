/*
 * Shows the credit store: it takes the Result of a credits load, passes any balance to onChanged,
 * loads the store's credit packs and opens a dialog listing them as selectable cards. The card
 * click listeners, the buy button and the purchase callback share the selection, the button and
 * the dialog through Ref holders that are filled as the sheet is built. A purchase runs through
 * the repository's billing connection and is then redeemed with a server request. The returned
 * balance goes to onChanged, and the dialog is closed.
 */
package com.solnelin.pianocompanionengine.transcribe

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.core.Analytics
import app.tasks2.ViewFactory
import app.transcribe.CreditPack
import app.transcribe.Credits
import app.transcribe.TranscribeRepository
import app.transcribe.TranscribeViews
import app.transcribe.createContainer
import app.transcribe.createDivider
import app.transcribe.createIconRow
import app.transcribe.createTitle
import app.transcribe.dpToPx
import app.transcribe.packLabel
import app.transcribe.showDialog
import app.transcribe.updateSelection
import com.android.billingclient.api.Purchase
import com.google.android.material.button.MaterialButton
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * The credit store sheet, run with the Result of [TranscribeRepository.loadCredits]: the balance
 * goes to [onChanged], then the credit packs the store offers are listed and the selected one is
 * bought through the repository's billing connection. A bought pack is redeemed on the server and
 * the new balance goes to [onChanged] as well.
 */
class CreditsAction(
    private val repo: TranscribeRepository,
    private val activity: BaseActivity,
    private val onChanged: (Any?) -> Unit,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        if (activity.isFinishing) return
        // A failed load gives null here, so no balance is reported and the sheet opens without its
        // balance row.
        val credits = (result as Result<*>).getOrNull() as Credits?
        if (credits != null) onChanged(credits)
        // The sheet opens only after the packs load, and it also opens when that load fails,
        // showing the unavailable message instead of cards.
        repo.billing.loadPacks { packs ->
            activity.runOnUiThread { if (!activity.isFinishing) showSheet(credits, packs) }
        }
    }

    private fun showSheet(credits: Credits?, packs: Result<List<CreditPack>>) {
        val content = createContainer(activity)
        content.addView(createDivider(activity))
        content.addView(createTitle(activity, activity.getString(R.string.transcribe_credits_title)))
        if (credits != null) {
            content.addView(createIconRow(activity, R.drawable.ic_tx_credit,
                activity.getString(R.string.transcribe_confirm_balance, credits.total), null))
        }
        val status = ViewFactory.createTextView(activity, 14f, R.color.pc_ink_soft)
        val list = packs.getOrNull().orEmpty()
        // Starts on the first best-value pack, or on the first pack when none is marked: for packs
        // [A, B(best), C] this gives 1; with none marked indexOfFirst gives -1, which maxOf raises
        // to 0.
        val selected = Ref.IntRef().apply { element = maxOf(0, list.indexOfFirst { it.bestValue }) }
        // The button is created after the cards, so the card listeners reach it through this Ref
        // rather than a direct reference.
        val buy = Ref.ObjectRef<MaterialButton>()
        val cards = ArrayList<LinearLayout>()
        // Filled only once the dialog is shown, so the purchase callback reads it when the redeem
        // finishes, not when the button is built.
        val dialog = Ref.ObjectRef<Dialog?>()
        list.forEachIndexed { i, pack ->
            val card = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(dpToPx(activity, 16f), dpToPx(activity, 12f), dpToPx(activity, 16f), dpToPx(activity, 12f))
                setOnClickListener {
                    selected.element = i
                    updateSelection(cards, list, selected, activity, buy)
                }
            }
            card.addView(ViewFactory.createTextView(activity, 16f, R.color.pc_ink, bold = true).apply {
                text = packLabel(activity, pack) + " · " + pack.price
            })
            pack.pricePerSong?.let { perSong ->
                card.addView(ViewFactory.createTextView(activity, 14f, R.color.pc_ink_soft).apply {
                    text = activity.getString(R.string.transcribe_pack_per_song, perSong)
                })
            }
            // Cards are added in list order, so a card's index in cards matches its pack's index
            // in list for updateSelection.
            cards.add(card)
            content.addView(card, ViewFactory.createFullWidthParams().apply { bottomMargin = dpToPx(activity, 8f) })
        }
        if (list.isEmpty()) {
            status.setText(R.string.transcribe_packs_unavailable)
        } else {
            buy.element = TranscribeViews.createPrimaryButton(activity, "") {
                // Reads selected.element at click time, so it buys the card picked last.
                buy(list[selected.element], buy.element, status, dialog)
            }
            content.addView(buy.element)
            // Runs after buy.element is set, because updateSelection receives the button through
            // the same Ref.
            updateSelection(cards, list, selected, activity, buy)
        }
        content.addView(status)
        dialog.element = showDialog(activity, content)
    }

    /** Buys [pack] for the signed-in account; the button stays disabled while a purchase runs. */
    private fun buy(pack: CreditPack, button: MaterialButton, status: TextView, dialog: Ref.ObjectRef<Dialog?>) {
        val userId = AppSettings.instance.profile?.id
        // Without a signed-in profile nothing is tracked and the button stays enabled.
        if (userId == null) {
            status.setText(R.string.transcribe_confirm_account)
            return
        }
        Analytics.track(activity, "transcribe_pack_checkout", "sku" to pack.sku)
        // Disabled before the flow starts, so repeated taps cannot launch a second purchase while
        // one runs.
        button.isEnabled = false
        status.text = ""
        repo.billing.launchPurchaseFlow(activity, pack.sku, userId) { purchased ->
            val purchase = purchased.getOrNull() as Purchase?
            if (purchase == null) {
                // View changes from the billing callback are posted to the UI thread.
                activity.runOnUiThread {
                    button.isEnabled = true
                    status.setText(
                        if (purchased.exceptionOrNull() is BillingClientWrapper.PendingException) R.string.transcribe_purchase_pending
                        else R.string.transcribe_purchase_failed
                    )
                }
                return@launchPurchaseFlow
            }
            Analytics.track(activity, "transcribe_pack_purchase", "sku" to pack.sku)
            // The first lambda receives the Result of the second, which redeems the purchase on
            // the server and parses the returned entitlements into a balance.
            repo.enqueue({ redeemed ->
                val balance = (redeemed as Result<*>).getOrNull() as Credits?
                button.isEnabled = true
                if (balance == null) {
                    status.setText(R.string.transcribe_purchase_failed)
                } else {
                    onChanged(balance)
                    dialog.element?.dismiss()
                    Toast.makeText(activity, R.string.transcribe_purchase_done, Toast.LENGTH_SHORT).show()
                }
            }) {
                repo.parseEntitlements(repo.postJson(repo.purchaseParams(purchase), "/api/v1/credits/redeem"))
            }
        }
    }
}
