/*
 * Gathers Android view resource ids into one abstract class of public static int fields, so other
 * code can read them as ViewIds.name. Some fields copy a value out of the generated R.id class.
 * The rest hold integer literals written straight into the source. There are no methods, so the
 * only order that matters is Java class initialization: it assigns the fields top to bottom the
 * first time any of them is used. None of the fields is final, so any code can overwrite one, and
 * every later reader then sees the new value.
 */
package com.solnelin.pianocompanionengine;

// View resource ids of the engine module, named by their numeric value.
import com.solnelin.pianochords.R;

/**
 * Declared abstract so that new ViewIds() does not compile. It has no abstract methods, and
 * callers never need an instance because every member is static. A subclass could still be
 * declared, but it would share these same static fields rather than get copies of them.
 */
public abstract class ViewIds {
    /**
     * The right-hand side is read once, when ViewIds is initialized, and the int is copied into
     * this field. After that, reading loadingLayout does not go back to R.id. This field is not
     * final, so it is not a compile-time constant and cannot be a case label in a switch
     * statement; compare it with == in if chains instead. It is the only field here whose name
     * differs from the R.id entry it copies (linlaHeaderProgress).
     */
    public static int loadingLayout = com.solnelin.pianochords.R.id.linlaHeaderProgress;
    public static int fingeringList = com.solnelin.pianochords.R.id.fingeringList;
    public static int emptyMessage = com.solnelin.pianochords.R.id.emptyMessage;
    /**
     * From here the fields are set from integer literals, not from R.id, and each name spells out
     * the literal it starts with. Because the field is mutable, the name only tells the initial
     * value: after an assignment elsewhere, id2131361940 would hold a number its name does not
     * show. The literals fit in int without a long suffix because they stay below
     * Integer.MAX_VALUE, 2147483647.
     */
    public static int id2131361940 = 2131361940;
    public static int id2131362058 = 2131362058;
    public static int id2131362172 = 2131362172;
    public static int id2131362246 = 2131362246;
    public static int id2131362361 = 2131362361;
    public static int id2131362462 = 2131362462;
    public static int id2131362595 = 2131362595;
    public static int id2131362662 = 2131362662;
    public static int id2131362745 = 2131362745;
    public static int id2131362848 = 2131362848;
    public static int id2131362982 = 2131362982;
    public static int id2131363049 = 2131363049;

    /**
     * Blank lines split the literal fields into blocks of about a dozen, and within a block the
     * values rise from first to last. A block does not pick up where the one before it stopped.
     * This one opens at 2131361941, one above the first block's opening 2131361940, and not above
     * that block's closing 2131363049.
     */
    public static int id2131361941 = 2131361941;
    public static int id2131362059 = 2131362059;
    public static int id2131362173 = 2131362173;
    public static int id2131362247 = 2131362247;
    public static int id2131362362 = 2131362362;
    public static int id2131362494 = 2131362494;
    public static int id2131362596 = 2131362596;
    public static int id2131362663 = 2131362663;
    public static int id2131362747 = 2131362747;
    public static int id2131362849 = 2131362849;
    public static int id2131362984 = 2131362984;
    public static int id2131363050 = 2131363050;

    public static int id2131361942 = 2131361942;
    public static int id2131362062 = 2131362062;
    public static int id2131362175 = 2131362175;
    public static int id2131362248 = 2131362248;
    public static int id2131362363 = 2131362363;
    public static int id2131362496 = 2131362496;
    public static int id2131362597 = 2131362597;
    public static int id2131362664 = 2131362664;
    public static int id2131362772 = 2131362772;
    public static int id2131362850 = 2131362850;
    public static int id2131362986 = 2131362986;
    public static int id2131363051 = 2131363051;

    public static int id2131361943 = 2131361943;
    public static int id2131362063 = 2131362063;
    public static int id2131362179 = 2131362179;
    public static int id2131362249 = 2131362249;
    public static int id2131362364 = 2131362364;
    public static int id2131362509 = 2131362509;
    public static int id2131362598 = 2131362598;
    public static int id2131362665 = 2131362665;
    public static int id2131362773 = 2131362773;
    public static int id2131362851 = 2131362851;
    public static int id2131362988 = 2131362988;
    public static int id2131363052 = 2131363052;

