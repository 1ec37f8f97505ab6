/*
 * Exposes resource identifiers as public static int fields for engine code: ten fixed integer
 * literals plus four values read from the app's generated R.plurals class when the class
 * initializes. None of the fields are final, so any code can reassign them.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

public abstract class ResourceIdsGroupOne {
    public static int resourceIdOneA = 2131755008;
    public static int resourceIdOneB = 2131755010;
    public static int resourceIdOneC = 2131755011;
    public static int resourceIdOneD = 2131755012;
    public static int resourceIdOneE = 2131755013;
    public static int resourceIdOneF = 2131755014;
    public static int resourceIdOneG = 2131755015;
    public static int resourceIdOneH = 2131755016;
    public static int resourceIdOneI = 2131755017;
    public static int resourceIdOneJ = 2131755018;
    public static int freeTrialDays = R.plurals.freeTrialDays;
    public static int monthlyTrialDetails = R.plurals.monthlyTrialDetails;
    public static int startTrialButton = R.plurals.startTrialButton;
    public static int yearlyTrialDetails = R.plurals.yearlyTrialDetails;
}
