// Stand-in for the Facebook SDK's initializer (the SDK's analytics/ads services are not rebuilt):
// it only lets MainMenuActivity's start-up call run; nothing is initialized or sent.
package analytics

import android.app.Application

object FacebookInitializer {
    @JvmStatic
    fun initialize(application: Application, callback: Any?) {
    }
}