    public static int id2131361946 = 2131361946;
    public static int id2131362064 = 2131362064;
    public static int id2131362180 = 2131362180;
    public static int id2131362250 = 2131362250;
    public static int id2131362365 = 2131362365;
    public static int id2131362510 = 2131362510;
    public static int id2131362599 = 2131362599;
    public static int id2131362666 = 2131362666;
    public static int id2131362774 = 2131362774;
    public static int id2131362852 = 2131362852;
    public static int id2131362990 = 2131362990;
    /**
     * 2131363064 is the largest literal in the class. The smallest, 2131361797, comes further
     * down, so all literal ids lie within a span of 2131363064 - 2131361797 = 1267.
     */
    public static int id2131363064 = 2131363064;

    public static int id2131361948 = 2131361948;
    public static int id2131362065 = 2131362065;
    public static int id2131362182 = 2131362182;
    public static int id2131362252 = 2131362252;
    public static int id2131362375 = 2131362375;
    public static int id2131362511 = 2131362511;
    public static int id2131362604 = 2131362604;
    public static int id2131362667 = 2131362667;
    public static int id2131362775 = 2131362775;
    public static int id2131362853 = 2131362853;
    public static int id2131362991 = 2131362991;

    public static int id2131361949 = 2131361949;
    public static int id2131362066 = 2131362066;
    public static int id2131362183 = 2131362183;
    public static int id2131362253 = 2131362253;
    public static int id2131362380 = 2131362380;
    public static int id2131362515 = 2131362515;
    public static int id2131362605 = 2131362605;
    public static int id2131362669 = 2131362669;
    public static int id2131362776 = 2131362776;
    public static int id2131362854 = 2131362854;
    public static int id2131362993 = 2131362993;

    public static int id2131361950 = 2131361950;
    public static int id2131362067 = 2131362067;
    public static int id2131362184 = 2131362184;
    public static int id2131362255 = 2131362255;
    public static int id2131362381 = 2131362381;
    public static int id2131362520 = 2131362520;
    public static int id2131362606 = 2131362606;
    public static int id2131362670 = 2131362670;
    public static int id2131362778 = 2131362778;
    public static int id2131362855 = 2131362855;
    public static int id2131362994 = 2131362994;

    public static int id2131361951 = 2131361951;
    public static int id2131362070 = 2131362070;
    public static int id2131362185 = 2131362185;
    public static int id2131362256 = 2131362256;
    public static int id2131362382 = 2131362382;
    public static int id2131362521 = 2131362521;
    public static int id2131362607 = 2131362607;
    public static int id2131362671 = 2131362671;
    public static int id2131362781 = 2131362781;
    public static int id2131362856 = 2131362856;
    public static int id2131362995 = 2131362995;

    public static int id2131361952 = 2131361952;
    public static int id2131362072 = 2131362072;
    public static int id2131362186 = 2131362186;
    public static int id2131362257 = 2131362257;
    public static int id2131362385 = 2131362385;
    public static int id2131362524 = 2131362524;
    public static int id2131362608 = 2131362608;
    public static int id2131362672 = 2131362672;
    public static int id2131362782 = 2131362782;
    public static int id2131362861 = 2131362861;
    public static int id2131362996 = 2131362996;

    public static int id2131361953 = 2131361953;
    public static int id2131362075 = 2131362075;
    public static int id2131362187 = 2131362187;
    public static int id2131362258 = 2131362258;
    public static int id2131362386 = 2131362386;
    public static int id2131362526 = 2131362526;
    public static int id2131362609 = 2131362609;
    public static int id2131362673 = 2131362673;
    public static int id2131362784 = 2131362784;
    public static int id2131362863 = 2131362863;
    public static int id2131362997 = 2131362997;

    public static int id2131361954 = 2131361954;
    public static int id2131362076 = 2131362076;
    public static int id2131362188 = 2131362188;
    public static int id2131362259 = 2131362259;
    public static int id2131362387 = 2131362387;
    public static int id2131362527 = 2131362527;
    public static int id2131362610 = 2131362610;
    public static int id2131362674 = 2131362674;
    public static int id2131362788 = 2131362788;
    public static int id2131362874 = 2131362874;
    public static int id2131362998 = 2131362998;

