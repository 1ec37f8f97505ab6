/*
 * Implements many callback interfaces on one object, where an integer kind and an untyped target
 * decide what each callback does. Every method casts target to the type it needs, so a handler
 * built for one role must only be wired to that role's callbacks. Constructors set the kind, and
 * some wrap their argument first, such as an EditText wrapper or a view group's overlay. The
 * heaviest paths belong to the custom-scale dialog: saving, updating and soft-deleting scales in
 * both the scales table and the catalog's in-memory list, then notifying observers. The remaining
 * methods adapt menus, insets, tasks, asset loading and typeface changes to their targets.
 */
package app.ui.actions

import accessibility.ViewCommand
import adapters.MenuClickRelay
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.graphics.Typeface
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.u0_2
import androidx.appcompat.app.w0_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.l2_2
import androidx.emoji2.text.o_2
import androidx.viewpager2.widget.ViewPager2
import appcore.CoreApp
import async.TaskContinuation
import com.solnelin.pianochords.R
import com.solnelin.pianocompanionengine.Analytics
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.CompositeProvider
import com.solnelin.pianocompanionengine.PaymentCheckListener
import com.solnelin.pianocompanionengine.Refreshable
import com.solnelin.pianocompanionengine.ScaleDialogListener
import com.solnelin.pianocompanionengine.scales.AddCustomScaleDialog
import com.solnelin.pianocompanionengine.services.ScaleCodec
import com.solnelin.pianocompanionengine.services.ScaleService
import com.bumptech.glide.load.data.e_2
import com.bumptech.glide.load.data.k_2
import com.facebook.login.e0_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.internal.c_2
import com.google.android.material.internal.g_2
import com.google.android.material.internal.j0_2
import com.google.android.material.internal.k0_2
import com.google.android.material.navigation.NavigationView
import com.taldavia.nexus.NexusClient
import component.AppComponent
import di.CachedProvider
import app.runtime.MixedHelper
import insets.InsetsListener
import insets.InsetsState
import insets.ViewSupport
import java.util.UUID
import loaders.AssetFetcherSource
import loaders.AssetLoader
import loaders.Loader
import loaders.LoaderFactory
import d5.LoaderRegistry
import menu.MenuCallback
import menu.MenuModel
import util.Equality

