/*
 * Keeps a fixed static list of five promoted app entries, built once from an array through e0_2.f.
 */
package com.solnelin.pianocompanionengine;

import java.util.List;

/** Other apps catalog (cross-promotion). */
public abstract class PromotedApps {

    /**
     * Each entry passes, in order, a short id, a display name, tagline and icon names sharing the
     * oa_ prefix, and a dotted package-style identifier.
     */
    public static final List<AppEntry> apps = kotlin.collections.e0_2.f(new AppEntry[]{
            new AppEntry("chordiq", "ChordIQ", "oa_tagline_chordiq", "oa_icon_chordiq", "com.example.promo.one"),
            new AppEntry("mathit", "MathIt", "oa_tagline_mathit", "oa_icon_mathit", "com.example.promo.two"),
            new AppEntry("kidteller", "KidTeller", "oa_tagline_kidteller", "oa_icon_kidteller", "com.example.promo.three"),
            new AppEntry("canmog", "CanMog", "oa_tagline_canmog", "oa_icon_canmog", "com.example.promo.four"),
            new AppEntry("icky", "Icky", "oa_tagline_icky", "oa_icon_icky", "com.example.promo.five")
    });
}
