/*
 * Describes one paywall arm as a list of plans, a default plan, an optional badgePlan, a
 * badgeType, an optional compareTo value, a story defaulting to features and a countries number
 * defaulting to 0.
 */
package com.solnelin.pianocompanionengine.services

data class PaywallArm(
    val plans: List<String>,
    val defaultPlan: String,
    val badgePlan: String?,
    val badgeType: String,
    val compareTo: String?,
    val story: String = "features",
    val countries: Int = 0
) {
    /**
     * Equal only when all seven fields match; plans must list the same strings in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaywallArm) return false

        return plans == other.plans &&
               defaultPlan == other.defaultPlan &&
               badgePlan == other.badgePlan &&
               badgeType == other.badgeType &&
               compareTo == other.compareTo &&
               story == other.story &&
               countries == other.countries
    }

    /**
     * Hashes the same seven fields as equals, with 0 for a null badgePlan or compareTo, so equal
     * arms share a hash.
     */
    override fun hashCode(): Int {
        var result = plans.hashCode()
        result = 31 * result + defaultPlan.hashCode()
        result = 31 * result + (badgePlan?.hashCode() ?: 0)
        result = 31 * result + badgeType.hashCode()
        result = 31 * result + (compareTo?.hashCode() ?: 0)
        result = 31 * result + story.hashCode()
        result = 31 * result + countries
        return result
    }

    override fun toString(): String {
        return "PaywallArm(" +
                "plans=" + plans + ", " +
                "defaultPlan=" + defaultPlan + ", " +
                "badgePlan=" + badgePlan + ", " +
                "badgeType=" + badgeType + ", " +
                "compareTo=" + compareTo + ", " +
                "story=" + story + ", " +
                "countries=" + countries + ")"
    }
}
