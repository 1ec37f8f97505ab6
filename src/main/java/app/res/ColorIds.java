/*
 * Holds sixteen mutable static int values that all share the upper bits 0x7f06, each field named
 * by its value in hexadecimal.
 */
package app.res;

public abstract class ColorIds {
    public static int res_7f060058 = 2131099736;
    public static int res_7f060074 = 2131099764;
    public static int res_7f060078 = 2131099768;
    public static int res_7f060079 = 2131099769;
    public static int res_7f06007a = 2131099770;
    public static int res_7f06007b = 2131099771;
    /**
     * The low parts jump here from 0x7b to 0x2d5, so no entry can be reached from the previous one
     * by counting: 2131099648 plus 725 gives 2131100373.
     */
    public static int res_7f0602d5 = 2131100373;
    public static int res_7f0602d6 = 2131100374;
    public static int res_7f0602d7 = 2131100375;
    public static int res_7f0602d8 = 2131100376;
    public static int res_7f0602d9 = 2131100377;
    public static int res_7f0602de = 2131100382;
    public static int res_7f060304 = 2131100420;
    public static int res_7f06031f = 2131100447;
    public static int res_7f060320 = 2131100448;
    public static int res_7f060323 = 2131100451;
}