/** Shared callback object: [kind] selects the behaviour, [target] is the object it acts on. */
class UiActionHandler : MenuCallback, ViewCommand, OnCompleteListener<Any?>, PaymentCheckListener,
    ScaleDialogListener, e0_2, InsetsListener, j0_2, g_2, AppComponent, LoaderFactory, AssetFetcherSource {
    /**
     * Read by onMenuItemSelected, onMenuStateChanged and onComplete to choose a branch; the
     * no-arg, Context, ViewGroup, EditText and Activity constructors set it to 11, 28, 26, 0 and
     * 21.
     */
    val kind: Int
    /**
     * Mutable and cast anew by each method, so a wrong type only shows up as a ClassCastException
     * when that callback runs.
     */
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor() {
        kind = 11
    }

    /**
     * Builds a provider chain on a context holder, wrapping each stage with CachedProvider.of, and
     * keeps the outermost provider as target.
     */
    constructor(context: Context) {
        kind = 28
        val contextHolder = o_2(context, 4, false)
        val integrityProvider = CachedProvider.of(com.google.android.play.core.integrity.l_2.b)
        val integrityFactory = com.google.android.play.core.integrity.d_2(contextHolder)
        val chain = CachedProvider.of(CompositeProvider(contextHolder, integrityProvider, integrityFactory))
        this.target = CachedProvider.of(com.google.android.play.core.integrity.c_2(chain, 0))
    }

    constructor(group: ViewGroup) {
        kind = 26
        // Stores the group's overlay rather than the group itself.
        this.target = group.overlay
    }

    constructor(target: EditText) {
        kind = 0
        this.target = f3_2(target)
    }

    constructor(target: Activity) {
        kind = 21
        this.target = target
    }

    private fun onMenuShown(menu: MenuModel) {}

    private fun onMenuHidden(menu: MenuModel) {}

    override fun c(): Activity {
        return target as Activity
    }

    override fun onNextPageClick(view: View): Boolean {
        val pager = view as ViewPager2
        val helper = this.target as MixedHelper
        // Advances one page from the view's current position, so item 2 requests item 3; the
        // change goes through the helper's owner pager only when its D flag is set, and the click
        // counts as handled either way.
        val nextItem = pager.currentItem + 1
        val owner = helper.owner as ViewPager2
        if (owner.D) {
            owner.c(nextItem)
        }
        return true
    }

    override fun onChordChanged() {
        val dialog = target as AddCustomScaleDialog
        val activity = dialog.hostActivity
        // A true result from warnLiteVersion(2) stops the save before any validation or database
        // work.
        if (activity.warnLiteVersion(2)) {
            return
        }
        // Saving needs both a non-empty name and a valid formula; otherwise the toast at the end
        // reports which one is missing.
        if (dialog.scaleName() != "" && dialog.formulaValid) {
            if (dialog.editing) {
                Analytics.getInstance().logEvent(this, "CustomScale.Update")
                val intervals = dialog.toIntervals(dialog.formulaSteps())
                val services = AppContainer.instance
                // A fresh scale is built from the name and intervals only to copy its derived
                // fields into the edited one, so the edited object keeps its id for updateScale.
                val built = ScaleService.createScale(dialog.scaleName(), intervals, null)
                val edited = dialog.editedScale!!
                edited.name = built.name
                edited.formula = built.formula
                edited.notation = built.notation
                edited.degrees = built.degrees
                edited.category = built.category
                try {
                    services.scaleCatalog.updateScale(dialog.editedScale)
                } catch (e: Exception) {
                    val message = "updateScale:" + dialog.editedScale!!.id + " " +
                        ScaleCodec.formatDegrees(dialog.editedScale!!.degreeValues())
                    Analytics.getInstance().logException(message, e, false)
                    Toast.makeText(dialog.context, "Something wrong! Please contact support: support@app.example", Toast.LENGTH_LONG).show()
                    dialog.dismiss()
                    return
                }
                dialog.onScaleSaved(dialog.editedScale)
            } else {
                Analytics.getInstance().logEvent(this, "CustomScale.Save")
                val scale = dialog.buildScale()
                if (scale == null) {
                    dialog.showBuildError()
                } else {
                    val catalog = AppContainer.instance.scaleCatalog
                    val helper = catalog.dbHelper
                    // A new scale must arrive without a UUID and with degrees set; the UUID
                    // assigned next is what later finds its row again.
                    if (scale.uuid != null) {
                        throw RuntimeException("UUID is set.")
                    }
                    if (scale.degrees == null) {
                        throw RuntimeException("Degrees is not set.")
                    }
                    scale.uuid = UUID.randomUUID()
                    val writableDatabase = helper!!.writableDatabase
                    val values = ContentValues()
                    ScaleCodec.putValues(values, scale, null)
                    writableDatabase.insert("scales", null, values)
                    val readableDatabase = helper.readableDatabase
                    // The generated scale_id is read back by querying the new row by its UUID; a
                    // null cursor leaves the id at -1.
                    val cursor = readableDatabase.query(
                        "scales", arrayOf("scale_id"), "scale_uuid=?",
                        arrayOf(scale.uuid.toString()), null, null, null, null
                    )
                    val scaleId: Int
                    if (cursor != null) {
                        cursor.moveToFirst()
                        scaleId = cursor.getInt(cursor.getColumnIndex("scale_id"))
                        cursor.close()
                    } else {
                        scaleId = -1
                    }
                    scale.id = scaleId
                    // The in-memory list changes only after the row is written, and observers are
                    // told afterwards.
                    catalog.scales!!.add(scale)
                    catalog.notifyObservers(catalog.observers)
                    dialog.onScaleSaved(scale)
                }
            }
            dialog.dismiss()
            return
        }
        // Reached only when validation failed: with a valid formula the name must be empty, so the
        // message asks for more information; otherwise it reports an invalid formula.
        Toast.makeText(
            activity,
            if (dialog.formulaValid) activity.resources.getString(R.string.not_enough_information)
            else activity.resources.getString(R.string.invalid_scale_formula),
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun i(view: View, insets: InsetsState, padding: k0_2): InsetsState {
        val bar = target as BottomAppBar
        // Each inset is copied only if its flag is set, and for left and right the code also
        // records whether the value changed.
        if (bar.v0) {
            bar.B0 = insets.bottomInset()
        }
        var leftChanged = false
        if (bar.w0) {
            leftChanged = bar.D0 != insets.leftInset()
            bar.D0 = insets.leftInset()
        }
        var rightChanged = false
        if (bar.x0) {
            rightChanged = bar.C0 != insets.rightInset()
            bar.C0 = insets.rightInset()
        }
        if (!leftChanged && !rightChanged) {
            return insets
        }
        bar.m0?.cancel()
        bar.l0?.cancel()
        bar.I()
        bar.H()
        return insets
    }

    override fun createFetcher(assetManager: AssetManager, path: String): e_2 {
        return k_2(assetManager, path, 0)
    }

    override fun onChordEmpty() {
        Analytics.getInstance().logEvent(this, "CustomScale.Delete")
        val dialog = target as AddCustomScaleDialog
        val scale = dialog.editedScale
        if (scale != null) {
            val catalog = AppContainer.instance.scaleCatalog
            // The stored copy is looked up by id, so the object removed from the list is the
            // catalog's own instance.
            val stored = catalog.getScale(scale.id)
            val writableDatabase = catalog.dbHelper!!.writableDatabase
            val values = ContentValues()
            // Deletion is soft: the row stays with scale_isdeleted set to 1, while the scale
            // leaves the in-memory list and the dialog is passed null.
            values.put("scale_isdeleted", 1)
            writableDatabase.update("scales", values, "scale_id = ?", arrayOf(stored.id.toString()))
            catalog.scales!!.remove(stored)
            catalog.notifyObservers(catalog.observers)
            dialog.onScaleSaved(null)
        }
        // With no scale being edited, the dialog is simply dismissed.
        dialog.dismiss()
    }

    override fun refresh() {
        val params = Bundle()

        (target as Refreshable).refresh()

        // The check_error screen event is logged with an empty bundle once the target's refresh
        // returns.
        Analytics.getInstance().logScreenEvent("PaymentService.Check.InAppPurchase", "check_error", params)
    }

    override fun onChordCleared() {
        (target as AddCustomScaleDialog).dismiss()
    }

    override fun onMenuItemSelected(menu: MenuModel, item: MenuItem): Boolean {
        // Only kinds 4 and 5 can report an item as handled; kinds 2 and 6 and every other kind
        // return false.
        return when (kind) {
            2 -> false
            4 -> {
                val listener = (target as ActionMenuView).M
                var handled = false
                if (listener != null) {
                    val toolbar = (listener as MenuClickRelay).host as Toolbar
                    val iterator = toolbar.S.b.iterator()
                    if (iterator.hasNext()) {
                        throw androidx.activity.b_2.m(iterator)
                    }
                    val itemListener = toolbar.U
                    // The item counts as handled only if the toolbar has a listener and its
                    // delegate reports the item as selected.
                    if (if (itemListener != null) (itemListener as u0_2).a.b.onMenuItemSelected(0, item) else false) {
                        handled = true
                    }
                }
                handled
            }
            5 -> {
                // A null owner yields false instead of a click.
                val listener = (target as MixedHelper).owner as l2_2?
                listener?.onMenuItemClick(item) ?: false
            }
            6 -> false
            else -> {
                target as NavigationView
                false
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            13 -> {
                val continuation = target as TaskContinuation
                val exception = task.exception
                // A task with an exception resumes the continuation with that exception wrapped;
                // without one, h() decides between cancelling with null and resuming with the
                // task's result.
                if (exception == null) {
                    if (task.h()) {
                        continuation.cancelWith(null)
                    } else {
                        continuation.resumeWithValue(task.result)
                    }
                } else {
                    continuation.resumeWithValue(android.support.v4.media.session.h_2.a(exception))
                }
            }
            else -> {
                val analytics = target as Analytics
                // Only a successful task stores its result as the instance id; the default app is
                // checked before its application id and that id are passed to setFirebaseIds.
                if (task.isSuccessful) {
                    analytics.firebaseInstanceId = task.result as String
                    val app = CoreApp.getDefault()
                    app.checkAlive()
                    NexusClient.setFirebaseIds(app.options.applicationId, analytics.firebaseInstanceId)
                }
            }
        }
    }

    override fun onMenuStateChanged(menu: MenuModel) {
        when (kind) {
            2 -> {
                val delegate = target as w0_2
                val callback = delegate.b
                // If p() on the delegate's inner object is true, the panel is reported closed;
                // otherwise it is reported open only when onPreparePanel accepts the menu.
                if (delegate.a.a.p()) {
                    callback.onPanelClosed(108, menu)
                } else if (callback.onPreparePanel(0, null, menu)) {
                    callback.onMenuOpened(108, menu)
                }
            }
            4 -> (target as ActionMenuView).H?.onMenuStateChanged(menu)
            5 -> return
            6 -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.d.F
                if (presenter == null || !presenter.g()) {
                    val iterator = toolbar.S.b.iterator()
                    if (iterator.hasNext()) {
                        throw androidx.activity.b_2.m(iterator)
                    }
                }
                toolbar.d0?.onMenuStateChanged(menu)
            }
            else -> return
        }
    }

    override fun buildLoader(registry: LoaderRegistry): Loader {
        // Passes the target asset manager along with this handler, which also serves as
        // AssetFetcherSource through createFetcher.
        return AssetLoader(0, target as AssetManager, this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        (target as Activity).startActivityForResult(intent, requestCode)
    }

    override fun onApplyCollapsingInsets(view: View, insets: InsetsState): InsetsState {
        val layout = target as CollapsingToolbarLayout
        // Insets are kept only when the layout fits system windows, else null; layout is requested
        // only when the stored value changes, so turning fitsSystemWindows off stores null once
        // and later passes skip the request.
        val newInsets = if (ViewSupport.fitsSystemWindows(layout)) insets else null
        if (!Equality.equal(layout.M, newInsets)) {
            layout.M = newInsets
            layout.requestLayout()
        }
        return insets.impl.consumeSystemInsets()
    }

    override fun w(typeface: Typeface) {
        val helper = target as c_2
        // The helper is refreshed with i(false) only when o returns true for the new typeface.
        if (helper.o(typeface)) {
            helper.i(false)
        }
    }
}
