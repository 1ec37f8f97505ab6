/*
 * Holds color resource ids as public static int fields that can be reassigned. The fields up to
 * colorLowerZ are fixed numeric literals. The rest are copied from the generated R.color fields of
 * the same names in the com.solnelin.pianochords package. Callers pass these ints wherever a color
 * resource id is expected, so every value must stay a valid id in the app's resource table.
 */
package com.solnelin.pianocompanionengine;

public abstract class ColorRes {
    /**
     * These literals are plain numbers, not references to R. If the resource table is regenerated
     * they do not follow it, and must be kept in step by hand.
     */
    public static int colorA = 2131100488;
    public static int colorB = 2131100489;
    public static int colorC = 2131100490;
    public static int colorD = 2131100491;
    public static int colorE = 2131100492;
    public static int colorF = 2131100494;
    public static int colorG = 2131100495;
    public static int colorH = 2131100496;
    public static int colorI = 2131100497;
    public static int colorJ = 2131100498;
    public static int colorK = 2131100499;
    public static int colorL = 2131100500;
    public static int colorM = 2131100501;
    public static int colorN = 2131100502;
    public static int colorO = 2131100503;
    public static int colorP = 2131100504;
    public static int colorQ = 2131100505;
    public static int colorR = 2131100506;
    public static int colorS = 2131100507;
    public static int colorT = 2131100508;
    public static int colorU = 2131100510;
    public static int colorV = 2131100521;
    public static int colorW = 2131100531;
    public static int colorX = 2131100532;
    public static int colorY = 2131100533;
    public static int colorZ = 2131100545;
    /**
     * The fields are ordered by name, not by value. colorLowerA and colorLowerA0 are two separate
     * ids with unrelated numbers, so pick a field by its name and never by its neighbour.
     */
    public static int colorLowerA = 2131099677;
    public static int colorLowerA0 = 2131100546;
    public static int colorLowerB = 2131099678;
    public static int colorLowerB0 = 2131100547;
    public static int colorLowerC = 2131099813;
    public static int colorLowerC0 = 2131100550;
    public static int colorLowerD = 2131100227;
    public static int colorLowerE = 2131100384;
    public static int colorLowerF = 2131100387;
    public static int colorLowerG = 2131100390;
    public static int colorLowerH = 2131100393;
    public static int colorLowerI = 2131100394;
    public static int colorLowerJ = 2131100395;
    public static int colorLowerK = 2131100462;
    public static int colorLowerL = 2131100469;
    public static int colorLowerM = 2131100471;
    public static int colorLowerN = 2131100472;
    public static int colorLowerO = 2131100473;
    public static int colorLowerP = 2131100474;
    public static int colorLowerQ = 2131100477;
    public static int colorLowerR = 2131100478;
    public static int colorLowerS = 2131100479;
    public static int colorLowerT = 2131100480;
    public static int colorLowerU = 2131100481;
    public static int colorLowerV = 2131100482;
    public static int colorLowerW = 2131100483;
    public static int colorLowerX = 2131100484;
    public static int colorLowerY = 2131100485;
    public static int colorLowerZ = 2131100486;
    /**
     * From here on, each field takes the value of the same-named R.color field when the class is
     * initialized. A renamed or deleted color resource therefore breaks compilation here instead
     * of leaving a stale number.
     */
    public static int cardBackground = com.solnelin.pianochords.R.color.cardBackground;
    public static int staffLineColor = com.solnelin.pianochords.R.color.staffLineColor;
    public static int itemBackground = com.solnelin.pianochords.R.color.itemBackground;
    public static int selectedItemBackground = com.solnelin.pianochords.R.color.selectedItemBackground;
    public static int itemBorder = com.solnelin.pianochords.R.color.itemBorder;
    public static int selectedItemBorder = com.solnelin.pianochords.R.color.selectedItemBorder;
    public static int accent = com.solnelin.pianochords.R.color.accent;
    public static int accentTrack = com.solnelin.pianochords.R.color.accentTrack;
    public static int buttonBackground = com.solnelin.pianochords.R.color.buttonBackground;
    public static int chipSelectedBackground = com.solnelin.pianochords.R.color.chipSelectedBackground;
    public static int chipSelectedText = com.solnelin.pianochords.R.color.chipSelectedText;
    public static int outline = com.solnelin.pianochords.R.color.outline;
    public static int ripple = com.solnelin.pianochords.R.color.ripple;
    public static int sheetBackground = com.solnelin.pianochords.R.color.sheetBackground;
    public static int textMuted = com.solnelin.pianochords.R.color.textMuted;
    public static int textPrimary = com.solnelin.pianochords.R.color.textPrimary;
    public static int textSecondary = com.solnelin.pianochords.R.color.textSecondary;
    public static int inputBackground = com.solnelin.pianochords.R.color.inputBackground;
    public static int statusText = com.solnelin.pianochords.R.color.statusText;
}
