/*
 * Keeps a count in AppSettings that reads as zero once a day has passed since it was saved. Saving
 * stamps the value with the current time, and reading checks that stamp against the clock through
 * countIfWithinDay.
 */
package com.solnelin.pianocompanionengine.services;

import com.solnelin.pianocompanionengine.AppSettings;

public final class DailyCounter {

    public static final DailyCounter INSTANCE = new DailyCounter();

    private DailyCounter() {
    }

    // 86400000 ms = one day
    static public final int countIfWithinDay(int count, long updatedAt, long now) {
        // The count is kept only when it is positive, its timestamp is positive, and now is from 0
        // up to just under a day later; for example, count 3 saved 1000 ms ago gives 3, while an
        // updatedAt later than now gives 0.
        return (count > 0
                && updatedAt > 0L
                && now - updatedAt >= 0L
                && now - updatedAt < 86400000L)
                ? count : 0;
    }

    static public final int getDailyCount() {
        AppSettings appSettings = AppSettings.getInstance();
        // Reads the stored trial-offer value and its timestamp, so a value saved more than a day
        // ago reads as 0.
        return countIfWithinDay(appSettings.getLastOfferTrialDays(),
                appSettings.getLastOfferTrialDaysAt(),
                System.currentTimeMillis());
    }

    static public final void setDailyCount(int value) {
        AppSettings appSettings = AppSettings.getInstance();
        // Negative values are clamped to 0 before saving, and the current time becomes the new
        // timestamp that getDailyCount measures from.
        appSettings.saveTrialOffer(kotlin.ranges.RangesKt.coerceAtLeast(value, 0), System.currentTimeMillis());
    }
}
