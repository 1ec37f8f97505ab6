/*
 * Holds three mutable static int values, each named by its value in hexadecimal.
 */
package app.res;

public abstract class IntegerIds {
    public static int res_7f0b0002 = 2131427330;
    public static int res_7f0b002a = 2131427370;
    public static int res_7f0b0037 = 2131427383;
}
