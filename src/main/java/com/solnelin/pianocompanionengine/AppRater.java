/*
 * Tracks launches, a per-version action budget and several timestamps to decide whether a rating
 * prompt should appear. onLaunch bumps the global and per-version launch counts, refills the
 * action budget on the first launch of a version, and stamps first-launch times. Each
 * shouldShowRater call spends one action, then checks isRatingDue, the launch delay and the last
 * rated version. A shown prompt keeps returning true for ten minutes before being pushed back a
 * week. postponeRating and recordRatingResponse push the launch delay 30 or 60 days ahead.
 */
package com.solnelin.pianocompanionengine;

import android.content.Context;

import com.solnelin.pianocompanionengine.services.KeyValueStore;

/**
 * Decides when to ask for a rating; all state lives in the KeyValueStore as decimal strings, and
 * keys ending in uniqueId (the app version) reset with each new version.
 */
public class AppRater {
	/**
	 * Number of shouldShowRater calls a version must spend before a rating can be due; written to
	 * the per-version action count on that version's first launch.
	 */
	private  int actionCountStart = 10;
	private static AppRater instance;
	private Context context;
	/**
	 * Version name taken once at construction and appended to every per-version key.
	 */
	private String uniqueId;
	private KeyValueStore settings;

	/**
	 * When non-null, shouldShowRater returns it at once and leaves stored state untouched; nothing
	 * in this class assigns it.
	 */
	public static volatile Boolean cachedResult;

	private AppRater(Context context, KeyValueStore settings) {
		this.context = context;
		this.uniqueId = String.valueOf(UiHelper.INSTANCE.getAppVersionName(context));
		this.settings = settings;
	}

	/**
	 * Only the first call's context and settings are kept; arguments on later calls are ignored.
	 */
	public static synchronized AppRater getInstance(Context context, KeyValueStore settings) {
		if (instance == null) {
			instance = new AppRater(context, settings);
		}
		return instance;
	}

	/**
	 * A missing key reads as "0"; a stored value that is not a decimal long makes Long.parseLong
	 * throw NumberFormatException.
	 */
	public static long readLaunchCount(KeyValueStore settings) {
		String lc = settings.getString("rater_launch_count", "0");
		return Long.parseLong(lc);
	}

	public void onLaunch() {
		setLaunchCount(getLaunchCount() + 1);
		setVersionLaunchCount(getVersionLaunchCount() + 1);
		// True only on the first launch of this version, so each new version restarts the budget
		// at actionCountStart.
		if (getVersionLaunchCount() == 1) {
			setActionCount(actionCountStart);
		}
		// Zero means never set, so these timestamps are written once and then kept.
		if (getFirstLaunchDate() == 0) {
			setFirstLaunchDate(currentTime());
		}
		if (getVersionFirstLaunch() == 0) {
			setVersionFirstLaunch(currentTime());
		}
	}

	public boolean shouldShowRater() {
		if (cachedResult != null) {
			return cachedResult;
		}
		
		//decrement value
		setActionCount(Math.max(0, getActionCount() - 1));
		// The action is spent before any check, so calls that end up returning false still count
		// down; the count is clamped at 0.
		if (!isRatingDue()) {
			return false;
		}
		// The launch delay is an absolute time in milliseconds; its default of 0 never blocks.
		if (currentTime() < getLaunchDelay()) {
			return false;
		}

		// After a rated response the current version is stored as last version, so no prompt
		// appears again until the version name changes.
		if (getLastVersion().equals(uniqueId)) {
			return false;
		}

		// A nonzero value is the time the prompt was shown; for 600000 ms after that every call
		// returns true, e.g. shown at T, asked at T plus five minutes returns true, asked at T
		// plus eleven minutes takes the reset below.
		if (getRaterShown() != 0) {
			if (currentTime() < getRaterShown() + 10 * 60 * 1000) {
				return true;
			}
			// Raises the version launch count to at least 5, delays the next prompt by 604800000
			// ms (one week) and clears the shown mark.
			setVersionLaunchCount(Math.max(5, getVersionLaunchCount()));
			setLaunchDelay(currentTime() + 7 * 24 * 60 * 60 * 1000);
			setRaterShown(0);
			return false;
		}
		// All checks passed and no prompt is pending, so the show time is recorded before
		// reporting the event.
		setRaterShown(currentTime());
		Analytics.getInstance().trackEvent("AppRater", "AppRater Show LikeApp");
		return true;
	}

