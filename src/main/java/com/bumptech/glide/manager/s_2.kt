/*
 * Fills several unrelated roles depending on which constructor built it, reusing fields e, i and d
 * for each. It can be a process-wide singleton holding a connectivity helper chosen by API level,
 * a listener queue drained by c, a billing ResultListener that finishes a purchase, or a
 * ValueSupplier that builds the Glide registry while refusing recursive calls.
 */
package com.bumptech.glide.manager

import app.tasks.DoubleBuffer
import app.runtime.PurchaseReceipt
import android.content.Context
import android.os.Build
import android.os.Trace
import b5.ContextProvider
import com.solnelin.pianocompanionengine.AppContainer
import com.solnelin.pianocompanionengine.BillingManager
import com.solnelin.pianocompanionengine.ResultListener
import com.solnelin.pianocompanionengine.services.CheckoutAttemptUtils
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.tasks.Task
import h8.LazyValue
import java.util.ArrayDeque
import app.core.AppModule
import app.core.RegistryInitializer
import billing2.IabResult
import app.stage.StripeMode
import app.stage.Theme
import s5.ValueSupplier
import v9.TaskCompletionListener

class s_2 : ResultListener, ValueSupplier {

  @JvmField
  val e: Any

  @JvmField
  var i: Any? = null

  @JvmField
  var d: Boolean = false

  companion object {
    @JvmField
    @Volatile
    var p: s_2? = null

    /**
     * Double-checked locking on the class with the volatile p gives every caller the same
     * instance, built from the application context rather than the passed one.
     */
    @JvmStatic
    fun a(context: Context): s_2? {
      if (p == null) {
        synchronized(s_2::class.java) {
          if (p == null) {
            p = s_2(context.applicationContext)
          }
        }
      }
      return p
    }
  }

  constructor() {
      e = Any()
  }

  constructor(context: Context) {
      i = HashSet<Any>()
      val config = ContextProvider(context, 1)
      val creator = LazyValue(config)
      val activeNetworkInfo = m_2(this)
      // API 24 and above get DoubleBuffer and older levels get r_2; both share the same lazy
      // ContextProvider and the m_2 callback wrapping this instance.
      e = if (Build.VERSION.SDK_INT >= 24) {
          DoubleBuffer(creator, activeNetworkInfo)
      } else {
          r_2(context, creator, activeNetworkInfo)
      }
  }

  constructor(glide: com.bumptech.glide.b_2, modules: ArrayList<*>, module: AppModule) {
      e = glide
      i = modules
  }

  constructor(kind: StripeMode, palette: Theme, d: Boolean) {
      e = kind
      i = palette
      this.d = d
  }

  constructor(manager: BillingManager, clearAttempt: Boolean, helper: PurchaseReceipt?) {
      e = manager
      d = clearAttempt
      i = helper
  }

  fun b(listener: TaskCompletionListener) {
      synchronized(e) {
          if (i == null) {
              i = ArrayDeque<TaskCompletionListener>()
          }
          @Suppress("UNCHECKED_CAST")
          (i as ArrayDeque<TaskCompletionListener>).add(listener)
      }
  }

  /**
   * d marks a drain in progress: a second call while one runs returns at once, and the running
   * loop also picks up listeners added meanwhile. Each listener is polled under the lock but
   * invoked outside it, so a listener can call b; d resets only once the queue is empty.
   */
  fun c(task: Task<*>) {
      synchronized(e) {
          if (i == null || d) {
              return
          }
          d = true
      }
      // Drains the queued listeners one at a time outside the lock
      while (true) {
          var listener: TaskCompletionListener
          synchronized(e) {
              listener = (i as ArrayDeque<*>).poll() as TaskCompletionListener?
                  ?: run {
                      d = false
                      return
                  }
          }
          listener.onComplete(task)
      }
  }

  override fun invoke(result: IabResult?, client: f3_2?, helper: PurchaseReceipt?) {
      val manager = e as BillingManager
      manager.pendingFlag = false

      // d holds the clearAttempt flag from the constructor; when set, the pending checkout attempt
      // is cleared before the listener is told.
      if (d) {
          CheckoutAttemptUtils.clearPendingAttempt(manager.context)
      }

      AppContainer.soundFontManager?.syncNow()

      // The listener gets a new IabResult with code 0 instead of the incoming result, plus the
      // receipt stored at construction rather than the helper argument.
      manager.purchaseListener?.invoke(
          IabResult(0, null, null),
          client,
          i as PurchaseReceipt?
      )
  }

    override fun get(): Any? {
        // Guards against re-entrant registry creation
        if (d) {
            throw IllegalStateException("Recursive Registry initialization! In your AppGlideModule and LibraryGlideModules, Make sure you're using the provided Registry rather calling glide.getRegistry()!")
        }
        Trace.beginSection("Glide registry")
        d = true
        try {
            return RegistryInitializer.initialize(e as com.bumptech.glide.b_2, i as ArrayList<*>?)
        } finally {
            d = false
            Trace.endSection()
        }
    }

}