    public static int id2131361955 = 2131361955;
    public static int id2131362078 = 2131362078;
    public static int id2131362189 = 2131362189;
    public static int id2131362260 = 2131362260;
    public static int id2131362388 = 2131362388;
    public static int id2131362528 = 2131362528;
    public static int id2131362611 = 2131362611;
    public static int id2131362676 = 2131362676;
    public static int id2131362789 = 2131362789;
    public static int id2131362883 = 2131362883;
    public static int id2131362999 = 2131362999;

    public static int id2131361956 = 2131361956;
    public static int id2131362079 = 2131362079;
    public static int id2131362190 = 2131362190;
    public static int id2131362261 = 2131362261;
    public static int id2131362390 = 2131362390;
    public static int id2131362529 = 2131362529;
    public static int id2131362612 = 2131362612;
    public static int id2131362678 = 2131362678;
    public static int id2131362790 = 2131362790;
    public static int id2131362884 = 2131362884;
    public static int id2131363000 = 2131363000;

    public static int id2131361957 = 2131361957;
    public static int id2131362080 = 2131362080;
    public static int id2131362191 = 2131362191;
    public static int id2131362263 = 2131362263;
    public static int id2131362391 = 2131362391;
    public static int id2131362530 = 2131362530;
    public static int id2131362613 = 2131362613;
    public static int id2131362679 = 2131362679;
    public static int id2131362791 = 2131362791;
    public static int id2131362885 = 2131362885;
    public static int id2131363001 = 2131363001;

    public static int id2131361958 = 2131361958;
    public static int id2131362081 = 2131362081;
    public static int id2131362192 = 2131362192;
    public static int id2131362264 = 2131362264;
    public static int id2131362392 = 2131362392;
    public static int id2131362531 = 2131362531;
    public static int id2131362614 = 2131362614;
    public static int id2131362680 = 2131362680;
    public static int id2131362792 = 2131362792;
    public static int id2131362886 = 2131362886;
    public static int id2131363002 = 2131363002;

    public static int id2131361959 = 2131361959;
    public static int id2131362082 = 2131362082;
    public static int id2131362193 = 2131362193;
    public static int id2131362265 = 2131362265;
    public static int id2131362393 = 2131362393;
    public static int id2131362535 = 2131362535;
    public static int id2131362615 = 2131362615;
    public static int id2131362681 = 2131362681;
    public static int id2131362793 = 2131362793;
    public static int id2131362887 = 2131362887;
    public static int id2131363003 = 2131363003;

    public static int id2131361960 = 2131361960;
    public static int id2131362086 = 2131362086;
    public static int id2131362194 = 2131362194;
    public static int id2131362267 = 2131362267;
    public static int id2131362394 = 2131362394;
    public static int id2131362536 = 2131362536;
    public static int id2131362616 = 2131362616;
    public static int id2131362682 = 2131362682;
    public static int id2131362794 = 2131362794;
    public static int id2131362889 = 2131362889;
    public static int id2131363004 = 2131363004;

    public static int id2131361961 = 2131361961;
    public static int id2131362089 = 2131362089;
    public static int id2131362195 = 2131362195;
    public static int id2131362268 = 2131362268;
    public static int id2131362395 = 2131362395;
    public static int id2131362537 = 2131362537;
    public static int id2131362617 = 2131362617;
    public static int id2131362683 = 2131362683;
    public static int id2131362798 = 2131362798;
    public static int id2131362892 = 2131362892;
    public static int id2131363005 = 2131363005;

    public static int id2131361964 = 2131361964;
    public static int id2131362090 = 2131362090;
    public static int id2131362196 = 2131362196;
    public static int id2131362273 = 2131362273;
    public static int id2131362396 = 2131362396;
    public static int id2131362538 = 2131362538;
    public static int id2131362618 = 2131362618;
    public static int id2131362686 = 2131362686;
    public static int id2131362799 = 2131362799;
    public static int id2131362895 = 2131362895;
    public static int id2131363006 = 2131363006;

    public static int id2131361965 = 2131361965;
    public static int id2131362091 = 2131362091;
    public static int id2131362202 = 2131362202;
    public static int id2131362284 = 2131362284;
    public static int id2131362397 = 2131362397;
    public static int id2131362539 = 2131362539;
    public static int id2131362619 = 2131362619;
    public static int id2131362689 = 2131362689;
    public static int id2131362800 = 2131362800;
    public static int id2131362896 = 2131362896;
    public static int id2131363007 = 2131363007;