	public long getFirstLaunchDate() {
		String lc = settings.getString("rater_date_firstlaunch", "0");
		return Long.parseLong(lc);
	}

	public String getLastVersion() {
		return settings.getString("rater_last_version", "");
	}
	
	public long getLaunchCount() {
		return readLaunchCount(settings);
	}

	public long getLaunchDelay() {
		String lc = settings.getString("rater_launch_delay", "0");
		return Long.parseLong(lc);
	}

	public long getRaterShown() {
		String lc = settings.getString("rater_rater_shown", "0");
		return Long.parseLong(lc);
	}

	public long currentTime() {
		return System.currentTimeMillis();
	}

	public long getActionCount() {
		String lc = settings.getString("rater_action_count_" + uniqueId,
				"0");
		return Long.parseLong(lc);
	}

	public long getVersionFirstLaunch() {
		String lc = settings.getString("rater_date_firstlaunch_"
				+ uniqueId, "0");
		return Long.parseLong(lc);
	}

	public long getVersionLaunchCount() {
		String lc = settings.getString("rater_launch_count_" + uniqueId,
				"0");
		return Long.parseLong(lc);
	}

	/**
	 * Due only when more than 86400000 ms have passed since this version's first launch, the
	 * version has launched at least twice, and the action budget is spent.
	 */
	public Boolean isRatingDue() {
		if (currentTime() <= getVersionFirstLaunch() + 24 * 60 * 60 * 1000)
			return false;

		if (getVersionLaunchCount() <= 1)
			return false;

		if (getActionCount() > 0)
			return false;
		return true;
	}

	/**
	 * The L suffix keeps the product in long arithmetic: 30 days is 2592000000 ms, above the int
	 * maximum.
	 */
	public void postponeRating(boolean longPostpone) {
		if (!longPostpone) {
			setLaunchDelay(currentTime() + 30L * 24 * 60 * 60 * 1000);
		} else {
			setLaunchDelay(currentTime() + 60L * 24 * 60 * 60 * 1000);
		}
	}

	/**
	 * A rating stores the current version name as last version, which blocks prompts for this
	 * version, and delays 60 days; a decline delays 30 days.
	 */
	public void recordRatingResponse(boolean rated) {
		if (rated) {
			setLastVersion(String.valueOf(UiHelper.INSTANCE.getAppVersionName(context)));
			setLaunchDelay(currentTime() + 60L * 24 * 60 * 60 * 1000);
		} else {
			setLaunchDelay(currentTime() + 30L * 24 * 60 * 60 * 1000);
		}
	}

	public void setFirstLaunchDate(long now) {
		settings.putString("rater_date_firstlaunch", Long.toString(now));
	}
	
	public void setLastVersion(String version) {
		settings.putString("rater_last_version", version);
	}

	public void setLaunchCount(long lc) {
		settings.putString("rater_launch_count", Long.toString(lc));
	}

	/**
	 * The argument is the absolute time in milliseconds before which no prompt is shown.
	 */
	public void setLaunchDelay(long now) {
		settings.putString("rater_launch_delay", Long.toString(now));
	}

	public void setRaterShown(long now) {
		settings.putString("rater_rater_shown", Long.toString(now));
	}

	public void setActionCount(long now) {
		settings.putString("rater_action_count_" + uniqueId,
				Long.toString(now));
	}

	public void setVersionFirstLaunch(long now) {
		settings.putString("rater_date_firstlaunch_" + uniqueId,
				Long.toString(now));
	}

	public void setVersionLaunchCount(long lc) {
		settings.putString("rater_launch_count_" + uniqueId,
				Long.toString(lc));
	}
}
