/*
 * Holds 74 mutable static int values that all share the upper sixteen bits 0x7f0a, each named by
 * its value in hexadecimal. The declarations begin with an ascending run from 0x02a9 to 0x03ca.
 * They then alternate a low entry rising from 0x00b2 with a high entry rising from 0x03cb, until
 * the high ones end at 0x04f0. They close with the remaining low entries up to 0x02a8, just below
 * the first. Each field name is unique and spells its value, which keeps the values distinct.
 */
package app.res;

/**
 * Abstract and made of static fields only, so it is read as ViewIds.name without an instance.
 */
public abstract class ViewIds {
    /**
     * 0x7f0a0000 is 2131361792; adding 0x2a9, which is 681, gives 2131362473.
     */
    public static int res_7f0a02a9 = 2131362473;
    public static int res_7f0a02aa = 2131362474;
    public static int res_7f0a02ab = 2131362475;
    public static int res_7f0a02ae = 2131362478;
    public static int res_7f0a02af = 2131362479;
    public static int res_7f0a02b0 = 2131362480;
    public static int res_7f0a02b1 = 2131362481;
    public static int res_7f0a02b5 = 2131362485;
    public static int res_7f0a02b7 = 2131362487;
    public static int res_7f0a02b8 = 2131362488;
    public static int res_7f0a02b9 = 2131362489;
    public static int res_7f0a02ba = 2131362490;
    public static int res_7f0a02bb = 2131362491;
    public static int res_7f0a02c2 = 2131362498;
    public static int res_7f0a02c3 = 2131362499;
    public static int res_7f0a02c4 = 2131362500;
    public static int res_7f0a02c5 = 2131362501;
    public static int res_7f0a02c6 = 2131362502;
    public static int res_7f0a02c7 = 2131362503;
    /**
     * A gap in the opening run: 0x2c7 jumps to 0x39a, which is 922, giving 2131362714.
     */
    public static int res_7f0a039a = 2131362714;
    public static int res_7f0a03be = 2131362750;
    public static int res_7f0a03c6 = 2131362758;
    public static int res_7f0a03c7 = 2131362759;
    public static int res_7f0a03c8 = 2131362760;
    public static int res_7f0a03c9 = 2131362761;
    public static int res_7f0a03ca = 2131362762;
    /**
     * The alternation starts with the smallest value in the class: 0xb2, which is 178, gives
     * 2131361970. Low and high entries then take turns.
     */
    public static int res_7f0a00b2 = 2131361970;
    public static int res_7f0a03cb = 2131362763;
    public static int res_7f0a00be = 2131361982;
    public static int res_7f0a03cc = 2131362764;
    public static int res_7f0a00d6 = 2131362006;
    public static int res_7f0a03cd = 2131362765;
    public static int res_7f0a00f5 = 2131362037;
    public static int res_7f0a03ce = 2131362766;
    public static int res_7f0a0101 = 2131362049;
    public static int res_7f0a03cf = 2131362767;
    public static int res_7f0a013f = 2131362111;
    public static int res_7f0a03d0 = 2131362768;
    public static int res_7f0a0141 = 2131362113;
    public static int res_7f0a03d1 = 2131362769;
    public static int res_7f0a0142 = 2131362114;
    public static int res_7f0a03d2 = 2131362770;
    public static int res_7f0a01e7 = 2131362279;
    public static int res_7f0a03df = 2131362783;
    public static int res_7f0a0213 = 2131362323;
    public static int res_7f0a03ff = 2131362815;
    public static int res_7f0a0269 = 2131362409;
    public static int res_7f0a0400 = 2131362816;
    public static int res_7f0a026a = 2131362410;
    public static int res_7f0a0476 = 2131362934;
    public static int res_7f0a026b = 2131362411;
    public static int res_7f0a0477 = 2131362935;
    public static int res_7f0a026e = 2131362414;
    public static int res_7f0a0479 = 2131362937;
    public static int res_7f0a0270 = 2131362416;
    public static int res_7f0a047a = 2131362938;
    public static int res_7f0a0271 = 2131362417;
    public static int res_7f0a047b = 2131362939;
    public static int res_7f0a0273 = 2131362419;
    public static int res_7f0a047c = 2131362940;
    public static int res_7f0a027a = 2131362426;
    public static int res_7f0a047d = 2131362941;
    public static int res_7f0a029f = 2131362463;
    public static int res_7f0a047e = 2131362942;
    public static int res_7f0a02a1 = 2131362465;
    public static int res_7f0a0494 = 2131362964;
    public static int res_7f0a02a2 = 2131362466;
    public static int res_7f0a04da = 2131363034;
    public static int res_7f0a02a3 = 2131362467;
    /**
     * Largest value: 0x4f0 is 1264, giving 2131363056. The lines after it hold only low entries.
     */
    public static int res_7f0a04f0 = 2131363056;
    public static int res_7f0a02a4 = 2131362468;
    public static int res_7f0a02a6 = 2131362470;
    public static int res_7f0a02a7 = 2131362471;
    /**
     * 0x2a8 is 680, giving 2131362472, one below the 2131362473 declared first, which closes the
     * rotated sequence.
     */
    public static int res_7f0a02a8 = 2131362472;
}