    public static int id2131361968 = 2131361968;
    public static int id2131362097 = 2131362097;
    public static int id2131362203 = 2131362203;
    public static int id2131362289 = 2131362289;
    public static int id2131362399 = 2131362399;
    public static int id2131362540 = 2131362540;
    public static int id2131362620 = 2131362620;
    public static int id2131362690 = 2131362690;
    public static int id2131362801 = 2131362801;
    public static int id2131362897 = 2131362897;
    public static int id2131363008 = 2131363008;

    public static int id2131361986 = 2131361986;
    public static int id2131362099 = 2131362099;
    public static int id2131362205 = 2131362205;
    public static int id2131362290 = 2131362290;
    public static int id2131362402 = 2131362402;
    public static int id2131362541 = 2131362541;
    public static int id2131362621 = 2131362621;
    public static int id2131362691 = 2131362691;
    public static int id2131362806 = 2131362806;
    public static int id2131362898 = 2131362898;
    public static int id2131363010 = 2131363010;

    public static int id2131361987 = 2131361987;
    public static int id2131362100 = 2131362100;
    public static int id2131362208 = 2131362208;
    public static int id2131362300 = 2131362300;
    public static int id2131362428 = 2131362428;
    public static int id2131362542 = 2131362542;
    public static int id2131362622 = 2131362622;
    public static int id2131362692 = 2131362692;
    public static int id2131362808 = 2131362808;
    public static int id2131362899 = 2131362899;
    public static int id2131363011 = 2131363011;

    public static int id2131361988 = 2131361988;
    public static int id2131362101 = 2131362101;
    public static int id2131362210 = 2131362210;
    public static int id2131362301 = 2131362301;
    public static int id2131362432 = 2131362432;
    public static int id2131362543 = 2131362543;
    public static int id2131362623 = 2131362623;
    public static int id2131362695 = 2131362695;
    public static int id2131362809 = 2131362809;
    public static int id2131362900 = 2131362900;
    public static int id2131363012 = 2131363012;

    public static int id2131361989 = 2131361989;
    public static int id2131362102 = 2131362102;
    public static int id2131362218 = 2131362218;
    public static int id2131362302 = 2131362302;
    public static int id2131362433 = 2131362433;
    public static int id2131362544 = 2131362544;
    public static int id2131362624 = 2131362624;
    public static int id2131362702 = 2131362702;
    public static int id2131362819 = 2131362819;
    public static int id2131362901 = 2131362901;
    public static int id2131363013 = 2131363013;

    /**
     * This block opens at 2131361797, lower than the opening value of any block above it. From
     * here the opening values climb again (2131361808, then 2131361856, and so on), so blocks are
     * not sorted by their first value across the whole class. Code that needs these ids in numeric
     * order has to sort them itself.
     */
    public static int id2131361797 = 2131361797;
    public static int id2131361990 = 2131361990;
    public static int id2131362103 = 2131362103;
    public static int id2131362219 = 2131362219;
    public static int id2131362303 = 2131362303;
    public static int id2131362434 = 2131362434;
    public static int id2131362545 = 2131362545;
    public static int id2131362625 = 2131362625;
    public static int id2131362703 = 2131362703;
    public static int id2131362820 = 2131362820;
    public static int id2131362902 = 2131362902;
    public static int id2131363014 = 2131363014;

    public static int id2131361808 = 2131361808;
    public static int id2131361991 = 2131361991;
    public static int id2131362104 = 2131362104;
    public static int id2131362220 = 2131362220;
    public static int id2131362319 = 2131362319;
    public static int id2131362435 = 2131362435;
    public static int id2131362546 = 2131362546;
    public static int id2131362626 = 2131362626;
    public static int id2131362704 = 2131362704;
    public static int id2131362821 = 2131362821;
    public static int id2131362904 = 2131362904;
    public static int id2131363015 = 2131363015;

    public static int id2131361856 = 2131361856;
    public static int id2131361992 = 2131361992;
    public static int id2131362105 = 2131362105;
    public static int id2131362221 = 2131362221;
    public static int id2131362321 = 2131362321;
    public static int id2131362436 = 2131362436;
    public static int id2131362547 = 2131362547;
    public static int id2131362628 = 2131362628;
    public static int id2131362705 = 2131362705;
    public static int id2131362822 = 2131362822;
    public static int id2131362905 = 2131362905;
    public static int id2131363016 = 2131363016;

