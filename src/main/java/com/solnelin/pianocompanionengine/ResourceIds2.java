/*
 * Exposes view ids from the app's generated R class as static int fields that other code can read
 * by name. Every field reads an R.id value. The fully qualified com.solnelin.pianochords.R and the
 * imported R name the same class, so both spellings give identical ids. The fields are static and
 * not final, so each value is copied from R when this class is first initialized. The fields fall
 * into groups: chord list views, the rating prompt, the subscription plan cards and a chord
 * dialog's controls.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

/**
 * Resource ids looked up by name; each field holds the id of the resource it names.
 */
public abstract class ResourceIds2 {
    /**
     * Chord list screen ids. chordList reads the snake_case resource chord_list, so here the field
     * name and the resource name differ, unlike most fields below.
     */
    public static int chordFilterTabs = com.solnelin.pianochords.R.id.chordFilterTabs;
    public static int toolbar = R.id.toolbar;
    public static int chordList = com.solnelin.pianochords.R.id.chord_list;
    /**
     * Each resIdX field reads the R.id entry of exactly the same name, so a renamed resource must
     * be renamed here too or the file stops compiling.
     */
    public static int resIdB4 = com.solnelin.pianochords.R.id.resIdB4;
    public static int resIdLowerI3 = com.solnelin.pianochords.R.id.resIdLowerI3;
    public static int resIdM4 = com.solnelin.pianochords.R.id.resIdM4;
    public static int resIdU7 = com.solnelin.pianochords.R.id.resIdU7;
    public static int resIdV7 = com.solnelin.pianochords.R.id.resIdV7;
    public static int resIdW2 = com.solnelin.pianochords.R.id.resIdW2;
    public static int resIdZ6 = com.solnelin.pianochords.R.id.resIdZ6;
    /**
     * Ids for the rating prompt: its rate and feedback buttons and its message text.
     */
    public static int rateButton = com.solnelin.pianochords.R.id.rateButton;
    public static int feedbackButton = com.solnelin.pianochords.R.id.feedbackButton;
    public static int rateMessage = com.solnelin.pianochords.R.id.rateMessage;
    public static int resIdLowerZ = com.solnelin.pianochords.R.id.resIdLowerZ;
    public static int resIdL = com.solnelin.pianochords.R.id.resIdL;
    public static int resIdC = com.solnelin.pianochords.R.id.resIdC;
    public static int resIdT2 = com.solnelin.pianochords.R.id.resIdT2;
    public static int resIdC4 = com.solnelin.pianochords.R.id.resIdC4;
    /**
     * Plan card ids, grouped per plan in alphabetical order. The sets differ: lifetime has a price
     * anchor but no badge or trial text, monthly and yearly have badge and trial text but no
     * anchor, and weekly has badge text and an anchor but no trial text. Code that fills every
     * plan the same way has to allow for the ids that one plan lacks.
     */
    public static int lifetimeCard = R.id.lifetimeCard;
    public static int lifetimeListPrice = R.id.lifetimeListPrice;
    public static int lifetimePeriodText = R.id.lifetimePeriodText;
    public static int lifetimePriceAnchor = R.id.lifetimePriceAnchor;
    public static int lifetimePriceText = R.id.lifetimePriceText;
    public static int lifetimePromoBadge = R.id.lifetimePromoBadge;
    public static int monthlyBadgeText = R.id.monthlyBadgeText;
    public static int monthlyCard = R.id.monthlyCard;
    public static int monthlyListPrice = R.id.monthlyListPrice;
    public static int monthlyPeriodText = R.id.monthlyPeriodText;
    public static int monthlyPriceText = R.id.monthlyPriceText;
    public static int monthlyPromoBadge = R.id.monthlyPromoBadge;
    public static int monthlyTrialText = R.id.monthlyTrialText;
    /**
     * Ids shared by the whole plan list rather than one card: the header, the list and its scroll
     * view, the period info, the details text, the purchase button and the trial steps.
     */
    public static int periodInfo = R.id.periodInfo;
    public static int planDetailsText = R.id.planDetailsText;
    public static int plansHeader = R.id.plansHeader;
    public static int plansList = R.id.plansList;
    public static int plansScroll = R.id.plansScroll;
    public static int purchaseButton = R.id.purchaseButton;
    public static int trialSteps = R.id.trialSteps;
    public static int weeklyBadgeText = R.id.weeklyBadgeText;
    public static int weeklyCard = R.id.weeklyCard;
    public static int weeklyListPrice = R.id.weeklyListPrice;
    public static int weeklyPeriodText = R.id.weeklyPeriodText;
    public static int weeklyPriceAnchor = R.id.weeklyPriceAnchor;
    public static int weeklyPriceText = R.id.weeklyPriceText;
    public static int weeklyPromoBadge = R.id.weeklyPromoBadge;
    public static int yearlyBadgeText = R.id.yearlyBadgeText;
    public static int yearlyCard = R.id.yearlyCard;
    public static int yearlyListPrice = R.id.yearlyListPrice;
    public static int yearlyPeriodText = R.id.yearlyPeriodText;
    public static int yearlyPriceText = R.id.yearlyPriceText;
    public static int yearlyPromoBadge = R.id.yearlyPromoBadge;
    public static int yearlyTrialText = R.id.yearlyTrialText;
    /**
     * Ids for a chord dialog: the name and label texts, the piano view, the header, the OK and
     * cancel buttons, the root and group spinners, the chord recycler view, the scale check box
     * and the upgrade button.
     */
    public static int chordNameText = com.solnelin.pianochords.R.id.chordNameText;
    public static int chordLabelText = com.solnelin.pianochords.R.id.chordLabelText;
    public static int chordPianoView = com.solnelin.pianochords.R.id.chordPianoView;
    public static int headerLabelText = com.solnelin.pianochords.R.id.headerLabelText;
    public static int headerIcon = com.solnelin.pianochords.R.id.headerIcon;
    public static int okButton = com.solnelin.pianochords.R.id.okButton;
    public static int cancelButton = com.solnelin.pianochords.R.id.cancelButton;
    public static int rootSpinner = com.solnelin.pianochords.R.id.rootSpinner;
    public static int chordRecyclerView = com.solnelin.pianochords.R.id.chordRecyclerView;
    public static int scaleCheckBox = com.solnelin.pianochords.R.id.scaleCheckBox;
    public static int upgradeButton = com.solnelin.pianochords.R.id.upgradeButton;
    public static int chordGroupSpinner = com.solnelin.pianochords.R.id.chordGroupSpinner;
}
