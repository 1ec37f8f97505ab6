/*
 * Holds layout resource ids as public, non-final statics so other code can refer to them by field.
 * Most are literal numbers fixed in this class. The rest are read from the generated resource
 * class when this class is first initialized, so they take that class's values.
 */
package com.solnelin.pianocompanionengine;

import com.solnelin.pianochords.R;

public abstract class LayoutIds {
    /**
     * Read by name from the generated resource class, unlike the literal ids that follow.
     */
    public static int activityCustomScaleFingering = com.solnelin.pianochords.R.layout.custom_scale_fingering_activity;
    public static int fingeringListItem = com.solnelin.pianochords.R.layout.scale_fingering_list_item;
    /**
     * Literal ids in lettered groups; nothing here gives them a meaning beyond their numbers.
     */
    public static int layoutA = 2131558461;
    public static int layoutA0 = 2131558544;
    public static int layoutA1 = 2131558697;
    public static int layoutB = 2131558462;
    public static int layoutB0 = 2131558545;
    public static int layoutB1 = 2131558698;
    public static int layoutC = 2131558463;
    public static int layoutC0 = 2131558546;
    public static int layoutC1 = 2131558699;
    public static int layoutD = 2131558464;
    public static int layoutD0 = 2131558548;
    public static int layoutD1 = 2131558700;
    public static int layoutE = 2131558467;
    public static int layoutE0 = 2131558549;
    public static int layoutE1 = 2131558701;
    public static int layoutF = 2131558468;
    public static int layoutF0 = 2131558551;
    public static int layoutF1 = 2131558703;
    public static int layoutG = 2131558469;
    public static int layoutG0 = 2131558552;
    public static int layoutG1 = 2131558705;
    public static int layoutH = 2131558471;
    public static int layoutH0 = 2131558553;
    public static int layoutH1 = 2131558706;
    public static int layoutI = 2131558472;
    public static int layoutI0 = 2131558554;
    public static int layoutI1 = 2131558707;
    public static int layoutJ = 2131558473;
    public static int layoutJ0 = 2131558555;
    public static int layoutJ1 = 2131558708;
    public static int layoutK = 2131558474;
    public static int layoutK0 = 2131558556;
    public static int layoutK1 = 2131558709;
    public static int layoutL = 2131558475;
    public static int layoutL0 = 2131558557;
    public static int layoutL1 = 2131558710;
    public static int layoutM = 2131558476;
    public static int layoutM0 = 2131558558;
    public static int layoutM1 = 2131558711;
    public static int layoutN = 2131558477;
    public static int layoutN0 = 2131558559;
    public static int layoutN1 = 2131558715;
    public static int layoutO = 2131558478;
    public static int layoutO0 = 2131558560;
    public static int layoutO1 = 2131558716;
    public static int layoutP = 2131558479;
    public static int layoutP0 = 2131558561;
    public static int layoutP1 = 2131558717;
    public static int layoutQ = 2131558481;
    public static int layoutQ0 = 2131558562;
    public static int layoutQ1 = 2131558718;
    public static int layoutR = 2131558482;
    public static int layoutR0 = 2131558563;
    public static int layoutS = 2131558489;
    public static int layoutS0 = 2131558564;
    public static int layoutT = 2131558490;
    public static int layoutT0 = 2131558565;
    public static int layoutT1 = 2131558721;
    public static int layoutU = 2131558491;
    public static int layoutU0 = 2131558566;
    public static int layoutU1 = 2131558722;
    public static int layoutV = 2131558492;
    public static int layoutV0 = 2131558596;
    public static int layoutV1 = 2131558724;
    public static int layoutW = 2131558493;
    public static int layoutW0 = 2131558597;
    public static int layoutW1 = 2131558725;
    public static int layoutX = 2131558495;
    public static int layoutX0 = 2131558630;
    public static int layoutX1 = 2131558726;
    public static int layoutY = 2131558496;
    public static int layoutY0 = 2131558631;
    public static int layoutY1 = 2131558727;
    public static int layoutZ = 2131558497;
    public static int layoutZ0 = 2131558632;
    public static int layoutZ1 = 2131558728;
    public static int layoutLowerA = 2131558430;
    public static int layoutLowerA0 = 2131558498;
    public static int layoutLowerA1 = 2131558648;
    public static int layoutLowerA2 = 2131558729;
    public static int layoutLowerB = 2131558431;
    public static int layoutLowerB0 = 2131558499;
    public static int layoutLowerB1 = 2131558649;
    public static int layoutLowerB2 = 2131558733;
    public static int layoutLowerC = 2131558432;
    public static int layoutLowerC0 = 2131558500;
    public static int layoutLowerC1 = 2131558650;
    public static int layoutLowerC2 = 2131558734;
    public static int layoutLowerD = 2131558433;
    public static int layoutLowerD0 = 2131558516;
    public static int layoutLowerD1 = 2131558651;
    public static int layoutLowerD2 = 2131558735;
    public static int layoutLowerE = 2131558434;
    public static int layoutLowerE0 = 2131558517;
    public static int layoutLowerE1 = 2131558652;
    public static int layoutLowerE2 = 2131558736;
    public static int layoutLowerF = 2131558435;
    public static int layoutLowerF0 = 2131558518;
    public static int layoutLowerF1 = 2131558653;
    public static int layoutLowerF2 = 2131558739;
    public static int layoutLowerG = 2131558436;
    public static int layoutLowerG0 = 2131558519;
    public static int layoutLowerG1 = 2131558654;
    public static int layoutLowerG2 = 2131558741;
    public static int layoutLowerH = 2131558437;
    public static int layoutLowerH0 = 2131558520;
    public static int layoutLowerH1 = 2131558655;
    public static int layoutLowerH2 = 2131558742;
    public static int layoutLowerI = 2131558438;
    public static int layoutLowerI0 = 2131558521;
    public static int layoutLowerI1 = 2131558657;
    public static int layoutLowerI2 = 2131558743;
    public static int layoutLowerJ = 2131558439;
    public static int layoutLowerJ0 = 2131558522;
    public static int layoutLowerJ1 = 2131558658;
    public static int layoutLowerK = 2131558440;
    public static int layoutLowerK0 = 2131558523;
    public static int layoutLowerK1 = 2131558659;
    public static int layoutLowerL = 2131558441;
    public static int layoutLowerL0 = 2131558525;
    public static int layoutLowerL1 = 2131558661;
    public static int layoutLowerM = 2131558442;
    public static int layoutLowerM0 = 2131558526;
    public static int layoutLowerM1 = 2131558662;
    public static int layoutLowerN = 2131558443;
    public static int layoutLowerN0 = 2131558527;
    public static int layoutLowerN1 = 2131558663;
    public static int layoutLowerO = 2131558444;
    public static int layoutLowerO0 = 2131558528;
    public static int layoutLowerO1 = 2131558680;
    public static int layoutLowerP = 2131558445;
    public static int layoutLowerP0 = 2131558530;
    public static int layoutLowerP1 = 2131558681;
    public static int layoutLowerQ = 2131558451;
    public static int layoutLowerQ0 = 2131558531;
    public static int layoutLowerQ1 = 2131558684;
    public static int layoutLowerR = 2131558452;
    public static int layoutLowerR0 = 2131558532;
    public static int layoutLowerR1 = 2131558686;
    public static int layoutLowerS = 2131558453;
    public static int layoutLowerS0 = 2131558534;
    public static int layoutLowerS1 = 2131558687;
    public static int layoutLowerT = 2131558454;
    public static int layoutLowerT0 = 2131558535;
    public static int layoutLowerT1 = 2131558688;
    public static int layoutLowerU = 2131558455;
    public static int layoutLowerU0 = 2131558536;
    public static int layoutLowerU1 = 2131558689;
    public static int layoutLowerV = 2131558456;
    public static int layoutLowerV0 = 2131558537;
    public static int layoutLowerV1 = 2131558692;
    public static int layoutLowerW = 2131558457;
    public static int layoutLowerW0 = 2131558538;
    public static int layoutLowerW1 = 2131558693;
    public static int layoutLowerX = 2131558458;
    public static int layoutLowerX0 = 2131558539;
    public static int layoutLowerX1 = 2131558694;
    public static int layoutLowerY = 2131558459;
    public static int layoutLowerY0 = 2131558540;
    public static int layoutLowerY1 = 2131558695;
    public static int layoutLowerZ = 2131558460;
    public static int layoutLowerZ0 = 2131558541;
    public static int layoutLowerZ1 = 2131558696;
    /**
     * Spinner row and drop-down layouts as literals, separate from the spinnerItem and
     * spinnerDropdownItem fields below, which read their values from the resource class.
     */
    public static int spinnerDropDownLayout = 2131558719;
    public static int spinnerItemLayout = 2131558720;
    /**
     * From here to the end, each id is taken from the resource class by name.
     */
    public static int chordGrid = com.solnelin.pianochords.R.layout.chord_grid;
    public static int chordGridItem = com.solnelin.pianochords.R.layout.chord_grid_item;
    public static int chordListItem = com.solnelin.pianochords.R.layout.chord_list_item;
    public static int chordLookupList = com.solnelin.pianochords.R.layout.chord_lookup_list;
    public static int customChordDialog = com.solnelin.pianochords.R.layout.custom_chord_dialog;
    public static int appRaterView = com.solnelin.pianochords.R.layout.app_rater_view;
    /**
     * These two use the imported resource class, the same one the fully qualified names above
     * refer to.
     */
    public static int exitOfferDialog = R.layout.exit_offer_dialog;
    public static int semitonePopupLayout = R.layout.semitone_popup_layout;
    public static int chordRowLayout = com.solnelin.pianochords.R.layout.chord_row_layout;
    public static int chordRow = com.solnelin.pianochords.R.layout.chord_row;
    public static int chordGroupHeader = com.solnelin.pianochords.R.layout.chord_group_header;
    public static int dialogYoutube = com.solnelin.pianochords.R.layout.dialog_youtube;
    public static int dialogMultiChoice = com.solnelin.pianochords.R.layout.dialog_multi_choice;
    public static int spinnerItem = com.solnelin.pianochords.R.layout.spinner_item;
    public static int spinnerDropdownItem = com.solnelin.pianochords.R.layout.spinner_dropdown_item;
    public static int rootPickerDialog = com.solnelin.pianochords.R.layout.root_picker_dialog;
    public static int chordGroupPicker = com.solnelin.pianochords.R.layout.chord_group_picker;
    public static int scaleEditDialog = com.solnelin.pianochords.R.layout.scale_edit_dialog;
}