    public static int id2131361866 = 2131361866;
    public static int id2131361993 = 2131361993;
    public static int id2131362107 = 2131362107;
    public static int id2131362222 = 2131362222;
    public static int id2131362324 = 2131362324;
    public static int id2131362437 = 2131362437;
    public static int id2131362551 = 2131362551;
    public static int id2131362630 = 2131362630;
    public static int id2131362706 = 2131362706;
    public static int id2131362823 = 2131362823;
    public static int id2131362919 = 2131362919;
    public static int id2131363017 = 2131363017;

    public static int id2131361868 = 2131361868;
    public static int id2131361994 = 2131361994;
    public static int id2131362108 = 2131362108;
    public static int id2131362223 = 2131362223;
    public static int id2131362327 = 2131362327;
    public static int id2131362438 = 2131362438;
    public static int id2131362554 = 2131362554;
    public static int id2131362631 = 2131362631;
    public static int id2131362707 = 2131362707;
    public static int id2131362824 = 2131362824;
    public static int id2131362921 = 2131362921;
    public static int id2131363019 = 2131363019;

    public static int id2131361871 = 2131361871;
    public static int id2131361996 = 2131361996;
    public static int id2131362110 = 2131362110;
    public static int id2131362225 = 2131362225;
    public static int id2131362328 = 2131362328;
    public static int id2131362439 = 2131362439;
    public static int id2131362555 = 2131362555;
    public static int id2131362632 = 2131362632;
    public static int id2131362715 = 2131362715;
    public static int id2131362825 = 2131362825;
    public static int id2131362922 = 2131362922;
    public static int id2131363020 = 2131363020;

    public static int id2131361872 = 2131361872;
    public static int id2131361997 = 2131361997;
    public static int id2131362116 = 2131362116;
    public static int id2131362226 = 2131362226;
    public static int id2131362329 = 2131362329;
    public static int id2131362440 = 2131362440;
    public static int id2131362556 = 2131362556;
    public static int id2131362633 = 2131362633;
    public static int id2131362716 = 2131362716;
    public static int id2131362826 = 2131362826;
    public static int id2131362924 = 2131362924;
    public static int id2131363021 = 2131363021;

    public static int id2131361873 = 2131361873;
    public static int id2131361998 = 2131361998;
    public static int id2131362117 = 2131362117;
    public static int id2131362227 = 2131362227;
    public static int id2131362330 = 2131362330;
    public static int id2131362441 = 2131362441;
    public static int id2131362557 = 2131362557;
    public static int id2131362634 = 2131362634;
    public static int id2131362717 = 2131362717;
    public static int id2131362827 = 2131362827;
    public static int id2131362925 = 2131362925;
    public static int id2131363022 = 2131363022;

    public static int id2131361874 = 2131361874;
    public static int id2131361999 = 2131361999;
    public static int id2131362118 = 2131362118;
    public static int id2131362228 = 2131362228;
    public static int id2131362331 = 2131362331;
    public static int id2131362442 = 2131362442;
    public static int id2131362559 = 2131362559;
    public static int id2131362635 = 2131362635;
    public static int id2131362719 = 2131362719;
    public static int id2131362828 = 2131362828;
    public static int id2131362933 = 2131362933;
    public static int id2131363023 = 2131363023;

    public static int id2131361888 = 2131361888;
    public static int id2131362001 = 2131362001;
    public static int id2131362119 = 2131362119;
    public static int id2131362229 = 2131362229;
    public static int id2131362333 = 2131362333;
    public static int id2131362443 = 2131362443;
    public static int id2131362560 = 2131362560;
    public static int id2131362636 = 2131362636;
    public static int id2131362720 = 2131362720;
    public static int id2131362829 = 2131362829;
    public static int id2131362944 = 2131362944;
    public static int id2131363024 = 2131363024;

    public static int id2131361891 = 2131361891;
    public static int id2131362004 = 2131362004;
    public static int id2131362130 = 2131362130;
    public static int id2131362230 = 2131362230;
    public static int id2131362334 = 2131362334;
    public static int id2131362444 = 2131362444;
    public static int id2131362561 = 2131362561;
    public static int id2131362637 = 2131362637;
    public static int id2131362724 = 2131362724;
    public static int id2131362830 = 2131362830;
    public static int id2131362945 = 2131362945;
    public static int id2131363025 = 2131363025;

