/*
 * Turns a remote JSON blob into the paywall layout for this device. parse reads the experiment id
 * and rollout percent, and assignArm picks a sticky treatment or control arm per experiment id and
 * persists it. parseConfig then reads that arm's object into a PaywallArm, checking each field
 * against the allowed sets and the kept plan list. A missing id, any parse failure or a missing
 * arm object falls back to the fixed default layout, so callers get a usable config either way.
 */
package com.solnelin.pianocompanionengine.services

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * Parsed `paywall_experiment` blob.
 * Holds the assigned arm's paywall layout plus experiment metadata.
 */
class PaywallExperimentConfig private constructor(
    val experimentId: String,
    val armName: String,
    val plans: PaywallArm,
    /** True only when this device was bucketed into the experiment during this parse. */
    val isFirstExposure: Boolean,
) {
    /**
     * False for the fallback experiment; parse rejects blank ids before it builds a real one.
     */
    fun hasExperimentId(): Boolean = experimentId.isNotEmpty()

    companion object {

        private val BILLING_PERIODS = setOf("yearly", "monthly", "weekly", "lifetime")
        private val BADGE_TYPES = setOf("save_percent", "popular", "none")

        /** Fallback layout used when the blob is absent or malformed. */
        private val DEFAULT_CONFIG = PaywallArm(
            plans = listOf("yearly", "weekly", "lifetime"),
            defaultPlan = "yearly",
            badgePlan = "yearly",
            badgeType = "save_percent",
            compareTo = "weekly",
        )

        /** Parses [raw]; blank or malformed input yields the default experiment. */
        fun parse(context: Context, raw: String?): PaywallExperimentConfig {
            if (raw.isNullOrBlank()) return defaultExperiment()

            try {
                val root = JSONObject(raw)
                val experimentId = root.optString("experiment_id").orEmpty()
                if (experimentId.isBlank()) {
                    Log.w("PaywallExperiment", "paywall_experiment has no experiment_id — ignoring")
                    return defaultExperiment()
                }

                // A missing rollout reads as 0, and out-of-range values are clamped, so 150
                // becomes 100 and -5 becomes 0.
                val rolloutPercent = root.optInt("rollout_percent", 0).coerceIn(0, 100)
                val (arm, isFirstExposure) = assignArm(context, experimentId, rolloutPercent)

                // The arm name is the JSON key of its layout. If the blob has no object under that
                // name, parseConfig gets null and returns the default layout.
                val armJson = root.optJSONObject(arm)
                val plans = parseConfig(armJson)

                Log.i(
                    "PaywallExperiment",
                    "arm → $arm (${experimentId}, rollout=${rolloutPercent}%, first=${isFirstExposure}, plans=${plans.plans})",
                )
                return PaywallExperimentConfig(experimentId, arm, plans, isFirstExposure)
            } catch (t: Throwable) {
                Log.w("PaywallExperiment", "Failed to parse paywall_experiment, falling back to default: $t")
                return defaultExperiment()
            }
        }

        /** Default arm layout. */
        fun defaultConfig(): PaywallArm = DEFAULT_CONFIG

        // The empty id and false first-exposure flag mean callers see no experiment and report no
        // exposure.
        private fun defaultExperiment(): PaywallExperimentConfig =
            PaywallExperimentConfig("", "control", defaultConfig(), false)

        /** No arm override in this build. */
        private fun debugArmOverride(context: Context): String? = null

        /**
         * Sticky arm assignment: the first call rolls against [rolloutPercent] and persists
         * the arm, later calls replay the persisted value.
         */
        private fun assignArm(context: Context, experimentId: String, rolloutPercent: Int): Pair<String, Boolean> {
            val prefs = context.getSharedPreferences("paywall_experiment_prefs", Context.MODE_PRIVATE)
            debugArmOverride(context)?.let { return it to false }
            // The key is per experiment id, so a new id rolls afresh and a repeated id keeps its
            // arm. A stored arm is replayed even if rolloutPercent has changed since.
            val assignedArmKey = "arm_$experimentId"
            val cached = prefs.getString(assignedArmKey, null)
            if (cached != null) return cached to false
            // Draws from 0..99. With rollout 30, the draws 0..29 (30 of 100) give treatment. A
            // rollout of 0 always gives control, and 100 always gives treatment.
            val arm = if ((0 until 100).random() < rolloutPercent) "treatment" else "control"
            prefs.edit().putString(assignedArmKey, arm).apply()
            return arm to true
        }

        private fun parseConfig(json: JSONObject?): PaywallArm {
            if (json == null) return defaultConfig()
            // Keeps only known billing periods, in first-seen order and without duplicates, so
            // [weekly, yearly, weekly, daily] becomes [weekly, yearly]. A missing array, or one
            // with no valid entry, uses the default plans.
            val plans = json.optJSONArray("plans")
                ?.let { arr ->
                    buildList {
                        for (i in 0 until arr.length()) {
                            val item = arr.optString(i)
                            if (BILLING_PERIODS.contains(item) && !contains(item)) add(item)
                        }
                    }
                        .takeIf { it.isNotEmpty() }
                        ?: defaultConfig().plans
                }
                ?: defaultConfig().plans

            // The default plan must be one of the kept plans. With plans [weekly], the fallback
            // yearly is rejected and the first plan, weekly, is used.
            val defaultPlan = json.optString("default_plan", defaultConfig().defaultPlan)
                .takeIf(plans::contains)
                ?: plans.first()

            // Unknown badge types fall back to "none".
            val badgeType = json.optString("badge_type", defaultConfig().badgeType)
                .takeIf(BADGE_TYPES::contains)
                .orEmpty()
                .ifBlank { "none" }

            val badgePlan = json.optString("badge_plan")
                ?.takeUnless { it.isNullOrBlank() }
                ?.takeIf(plans::contains)

            // An explicit compare_to that is blank or not offered turns comparison off. An absent
            // key uses the default weekly, but only when weekly is offered.
            val comparePlan = if (json.has("compare_to")) {
                json.optString("compare_to")
                    ?.takeUnless { it.isNullOrBlank() }
                    ?.takeIf(plans::contains)
            } else {
                defaultConfig().compareTo?.takeIf(plans::contains)
            }

            // The badge plan is dropped when the badge type is none, and also when it is blank or
            // not among the plans.
            return PaywallArm(plans, defaultPlan, badgePlan.takeUnless { badgeType == "none" }, badgeType, comparePlan)
        }
    }
}
