/*
 * Holds one mutable static int whose name spells its value in hexadecimal.
 */
package app.res;

public abstract class PluralsIds {
    public static int res_7f100001 = 2131755009;
}
