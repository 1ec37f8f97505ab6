package com.solnelin.pianocompanionengine.services;

import java.util.Set;

/**
 * Holds fixed plan data. Every field is final and set only in the constructor.
 */
public final class SubscriptionPlan {
    public static final Set<String> periods = kotlin.collections.b1_2.c(new String[]{"yearly", "monthly", "weekly", "lifetime"});
    public static final Set<String> promotions = kotlin.collections.b1_2.c(new String[]{"save_percent", "popular", "none"});
    /**
     * Default arm whose list holds yearly, weekly and lifetime, all of which also appear in
     * periods.
     */
    public static final PaywallArm defaultPlan = new PaywallArm(kotlin.collections.e0_2.f(new String[]{"yearly", "weekly", "lifetime"}), "yearly", "yearly", "save_percent", "weekly", "features", 0);
    public final String planId;
    public final String period;
    public final PaywallArm paywallArm;
    public final boolean trial;

    public SubscriptionPlan(String planId, String period, PaywallArm paywallArm, boolean trial) {
        this.planId = planId;
        this.period = period;
        this.paywallArm = paywallArm;
        this.trial = trial;
    }
}
