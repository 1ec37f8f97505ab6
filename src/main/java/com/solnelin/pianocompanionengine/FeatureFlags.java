/*
 * Static checks. isPremiumMode is true only for two title string ids. canUseFeature is false only
 * when the app is unlocked but tier 4 is not enabled.
 */
package com.solnelin.pianocompanionengine;

public abstract class FeatureFlags {

    public static final boolean isPremiumMode(int id) {
        if (id == ResourceIdTable.premiumFeatureTitle || id == ResourceIdTable.premiumToolTitle) {
            return true;
        }
        return false;
    }

    public static final boolean canUseFeature() {
        AppSettings appSettings = AppSettings.getInstance();
        if (appSettings.isUnlocked() && !appSettings.isTierEnabled(4)) {
            return false;
        }
        return true;
    }
}
