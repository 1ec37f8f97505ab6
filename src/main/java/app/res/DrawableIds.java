/*
 * Holds eight mutable static int values from 0x7f020019 to 0x7f020021, each named by its value in
 * hexadecimal; 0x7f02001d is the only value in that range that is skipped.
 */
package app.res;

public abstract class DrawableIds {
    public static int res_7f020019 = 2130837529;
    public static int res_7f02001a = 2130837530;
    public static int res_7f02001b = 2130837531;
    public static int res_7f02001c = 2130837532;
    public static int res_7f02001e = 2130837534;
    public static int res_7f02001f = 2130837535;
    public static int res_7f020020 = 2130837536;
    public static int res_7f020021 = 2130837537;
}