    public static int id2131361892 = 2131361892;
    public static int id2131362005 = 2131362005;
    public static int id2131362131 = 2131362131;
    public static int id2131362231 = 2131362231;
    public static int id2131362342 = 2131362342;
    public static int id2131362445 = 2131362445;
    public static int id2131362562 = 2131362562;
    public static int id2131362638 = 2131362638;
    public static int id2131362725 = 2131362725;
    public static int id2131362831 = 2131362831;
    public static int id2131362947 = 2131362947;
    public static int id2131363026 = 2131363026;

    public static int id2131361894 = 2131361894;
    public static int id2131362007 = 2131362007;
    public static int id2131362149 = 2131362149;
    public static int id2131362232 = 2131362232;
    public static int id2131362343 = 2131362343;
    public static int id2131362446 = 2131362446;
    public static int id2131362576 = 2131362576;
    public static int id2131362639 = 2131362639;
    public static int id2131362726 = 2131362726;
    public static int id2131362832 = 2131362832;
    public static int id2131362948 = 2131362948;
    public static int id2131363027 = 2131363027;

    public static int id2131361903 = 2131361903;
    public static int id2131362008 = 2131362008;
    public static int id2131362150 = 2131362150;
    public static int id2131362233 = 2131362233;
    public static int id2131362344 = 2131362344;
    public static int id2131362447 = 2131362447;
    public static int id2131362577 = 2131362577;
    public static int id2131362640 = 2131362640;
    public static int id2131362727 = 2131362727;
    public static int id2131362834 = 2131362834;
    public static int id2131362950 = 2131362950;
    public static int id2131363028 = 2131363028;

    public static int id2131361904 = 2131361904;
    public static int id2131362009 = 2131362009;
    public static int id2131362154 = 2131362154;
    public static int id2131362234 = 2131362234;
    public static int id2131362346 = 2131362346;
    public static int id2131362448 = 2131362448;
    public static int id2131362578 = 2131362578;
    public static int id2131362642 = 2131362642;
    public static int id2131362729 = 2131362729;
    public static int id2131362835 = 2131362835;
    public static int id2131362951 = 2131362951;
    public static int id2131363031 = 2131363031;

    public static int id2131361905 = 2131361905;
    public static int id2131362032 = 2131362032;
    public static int id2131362156 = 2131362156;
    public static int id2131362235 = 2131362235;
    public static int id2131362347 = 2131362347;
    public static int id2131362449 = 2131362449;
    public static int id2131362582 = 2131362582;
    public static int id2131362643 = 2131362643;
    public static int id2131362730 = 2131362730;
    public static int id2131362836 = 2131362836;
    public static int id2131362953 = 2131362953;
    public static int id2131363032 = 2131363032;

    public static int id2131361906 = 2131361906;
    public static int id2131362033 = 2131362033;
    public static int id2131362161 = 2131362161;
    public static int id2131362236 = 2131362236;
    public static int id2131362348 = 2131362348;
    public static int id2131362450 = 2131362450;
    public static int id2131362583 = 2131362583;
    public static int id2131362649 = 2131362649;
    public static int id2131362731 = 2131362731;
    public static int id2131362837 = 2131362837;
    public static int id2131362954 = 2131362954;
    public static int id2131363033 = 2131363033;

    public static int id2131361907 = 2131361907;
    public static int id2131362034 = 2131362034;
    public static int id2131362162 = 2131362162;
    public static int id2131362237 = 2131362237;
    public static int id2131362352 = 2131362352;
    public static int id2131362451 = 2131362451;
    public static int id2131362584 = 2131362584;
    public static int id2131362650 = 2131362650;
    public static int id2131362732 = 2131362732;
    public static int id2131362838 = 2131362838;
    public static int id2131362965 = 2131362965;
    public static int id2131363038 = 2131363038;

    public static int id2131361908 = 2131361908;
    public static int id2131362042 = 2131362042;
    public static int id2131362163 = 2131362163;
    public static int id2131362238 = 2131362238;
    public static int id2131362353 = 2131362353;
    public static int id2131362452 = 2131362452;
    public static int id2131362585 = 2131362585;
    public static int id2131362651 = 2131362651;
    public static int id2131362733 = 2131362733;
    public static int id2131362839 = 2131362839;
    public static int id2131362966 = 2131362966;
    public static int id2131363039 = 2131363039;

