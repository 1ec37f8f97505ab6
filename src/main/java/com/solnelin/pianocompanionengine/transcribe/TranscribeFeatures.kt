package com.solnelin.pianocompanionengine.transcribe

import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import app.transcribe.TranscribeRepository
import com.solnelin.pianocompanionengine.AppSettings
import com.solnelin.pianocompanionengine.services.RemoteSettings

/**
 * Switches and shared state for the audio → MIDI feature. The feature flags are read from
 * [RemoteSettings]; the OS share target follows the `a2m_enabled` flag.
 */
object TranscribeFeatures {

    /** Whether a2m is enabled remotely (`a2m_enabled`, default off). */
    fun isA2mEnabled(): Boolean = RemoteSettings.getInstance().getBoolean2("a2m_enabled", false)

    /**
     * True on builds that are unlocked but not fully enabled; also reported as the `lite`
     * analytics parameter.
     */
    fun isTranscribeAvailable(): Boolean =
        AppSettings.getInstance().isUnlocked() && !AppSettings.getInstance().isFullyEnabled()

    // Same remote flag as isA2mEnabled; the context is not used.
    fun isA2mEnabledFor(context: Context): Boolean = isA2mEnabled()

    /** Whether the preview mode is enabled. Remote-controlled, defaults off. */
    fun isPreviewEnabled(): Boolean =
        RemoteSettings.getInstance().getBoolean2("a2m_preview_enabled", false)

    /**
     * Whether a source type is offered. Remote-gated; FILE defaults on,
     * DEMO is always available (its samples are bundled).
     */
    fun isSourceEnabled(source: SourceKind): Boolean {
        // The when is exhaustive over SourceKind, so a new enum value will not compile until it is
        // given a flag here.
        return when (source) {
            SourceKind.DEMO -> true
            SourceKind.FILE -> RemoteSettings.getInstance().getBoolean2("a2m_src_file", true)
            SourceKind.TIKTOK -> RemoteSettings.getInstance().getBoolean2("a2m_src_tiktok", false)
            SourceKind.INSTAGRAM -> RemoteSettings.getInstance().getBoolean2("a2m_src_instagram", false)
            SourceKind.FACEBOOK -> RemoteSettings.getInstance().getBoolean2("a2m_src_facebook", false)
            SourceKind.YOUTUBE -> RemoteSettings.getInstance().getBoolean2("a2m_src_youtube", false)
            SourceKind.SCAN -> RemoteSettings.getInstance().getBoolean2("a2m_src_scan", false)
        }
    }

    // SharedPreferences for a2m-internal flags.
    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences("transcribe", Context.MODE_PRIVATE)
    }

    /**
     * Volatile so a write from setHasJobs on one thread is seen by readers of hasJobsCached on
     * others without locking.
     */
    @Volatile
    private var hasJobsCache = false

    // In-memory copy of the stored has_jobs flag.
    fun hasJobsCached(): Boolean = hasJobsCache

    fun hasJobs(context: Context): Boolean = getPrefs(context).getBoolean("has_jobs", false)

    /** Lazily created backend handle for a2m. */
    @Volatile
    private var repository: TranscribeService? = null

    // Base URL of the transcription backend.
    fun getBaseUrl(context: Context): String = "https://app.backend.example"

    /**
     * Double-checked init: the unlocked read covers the common path, and the second check inside
     * the lock keeps two threads from each building a server. Later calls ignore their context and
     * reuse the first instance.
     */
    fun getRepository(context: Context): TranscribeService =
        repository ?: synchronized(this) {
            repository ?: TranscribeRepository(context, getBaseUrl(context)).also { repository = it }
        }

    /**
     * The memory copy is updated before the async apply(), so cached reads reflect the new value
     * even before it is on disk.
     */
    fun setHasJobs(context: Context, value: Boolean) {
        hasJobsCache = value
        getPrefs(context).edit().putBoolean("has_jobs", value).apply()
    }

    /**
     * Enable or disable TranscribeShareActivity per the a2m flag so the app only appears as
     * a share target when a2m is available. Idempotent + best-effort.
     */
    fun updateShareActivityState(context: Context) {
        val enabled = isA2mEnabledFor(context)
        val state = if (enabled) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        }
        val component = ComponentName(context, TranscribeShareActivity::class.java)
        try {
            // Compares first, so an unchanged flag causes no package-manager write. The default
            // state differs from ENABLED, so a component enabled only by its manifest is still set
            // explicitly once.
            if (context.packageManager.getComponentEnabledSetting(component) != state) {
                context.packageManager.setComponentEnabledSetting(
                    component,
                    state,
                    PackageManager.DONT_KILL_APP
                )
            }
        } catch (_: Exception) {
            // Best-effort; never break startup over share-target state.
        }
    }

    /** Reloads the in-memory has_jobs flag from the stored preferences. */
    fun refreshHasJobs(context: Context) {
        // Call at startup before relying on hasJobsCached, which otherwise reads false until set.
        hasJobsCache = hasJobs(context)
    }
}
