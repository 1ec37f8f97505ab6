/*
 * Holds four consecutive int values, each field named by its value written in hexadecimal.
 */
package app.res;

public abstract class AttrIds {
    public static int res_7f010020 = 2130772000;
    public static int res_7f010021 = 2130772001;
    public static int res_7f010022 = 2130772002;
    public static int res_7f010023 = 2130772003;
}
