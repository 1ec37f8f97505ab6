/*
 * Holds 85 mutable static int values that all share the upper sixteen bits 0x7f04, each field
 * named by its value in hexadecimal. Declaration order follows three patterns. First, entries from
 * 0x1bd to 0x2e9 alternate with entries from 0x48b to 0x4f5. Then comes a straight ascending run
 * from 0x307 to 0x356. Last, a long stretch pairs the smallest low parts with ones from 0x357
 * upward. Each name encodes its value and Java rejects duplicate field names, so no two fields
 * here start with the same value.
 */
package app.res;

/**
 * Abstract and made only of static fields, so it is read as LayoutIds.name and never instantiated
 * directly.
 */
public abstract class LayoutIds {
    /**
     * 0x7f040000 is 2130968576; adding 0x1bd, which is 445, gives 2130969021.
     */
    public static int res_7f0401bd = 2130969021;
    public static int res_7f04048b = 2130969739;
    public static int res_7f0401c0 = 2130969024;
    public static int res_7f04049d = 2130969757;
    public static int res_7f0401e8 = 2130969064;
    public static int res_7f0404aa = 2130969770;
    public static int res_7f040209 = 2130969097;
    public static int res_7f0404bb = 2130969787;
    public static int res_7f040269 = 2130969193;
    public static int res_7f0404c6 = 2130969798;
    public static int res_7f04026a = 2130969194;
    public static int res_7f0404f1 = 2130969841;
    public static int res_7f0402e9 = 2130969321;
    /**
     * Largest value in the class: the low part 0x4f5 is 1269, giving 2130969845.
     */
    public static int res_7f0404f5 = 2130969845;
    /**
     * From here to the next pattern, the low parts rise in order from 0x307 to 0x356, one entry
     * per line.
     */
    public static int res_7f040307 = 2130969351;
    public static int res_7f040308 = 2130969352;
    public static int res_7f040309 = 2130969353;
    public static int res_7f04030c = 2130969356;
    public static int res_7f040316 = 2130969366;
    public static int res_7f040317 = 2130969367;
    public static int res_7f04031c = 2130969372;
    public static int res_7f04031e = 2130969374;
    public static int res_7f040321 = 2130969377;
    public static int res_7f040326 = 2130969382;
    public static int res_7f040328 = 2130969384;
    public static int res_7f040329 = 2130969385;
    public static int res_7f04032a = 2130969386;
    public static int res_7f04034e = 2130969422;
    public static int res_7f040351 = 2130969425;
    public static int res_7f040352 = 2130969426;
    public static int res_7f040354 = 2130969428;
    public static int res_7f040355 = 2130969429;
    public static int res_7f040356 = 2130969430;
    /**
     * Smallest value in the class: 0x3d is 61, giving 2130968637. From here, low entries up to
     * 0x1bc alternate with high ones from 0x357.
     */
    public static int res_7f04003d = 2130968637;
    public static int res_7f040357 = 2130969431;
    public static int res_7f040044 = 2130968644;
    public static int res_7f040358 = 2130969432;
    public static int res_7f04005c = 2130968668;
    public static int res_7f04035c = 2130969436;
    public static int res_7f04007a = 2130968698;
    public static int res_7f04035d = 2130969437;
    public static int res_7f04007b = 2130968699;
    public static int res_7f04035e = 2130969438;
    public static int res_7f04007d = 2130968701;
    public static int res_7f040360 = 2130969440;
    public static int res_7f04007e = 2130968702;
    public static int res_7f040361 = 2130969441;
    public static int res_7f04007f = 2130968703;
    public static int res_7f040364 = 2130969444;
    public static int res_7f040080 = 2130968704;
    public static int res_7f04037b = 2130969467;
    public static int res_7f0400b6 = 2130968758;
    public static int res_7f04037c = 2130969468;
    public static int res_7f0400c5 = 2130968773;
    public static int res_7f040380 = 2130969472;
    public static int res_7f0400d4 = 2130968788;
    public static int res_7f0403d1 = 2130969553;
    public static int res_7f0400d8 = 2130968792;
    public static int res_7f04041f = 2130969631;
    public static int res_7f0400f7 = 2130968823;
    public static int res_7f040420 = 2130969632;
    public static int res_7f0400fd = 2130968829;
    public static int res_7f040421 = 2130969633;
    public static int res_7f0400fe = 2130968830;
    public static int res_7f040422 = 2130969634;
    public static int res_7f040100 = 2130968832;
    public static int res_7f04043d = 2130969661;
    public static int res_7f040102 = 2130968834;
    public static int res_7f04043e = 2130969662;
    public static int res_7f040110 = 2130968848;
    public static int res_7f04043f = 2130969663;
    public static int res_7f040112 = 2130968850;
    public static int res_7f040440 = 2130969664;
    public static int res_7f040119 = 2130968857;
    public static int res_7f040441 = 2130969665;
    public static int res_7f040120 = 2130968864;
    public static int res_7f040442 = 2130969666;
    public static int res_7f040127 = 2130968871;
    public static int res_7f040443 = 2130969667;
    public static int res_7f0401b9 = 2130969017;
    public static int res_7f040444 = 2130969668;
    public static int res_7f0401bb = 2130969019;
    public static int res_7f040460 = 2130969696;
    public static int res_7f0401bc = 2130969020;
    /**
     * The last low part, 0x47d, is 1149 and gives 2130969725. No initializer depends on another
     * field, so appending after it changes no existing value.
     */
    public static int res_7f04047d = 2130969725;
}
