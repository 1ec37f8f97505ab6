/*
 * Shows the user's saved libraries in a list and lets the user create, rename and delete them,
 * with a banner above the list that reflects sync or sign-in status. Library data lives in
 * UserLibraryStore, and loadLibraries rebuilds the list from it, so row positions double as store
 * indexes for the context-menu actions. The banner is recomputed by updateSyncBanner on resume, on
 * sync-state callbacks and when the sign-in screen returns under request 200. The activity adds
 * itself to the manager's listener list in onResume and removes itself in onPause, so its
 * registration spans only the resumed period.
 */
package com.solnelin.pianocompanionengine.userlibrary

import android.content.Intent
import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.ListItemClickListener

import app.core.UserLibraryStore

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.scales.FingeringClickListener
import com.solnelin.pianocompanionengine.scales.ScaleClickListener
import com.solnelin.pianocompanionengine.services.LibrarySync
import com.solnelin.pianocompanionengine.services.LibrarySync.Listener
import com.solnelin.pianocompanionengine.services.SyncState

import com.solnelin.pianocompanionengine.LoginActivity
import ui.LibraryAdapter

open class UserLibraryActivity : BaseActivity(), Listener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 200 is the sign-in screen started from the banner. A successful return is
        // tracked as a conversion, and the banner is refreshed whatever the result, before the
        // chord handling below is skipped.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                trackEvent(
                    "library_signin_banner_converted",
                    if (AppSettings.instance.isLimitedAccess) "lite" else "full",
                    null
                )
            }
            updateSyncBanner()
            return
        }
        // A picked chord is passed back to this activity's caller, and the activity closes only
        // when it was started with select_mode. Otherwise the returned chord is not used.
        if (resultCode == RESULT_OK && requestCode == 100) {
            val selectedChord = data!!.getStringExtra("chord")
            val selectMode = intent.getBooleanExtra("select_mode", false)
            if (selectMode) {
                val result = Intent()
                result.putExtra("chord", selectedChord)
                setResult(RESULT_OK, result)
                finish()
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo
        if (item.itemId == R.id.delete) {
            // Deletion is saved before reloading, so the rebuilt list matches the stored state.
            // The row position is used as the store index, which relies on the adapter listing
            // getLibraries() in store order.
            UserLibraryStore.getLibraries(applicationContext).removeLibrary(info.position)
            UserLibraryStore.saveLibraries(applicationContext)
            loadLibraries()
            return true
        }
        if (item.itemId == R.id.edit) {
            // Passing the existing library puts the dialog in edit mode with its name prefilled.
            showLibraryDialog(UserLibraryStore.getLibraries(applicationContext).getLibrary(info.position))
            loadLibraries()
            return true
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Only the library list gets this menu. Its header shows the name of the library under the
        // long-pressed row, looked up by the same position the item handlers use.
        if (v?.id == R.id.main) {
            val info = menuInfo as AdapterView.AdapterContextMenuInfo
            menu?.setHeaderTitle(
                UserLibraryStore
                    .getLibraries(applicationContext)
                    .getLibrary(info.position)
                    .name
            )
            val inflater = menuInflater
            inflater.inflate(R.menu.library_context_menu, menu)
        }
    }

    /**
     * Returning true keeps the options menu enabled without adding any items here.
     */
    override fun onCreateOptionsMenu(menu: Menu?) = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.new_library) {
            showLibraryDialog(null)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // This removal pairs with the add in onResume, so the activity stays in the listener list
        // only while it is resumed.
        AppContainer.soundFontManager?.listeners?.remove(this)
    }

    override fun onResume() {
        super.onResume()
        AppContainer.soundFontManager?.listeners?.add(this)
        // Refreshing on resume picks up sync or access changes made while paused, as well as a
        // dismissal window that has run out.
        updateSyncBanner()
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        setTitle(R.string.user_library)
        setContentView(R.layout.userlibrary)
        setToolbar(true)
        // This must follow setContentView, because loadLibraries looks up R.id.main in the
        // inflated layout.
        loadLibraries()
        val listView = findViewById(R.id.main) as ListView
        listView.isTextFilterEnabled = true
        listView.onItemClickListener = ListItemClickListener(this, 10)
        // Long-pressing a row now calls onCreateContextMenu with an AdapterContextMenuInfo, which
        // both menu handlers cast to get the row position.
        registerForContextMenu(listView)
        val fab: View? = findViewById<View>(R.id.fab)
        // The add button creates a new library.
        fab?.setOnClickListener { showLibraryDialog(null) }
    }

    /**
     * A null library opens the dialog for a new library, and a non-null one sets the edit title
     * and prefills the name field. The OK handler receives the dialog and the library, while
     * cancel only dismisses the dialog.
     */
    internal fun showLibraryDialog(library: Library?) {
        val dialog = AppCompatDialog(this, 0)
        dialog.setContentView(R.layout.new_library)
        if (library == null) {
            dialog.setTitle(R.string.new_library)
        } else {
            dialog.setTitle(R.string.edit_library)
            val name = dialog.findViewById<TextView>(R.id.name)!!
            name.text = library.name
        }
        val ok = dialog.findViewById<View>(R.id.ok) as Button
        ok.setOnClickListener(FingeringClickListener(this, dialog, library, 4))
        val cancel = dialog.findViewById<View>(R.id.cancel) as Button
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Sets a fresh adapter over the current store contents on every call, so the list reflects any
     * saves made since the last call. The empty view is attached only when the layout provides
     * R.id.emptyView.
     */
    fun loadLibraries() {
        val libraries = UserLibraryStore.getLibraries(applicationContext).getLibraries()
        val listView = findViewById<View>(R.id.main) as ListView
        listView.adapter = LibraryAdapter(this, libraries)
        val defaultEmptyView = findViewById<View>(R.id.emptyView)
        if (defaultEmptyView != null) {
            listView.emptyView = defaultEmptyView
        }
    }

    /** The sync state changed: the banner shows the new state. */
    override fun onLibrarySyncStateChanged() {
        updateSyncBanner()
    }

    fun updateSyncBanner() {
        // Layouts without the sync bar skip all of the banner logic.
        val bar = findViewById<View>(R.id.syncBar) ?: return
        val message = findViewById<TextView>(R.id.syncMessage)
        val action = findViewById<Button>(R.id.syncAction)
        val dismiss = findViewById<ImageButton>(R.id.syncDismiss)
        val settings = AppSettings.instance
        val manager = AppContainer.soundFontManager

        // Full-access users always see the bar, with no dismiss button, and the message follows
        // the manager's sync state. With no manager the state falls back to Idle, so the idle
        // message is shown.
        if (settings.isFullAccess) {
            bar.visibility = View.VISIBLE
            dismiss.visibility = View.GONE
            action.setText(R.string.sync_now)
            val state = manager?.state ?: SyncState.Idle
            message.setText(
                when (state) {
                    SyncState.Syncing -> R.string.sync_status_syncing
                    SyncState.Offline -> R.string.sync_status_offline
                    SyncState.Error -> R.string.sync_status_error
                    else -> R.string.sync_status_idle
                }
            )
            val accountType = if (settings.isLimitedAccess) "lite" else "full"
            // The bar and its button share one sync-now listener, so a tap anywhere on the bar
            // acts like the button. The account type is "lite" under limited access and "full"
            // otherwise.
            val syncNow = FingeringClickListener(this, accountType, manager, 2)
            action.setOnClickListener(syncNow)
            bar.setOnClickListener(syncNow)
            return
        }

        // The sign-in banner stays hidden for ten days after it was dismissed
        val dismissedAt = getSharedPreferences("library_sync", MODE_PRIVATE)
            .getLong("signin_banner_dismissed_at", 0L)
        // A stored time of 0 means the banner was never dismissed. For example, a dismissal 3 days
        // ago gives an elapsed time inside the window, so the bar is hidden; once the window has
        // passed, the banner is shown again.
        if (dismissedAt != 0L &&
            System.currentTimeMillis() - dismissedAt < 864000000L
        ) {
            bar.visibility = View.GONE
            return
        }

        // Limited-access users for whom isFeatureEnabled(4) is false get an upgrade prompt instead
        // of the sign-in prompt.
        val showUpgrade = settings.isLimitedAccess &&
            !settings.isFeatureEnabled(4)
        val flavor = if (settings.isLimitedAccess) "lite" else "full"

        bar.visibility = View.VISIBLE
        dismiss.visibility = View.VISIBLE
        // This clears the sync-now listener the full-access branch may have left on the bar, so
        // only the button and the dismiss icon respond here.
        bar.setOnClickListener(null)
        if (showUpgrade) {
            message.setText(R.string.sync_upgrade_prompt)
            action.setText(R.string.sync_action_upgrade)
            action.setOnClickListener(ScaleClickListener(2, this, flavor))
        } else {
            message.setText(R.string.sync_signin_prompt)
            action.setText(R.string.sync_action_signin)
            // Sign-in returns under request 200, which refreshes this banner.
            action.setOnClickListener { startActivityForResult(Intent(this, LoginActivity::class.java), 200) }
        }
        // The shown event is sent on every refresh that gets this far, including each resume.
        trackEvent("library_signin_banner_shown", flavor, null)
        dismiss.setOnClickListener(FingeringClickListener(this, bar, flavor, 3))
    }

    companion object {
        /**
         * Does nothing when there is no manager. The "source" entry is added only when a value is
         * given, so the map holds one or two entries.
         */
        fun trackEvent(eventKey: String, flavor: String, sourceValue: String?) {
            if (AppContainer.soundFontManager == null) return
            val params = hashMapOf<String, String>()
            params["flavor"] = flavor
            sourceValue?.let { params["source"] = it }
            LibrarySync.trackEvent(eventKey, params)
        }
    }
}