    public static int id2131361910 = 2131361910;
    public static int id2131362044 = 2131362044;
    public static int id2131362164 = 2131362164;
    public static int id2131362239 = 2131362239;
    public static int id2131362354 = 2131362354;
    public static int id2131362453 = 2131362453;
    public static int id2131362586 = 2131362586;
    public static int id2131362655 = 2131362655;
    public static int id2131362734 = 2131362734;
    public static int id2131362840 = 2131362840;
    public static int id2131362967 = 2131362967;
    public static int id2131363041 = 2131363041;

    public static int id2131361913 = 2131361913;
    public static int id2131362052 = 2131362052;
    public static int id2131362165 = 2131362165;
    public static int id2131362240 = 2131362240;
    public static int id2131362355 = 2131362355;
    public static int id2131362454 = 2131362454;
    public static int id2131362587 = 2131362587;
    public static int id2131362656 = 2131362656;
    public static int id2131362735 = 2131362735;
    public static int id2131362841 = 2131362841;
    public static int id2131362968 = 2131362968;
    public static int id2131363042 = 2131363042;

    public static int id2131361916 = 2131361916;
    public static int id2131362053 = 2131362053;
    public static int id2131362166 = 2131362166;
    public static int id2131362241 = 2131362241;
    public static int id2131362356 = 2131362356;
    public static int id2131362455 = 2131362455;
    public static int id2131362590 = 2131362590;
    public static int id2131362657 = 2131362657;
    public static int id2131362736 = 2131362736;
    public static int id2131362843 = 2131362843;
    public static int id2131362969 = 2131362969;
    public static int id2131363043 = 2131363043;

    public static int id2131361920 = 2131361920;
    public static int id2131362054 = 2131362054;
    public static int id2131362167 = 2131362167;
    public static int id2131362242 = 2131362242;
    public static int id2131362357 = 2131362357;
    public static int id2131362456 = 2131362456;
    public static int id2131362591 = 2131362591;
    public static int id2131362658 = 2131362658;
    public static int id2131362737 = 2131362737;
    public static int id2131362844 = 2131362844;
    public static int id2131362970 = 2131362970;
    public static int id2131363044 = 2131363044;

    public static int id2131361925 = 2131361925;
    public static int id2131362055 = 2131362055;
    public static int id2131362169 = 2131362169;
    public static int id2131362243 = 2131362243;
    public static int id2131362358 = 2131362358;
    public static int id2131362459 = 2131362459;
    public static int id2131362592 = 2131362592;
    public static int id2131362659 = 2131362659;
    public static int id2131362738 = 2131362738;
    public static int id2131362845 = 2131362845;
    public static int id2131362978 = 2131362978;
    public static int id2131363046 = 2131363046;

    public static int id2131361927 = 2131361927;
    public static int id2131362056 = 2131362056;
    public static int id2131362170 = 2131362170;
    public static int id2131362244 = 2131362244;
    public static int id2131362359 = 2131362359;
    public static int id2131362460 = 2131362460;
    public static int id2131362593 = 2131362593;
    public static int id2131362660 = 2131362660;
    public static int id2131362740 = 2131362740;
    public static int id2131362846 = 2131362846;
    public static int id2131362979 = 2131362979;
    public static int id2131363047 = 2131363047;

