/*
 * Lists chord progressions fetched from a web service and lets the user narrow them by name or by
 * voted status. loadProgressions builds a query URL from searchName and showOnlyVoted and queues a
 * SyncRequest whose response goes to a TaldaviaResultCallback. It runs on creation, on each
 * submitted search, and when a REQUEST_REFRESH result comes back with RESULT_OK. The toolbar menu
 * holds the search view and a voted-filter item whose icon follows showOnlyVoted. The items list
 * is the one handed to the grid's adapter.
 */
package com.solnelin.pianocompanionengine.sequencer

import app.tasks.ClickHandler
import app.tasks.ListenerAdapter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import app.clicks.DispatchingClickListener

import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BaseActivity
import com.solnelin.pianocompanionengine.IconFactory
import com.solnelin.pianocompanionengine.ViewHelper
import com.solnelin.pianocompanionengine.scales.ScaleFilterAdapter
import com.solnelin.pianocompanionengine.scales.ToolbarMenuItemClickListener
import com.solnelin.pianocompanionengine.services.SyncRequest


import app.chords.ui.TaldaviaResultCallback

import compat.ColorResolver

class TaldaviaProgressionsActivity : BaseActivity() {

    var itemsList: RecyclerView? = null
    /**
     * Given to ScaleFilterAdapter in onSafeCreate. Because it is a val, the adapter keeps this
     * same list instance for the whole life of the activity.
     */
    val items: ArrayList<Any> = ArrayList()
    /**
     * Null or empty means no name filter is sent.
     */
    var searchName: String? = null
    /**
     * Sent as "1" or "0". It also picks the filter item's icon when the menu is built.
     */
    var showOnlyVoted: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful REQUEST_REFRESH result reloads. Any other result is handled by the
        // superclass call alone.
        if (requestCode == REQUEST_REFRESH && resultCode == RESULT_OK) {
            loadProgressions()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val searchItem = menu!!.add(R.string.search)
        searchItem.setIcon(IconFactory.deleteIcon(iconSize()))
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The search view takes the action bar's themed context. supportActionBar must be non-null
        // here or the !! throws.
        val searchView = SearchView(supportActionBar!!.themedContext)
        searchView.setOnSearchClickListener(DispatchingClickListener(23, searchView, this))
        searchView.setQueryHint(getString(R.string.search))
        searchItem.actionView = searchView
        searchView.setOnCloseListener(ListenerAdapter(this, 27))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // A submitted search reloads the list filtered by that name.
            override fun onQueryTextSubmit(query: String?): Boolean {
                searchName = query
                loadProgressions()
                searchView.clearFocus()
                return true
            }

            // Returning false here means typing alone never reloads the list; only a submitted
            // query does.
            override fun onQueryTextChange(newText: String?): Boolean = false
        })

        val filterItem = menu.add(R.string.voted)
        // The icon is chosen from showOnlyVoted at the moment the menu is built.
        filterItem.setIcon(
            if (showOnlyVoted)
                IconFactory.heartIcon(iconSize(), IconFactory.whiteColor)
            else
                IconFactory.activityIcon(iconSize(), IconFactory.whiteColor)
        )
        filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        filterItem.setOnMenuItemClickListener(ToolbarMenuItemClickListener(this@TaldaviaProgressionsActivity, filterItem))
        return true
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        super.onSafeCreate(savedInstanceState)
        shouldHandleWorkspaceEvents = true
        setContentView(R.layout.taldavia_progressions)
        itemsList = findViewById(R.id.items_list)

        val mLayoutManager = StaggeredGridLayoutManager(
            if (ViewHelper.isTablet(this)) 2 else 1, StaggeredGridLayoutManager.VERTICAL
        )
        // This tells RecyclerView that changes to the adapter's content do not change the view's
        // own size.
        itemsList!!.setHasFixedSize(true)
        itemsList!!.layoutManager = mLayoutManager
        itemsList!!.adapter = ScaleFilterAdapter(1, items)

        val addProgressionButton = findViewById<ImageButton>(R.id.create_progression_button)!!
        addProgressionButton.background = IconFactory.listIcon(80, ColorResolver.getColor(this, R.color.main_color1))
        addProgressionButton.setOnClickListener(ClickHandler(this, 28))
        // The first load runs with no name filter and with showOnlyVoted still false.
        loadProgressions()
        setToolbar(true)
    }

    fun loadProgressions() {
        val appServices = AppContainer
        val state = appServices.appState

        // Copying the properties into locals lets the null check on searchName smart-cast, and
        // keeps both values fixed while the URL is built.
        val searchName = searchName
        val showOnlyVoted = showOnlyVoted
        val callback = TaldaviaResultCallback(this, 1)

        val url = Uri.parse(com.solnelin.pianocompanionengine.BackendUrl.of("https://www.songs.example/api/v1/songs"))
            .buildUpon()
            .appendQueryParameter("tag", "pianocompanion")
            .appendQueryParameter("showOnlyVoted", if (showOnlyVoted) "1" else "0")

        // With showOnlyVoted true and searchName "blues", the query becomes
        // tag=pianocompanion&showOnlyVoted=1&name=blues. A null or empty name leaves out the name
        // parameter.
        if (searchName != null && searchName.isNotEmpty()) {
            url.appendQueryParameter("name", searchName)
        }

        val request = SyncRequest(state, 0, url.build().toString(), null, ListenerAdapter(callback, 8))
        // The method only queues the request and returns. The response reaches callback through
        // the ListenerAdapter wrapper.
        state.getRequestQueue().add(request)
    }

    companion object {
        /**
         * Request code checked in onActivityResult. An activity started with it triggers a reload
         * when it returns RESULT_OK.
         */
        const val REQUEST_REFRESH = 0
    }
}
