package app.tasks

import android.util.Log
import androidx.activity.result.ActivityResultCallback
import app.autologin.AutoLoginTracker
import app.components.ComponentFactory
import app.components.RegistrarProcessor
import app.crashguard.CrashGuard
import app.features.FeatureCallback
import app.network.ServiceError
import app.network.ServiceErrorListener
import app.relinker.ReLinkerLogger
import app.resolution.Resolution
import app.resolution.ResolutionCallback
import app.sdkcore.LoginResultData
import app.session.BeatSchedule
import app.shape.BoundedSizeSpec
import app.shape.FixedSizeSpec
import app.shape.SizeSpec
import app.shape.SizeSpecTransform
import app.splash.SplashCondition
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.solnelin.pianocompanionengine.RegexMatch
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.u_2
import com.google.firebase.abt.component.AbtRegistrar
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.datatransport.TransportRegistrar

/**
 * One object serves many callback interfaces, and `type` picks its behaviour only in the methods
 * that branch on it. The RegexMatch constructor always gives type 7, which matches no branch, so
 * every method takes its default path.
 */
class SwitchableCallback(val type: Int) : ActivityResultCallback<LoginResultData>, PurchasesUpdatedListener, ReLinkerLogger, OnCompleteListener<Any?>, ServiceErrorListener, u_2,
    SizeSpecTransform, ComponentFactory, FeatureCallback, SplashCondition, RegistrarProcessor, ResolutionCallback {
    constructor(regexMatch: RegexMatch): this(7)

    override fun onCompleted(resolution: Resolution) {}
    override fun onComplete(task: Task<Any?>) {
        Log.i(
            "RemoteSettings",
            "prefetch → success=${task.isSuccessful}"
        )
    }
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase?>?
    ) {        when(type) {
            1-> return
            else-> return
        }
    }

    override fun onFailure(e: Exception) {
    }

    override fun getComponents(registrar: ComponentRegistrar): List<*> {
        return registrar.getComponents()
    }

    override fun provideComponents(app: BeatSchedule): Any? {
        when(type) {
            // Types 17–19 each pick a TransportRegistrar factory. Any other type falls back to
            // AbtRegistrar, so an unexpected type still returns a value.
            17 -> return TransportRegistrar.c(app)
            18 -> return TransportRegistrar.b(app)
            19 -> return TransportRegistrar.a(app)
            else -> return AbtRegistrar.a(app)
        }
    }
    // Fixed sizes are replaced by a bounded equivalent; everything else passes through.
    override fun adapt(`object`: SizeSpec): SizeSpec {
        return when (`object`) {
            is FixedSizeSpec-> {
                // For example, a fixed spec with value 48 becomes BoundedSizeSpec(48).
                BoundedSizeSpec(`object`.value)
            }
            else -> {
                `object`
            }
        }
    }
    /**
     * Only type 5 enables the splash.
     */
    override fun isSplashEnabled(): Boolean {
        return when(type) {
            5-> true
            else-> false
        }
    }

    override fun onServiceError(`object`: ServiceError) {
        when(type) {
            // Only type 9 logs. Every other type drops the error.
            9-> Log.e("ServiceClient", "get: " + `object`.message)
        }
    }

    /**
     * Both branches write the given value to the same flag. The write is skipped while
     * AutoLoginTracker is marked crashing, and a throw is reported against AutoLoginTracker rather
     * than this class.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            if (!CrashGuard.isCrashing(AutoLoginTracker::class.java)) {
                try {
                    AutoLoginTracker.enabled.set(true)
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, AutoLoginTracker::class.java)
                }
            }
        } else {
            if (!CrashGuard.isCrashing(AutoLoginTracker::class.java)) {
                try {
                    AutoLoginTracker.enabled.set(false)
                } catch (th: Throwable) {
                    CrashGuard.handleThrowable(th, AutoLoginTracker::class.java)
                }
            }
        }
    }

    override fun onActivityResult(result: LoginResultData) {
    }
}
