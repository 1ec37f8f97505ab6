/*
 * Holds 45 mutable static int values that all share the upper bits 0x7f13, each named by its value
 * in hexadecimal. The entries mostly form an ascending sequence rotated to begin at 0x04b2. It
 * climbs to 0x050e, then restarts at 0x0136 and ends at 0x04a6, just below the start. The only
 * break in that order is 0x04b8 appearing before 0x04b4.
 */
package app.res;

public abstract class TextIds {
    /**
     * 0x7f130000 is 2131951616; adding 0x4b2, which is 1202, gives 2131952818.
     */
    public static int res_7f1304b2 = 2131952818;
    /**
     * Declared before 0x4b4 even though its value, 2131952824, is larger. Position carries no
     * meaning, because no initializer refers to another field.
     */
    public static int res_7f1304b8 = 2131952824;
    public static int res_7f1304b4 = 2131952820;
    public static int res_7f1304b9 = 2131952825;
    public static int res_7f1304be = 2131952830;
    public static int res_7f1304bf = 2131952831;
    public static int res_7f1304c0 = 2131952832;
    public static int res_7f1304c2 = 2131952834;
    public static int res_7f1304c5 = 2131952837;
    public static int res_7f1304c6 = 2131952838;
    public static int res_7f1304c7 = 2131952839;
    public static int res_7f1304df = 2131952863;
    public static int res_7f1304e0 = 2131952864;
    public static int res_7f1304ea = 2131952874;
    public static int res_7f1304eb = 2131952875;
    public static int res_7f1304ec = 2131952876;
    public static int res_7f130502 = 2131952898;
    public static int res_7f13050a = 2131952906;
    /**
     * Largest value: 0x50e is 1294, giving 2131952910.
     */
    public static int res_7f13050e = 2131952910;
    /**
     * Smallest value: 0x136 is 310, giving 2131951926.
     */
    public static int res_7f130136 = 2131951926;
    public static int res_7f130206 = 2131952134;
    public static int res_7f13023e = 2131952190;
    public static int res_7f130274 = 2131952244;
    public static int res_7f13027e = 2131952254;
    public static int res_7f1302a3 = 2131952291;
    public static int res_7f1302d0 = 2131952336;
    public static int res_7f1303a4 = 2131952548;
    public static int res_7f1303e5 = 2131952613;
    public static int res_7f1303e6 = 2131952614;
    public static int res_7f1303e7 = 2131952615;
    public static int res_7f1303e8 = 2131952616;
    public static int res_7f1303e9 = 2131952617;
    public static int res_7f1303ea = 2131952618;
    public static int res_7f1303eb = 2131952619;
    public static int res_7f1303ed = 2131952621;
    public static int res_7f1303ee = 2131952622;
    public static int res_7f1303ef = 2131952623;
    public static int res_7f1303fe = 2131952638;
    public static int res_7f13042a = 2131952682;
    public static int res_7f130470 = 2131952752;
    public static int res_7f130472 = 2131952754;
    public static int res_7f130475 = 2131952757;
    public static int res_7f13049d = 2131952797;
    public static int res_7f13049e = 2131952798;
    public static int res_7f1304a6 = 2131952806;
}
