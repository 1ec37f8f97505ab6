/*
 * Shows the history entries in a ListView backed by HistoryListAdapter. refreshList rebuilds the
 * list on every resume and again after the user confirms clearing. onSafeCreate must run first,
 * because it sets the lateinit views and the adapter that refreshList uses. Row taps go to an
 * ItemClickDispatcher that holds this activity.
 */
package com.solnelin.pianocompanionengine

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.services.HistoryService

class HistoryActivity : BaseActivity() {

    companion object { const val DEFAULT_ID = 0 }

    lateinit var historyList: ListView
    lateinit var emptyView: TextView
    lateinit var adapter: HistoryListAdapter

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.history_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear_history) {
            // With nothing to clear, no dialog is shown, but the item still counts as handled.
            if (HistoryService.getEntries4().isEmpty()) return true
            AlertDialog.Builder(this)
                .setTitle(R.string.history_clear_title)
                .setMessage(R.string.history_clear_confirm)
                .setPositiveButton(R.string.history_clear_title) { _, _ ->
                    HistoryService.clear()
                    // History is cleared only from the positive button; the refresh then swaps in
                    // the empty view.
                    refreshList()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
            return true
        }
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on resume picks up entries recorded while another screen was in front.
        refreshList()
        UiHelper.updateProTrialBanner(this)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.recent)
        setContentView(R.layout.history_activity)
        setToolbar(true)
        historyList = findViewById(R.id.historyList)
        emptyView = findViewById(R.id.historyEmpty)
        adapter = HistoryListAdapter(this)
        historyList.adapter = adapter
        historyList.onItemClickListener = ItemClickDispatcher(this, 0)
        UiHelper.setupProTrialBanner(this)
    }

    fun refreshList() {
        val entries = HistoryService.getEntries4()
        val showAds = AppSettings.instance.isShowAds
        val inApp = AppSettings.instance.hasPurchase(4)
        // The locked row needs ads on, purchase 4 not owned and at least 7 entries; for example, 6
        // entries never show it.
        val showBanner = showAds && !inApp && entries.size >= 7
        adapter.entries = entries
        adapter.showLockedRow = showBanner
        adapter.notifyDataSetChanged()
        val empty = entries.isEmpty()
        // Exactly one of the empty text and the list is visible at a time.
        emptyView.visibility = if (empty) View.VISIBLE else View.GONE
        historyList.visibility = if (empty) View.GONE else View.VISIBLE
    }
}
