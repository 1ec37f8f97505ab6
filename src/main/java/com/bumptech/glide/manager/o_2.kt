/*
 * Runs one of four small jobs chosen by the integer d, each applying the boolean e to the object
 * in i. Job 0 updates a connectivity flag on the main thread, job 1 forwards e to r_2's b, job 2
 * sets a platform's default data-collection state, logs and refreshes the host, and any other code
 * hands i and e to IntervalTypeSwitchMap.update under CrashGuard.
 */
package com.bumptech.glide.manager

import r9.PlatformHost
import r9.SocialPlatform
import s5.ThreadGuard
import s6.IntervalTypeSwitchMap
import s6.TabSelectionListener
import x6.CrashGuard

class o_2(
    @JvmField val d: Int,
    @JvmField val i: Any?,
    @JvmField val e: Boolean,
) : Runnable {

    /**
     * Uses job code 3, which reaches the else branch, so key goes to IntervalTypeSwitchMap.update.
     */
    constructor(key: TabSelectionListener, enabled: Boolean) : this(3, key, enabled)

    override fun run() {
        when (d) {
            0 -> {
                val host = i as p_2
                ThreadGuard.assertMain()
                val connectivity = host.a
                val wasOnline = connectivity.connected
                connectivity.connected = e
                // The listener hears only real changes: with connected already true, e true stays
                // silent, while true then e false calls it once with false.
                if (wasOnline != e) {
                    (connectivity.onChanged as m_2).a(e)
                }
            }

            1 -> {
                (i as r_2).b.a(e)
            }

            2 -> {
                val ff = i as PlatformHost
                val ga = ff.platform as SocialPlatform
                // Captures the effective state before the default is overwritten, so the checks
                // below can tell whether setting it moved anything.
                val previousTrackingEnabled = ga.isDataCollectionEnabled()
                val prevDefaultEnabled = ga.defaultDataCollection ?: false
                ga.defaultDataCollection = e

                if (prevDefaultEnabled == e) {
                    val logs = ga.logs
                    SocialPlatform.ensureInitialized(logs)
                    logs.debugLog.debug(
                        "Default data collection state already set to",
                        e
                    )
                }

                // If the effective state moved, the warning follows only when it still disagrees
                // with the new default; if it did not move, the warning is always logged.
                if (ga.isDataCollectionEnabled() != previousTrackingEnabled) {
                    if (ga.isDataCollectionEnabled() != (ga.defaultDataCollection ?: false)) {
                        val logs = ga.logs
                        SocialPlatform.ensureInitialized(logs)
                        logs.warnLog.warn(
                            "Default data collection is different than actual status",
                            e,
                            previousTrackingEnabled
                        )
                    }
                } else {
                    val logs = ga.logs
                    SocialPlatform.ensureInitialized(logs)
                    logs.warnLog.warn(
                        "Default data collection is different than actual status",
                        e,
                        previousTrackingEnabled
                    )
                }
                ff.refresh()
            }

            else -> {
                if (!CrashGuard.isDisabled(this)) {
                    try {
                        if (!CrashGuard.isDisabled(this)) {
                            try {
                                IntervalTypeSwitchMap.update(i as TabSelectionListener, e)
                            } catch (t: Throwable) {
                                CrashGuard.report(t, this)
                            }
                        }
                    } catch (t: Throwable) {
                        CrashGuard.report(t, this)
                    }
                }
            }
        }
    }
}
