/*
 * Immutable record of one chosen plan: its id, its billing period, the PaywallArm it came from,
 * and whether it includes a trial. The static sets keep their listed order, and defaultPlan is one
 * shared PaywallArm.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SubscriptionPlan {
    public static final Set<String> periods = new LinkedHashSet<>(Arrays.asList("yearly", "monthly", "weekly", "lifetime"));
    public static final Set<String> promotions = new LinkedHashSet<>(Arrays.asList("save_percent", "popular", "none"));
    /**
     * Its offered periods yearly, weekly and lifetime and its save_percent promotion are all
     * members of the sets above.
     */
    public static final PaywallArm defaultPlan = new PaywallArm(Arrays.asList("yearly", "weekly", "lifetime"), "yearly", "yearly", "save_percent", "weekly", "features", 0);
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