    /**
     * Last literal block. Its opening value, 2131361939, ends the climb that began at 2131361797
     * and is one below the first block's opening 2131361940, so the opening values of all blocks
     * cover 2131361797 to 2131361989 without repeating.
     */
    public static int id2131361939 = 2131361939;
    public static int id2131362057 = 2131362057;
    public static int id2131362171 = 2131362171;
    public static int id2131362245 = 2131362245;
    public static int id2131362360 = 2131362360;
    public static int id2131362461 = 2131362461;
    public static int id2131362594 = 2131362594;
    public static int id2131362661 = 2131362661;
    public static int id2131362744 = 2131362744;
    public static int id2131362847 = 2131362847;
    public static int id2131362980 = 2131362980;
    public static int id2131363048 = 2131363048;
    /**
     * The remaining fields copy values from R.id again, in the same one-time way as loadingLayout.
     * Unlike that field and unlike the literal blocks, each of these has exactly the same name as
     * the R.id entry it reads, so a search for the R.id name finds its ViewIds counterpart.
     */
    public static int resizablePanel = com.solnelin.pianochords.R.id.resizablePanel;
    public static int resizeHandle = com.solnelin.pianochords.R.id.resizeHandle;
    public static int chordButton = com.solnelin.pianochords.R.id.chordButton;
    public static int chordGridList = com.solnelin.pianochords.R.id.chordGridList;
    public static int chordImage = com.solnelin.pianochords.R.id.chordImage;
    public static int chordTitle = com.solnelin.pianochords.R.id.chordTitle;
    public static int chordWrapper = com.solnelin.pianochords.R.id.chordWrapper;
    /**
     * Twelve separate fields run from noteC to noteB, with the Sharp names between the plain ones.
     * They are individual fields, not an array, so any lookup from a position or index to one of
     * these ids has to be built by the caller. Changing the declaration order here changes nothing
     * for such a lookup.
     */
    public static int noteC = com.solnelin.pianochords.R.id.noteC;
    public static int noteCSharp = com.solnelin.pianochords.R.id.noteCSharp;
    public static int noteD = com.solnelin.pianochords.R.id.noteD;
    public static int noteDSharp = com.solnelin.pianochords.R.id.noteDSharp;
    public static int noteE = com.solnelin.pianochords.R.id.noteE;
    public static int noteF = com.solnelin.pianochords.R.id.noteF;
    public static int noteFSharp = com.solnelin.pianochords.R.id.noteFSharp;
    public static int noteG = com.solnelin.pianochords.R.id.noteG;
    public static int noteGSharp = com.solnelin.pianochords.R.id.noteGSharp;
    public static int noteA = com.solnelin.pianochords.R.id.noteA;
    public static int noteASharp = com.solnelin.pianochords.R.id.noteASharp;
    public static int noteB = com.solnelin.pianochords.R.id.noteB;
    /**
     * The short R used here names the same class as the fully qualified com.solnelin.pianochords.R
     * above, because of the import. Switching between the two spellings does not change which ids
     * are read.
     */
    public static int exitOfferAccept = R.id.exitOfferAccept;
    public static int exitOfferDecline = R.id.exitOfferDecline;
    public static int exitOfferDescription = R.id.exitOfferDescription;
    public static int exitOfferOriginalPrice = R.id.exitOfferOriginalPrice;
    public static int exitOfferPrice = R.id.exitOfferPrice;
    public static int exitOfferTitle = R.id.exitOfferTitle;
    /**
     * These odd names are used as they stand. Each field copies the R.id entry of the same name,
     * like the fields around it.
     */
    public static int resIdLowerB7 = R.id.resIdLowerB7;
    public static int resIdLowerE7 = R.id.resIdLowerE7;
    public static int resIdS2 = R.id.resIdS2;
    public static int resIdS7 = R.id.resIdS7;
    /**
     * This line goes back to the fully qualified spelling. R.id.resIdLowerR5 through the import
     * would give the same value.
     */
    public static int resIdLowerR5 = com.solnelin.pianochords.R.id.resIdLowerR5;
    public static int resIdB4 = com.solnelin.pianochords.R.id.resIdB4;
    public static int resIdLowerD1 = com.solnelin.pianochords.R.id.resIdLowerD1;
    public static int videoView = com.solnelin.pianochords.R.id.videoView;
    public static int progressBar = com.solnelin.pianochords.R.id.progressBar;
    public static int image = com.solnelin.pianochords.R.id.image;
    public static int title = com.solnelin.pianochords.R.id.title;
    public static int message = com.solnelin.pianochords.R.id.message;
    /**
     * semitoneSpinner, nameText and detailText are initialized last. A field added below them
     * would be assigned after all others. That matters only if an initializer reads another
     * ViewIds field: reading, through ViewIds.name, a field declared further down would see its
     * default 0 rather than its id.
     */
    public static int semitoneSpinner = com.solnelin.pianochords.R.id.semitoneSpinner;
    public static int nameText = com.solnelin.pianochords.R.id.nameText;
    public static int detailText = com.solnelin.pianochords.R.id.detailText;
}
