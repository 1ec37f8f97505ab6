/*
 * Holds thirteen mutable static int values that all share the upper bits 0x7f08, each field named
 * by its value in hexadecimal.
 */
package app.res;

public abstract class BoolIds {
    /**
     * Name and value agree: 0x7f080000 is 2131230720, and adding 0xe9, which is 233, gives
     * 2131230953.
     */
    public static int res_7f0800e9 = 2131230953;
    public static int res_7f0800fb = 2131230971;
    public static int res_7f080134 = 2131231028;
    public static int res_7f08015f = 2131231071;
    public static int res_7f080161 = 2131231073;
    public static int res_7f080174 = 2131231092;
    public static int res_7f080175 = 2131231093;
    public static int res_7f080176 = 2131231094;
    public static int res_7f08017f = 2131231103;
    public static int res_7f080180 = 2131231104;
    public static int res_7f080182 = 2131231106;
    public static int res_7f080188 = 2131231112;
    public static int res_7f080198 = 2131231128;
}
