/*
 * Holds 36 mutable static int values that all share the upper bits 0x7f0d, each named by its value
 * in hexadecimal. The list is an ascending sequence that has been rotated: it starts at 0x00d6,
 * runs to 0x00e5, then resumes at 0x0065 and climbs to 0x00d5, which is one below the first entry.
 */
package app.res;

public abstract class StringIds {
    /**
     * 0x7f0d0000 is 2131558400; adding 0xd6, which is 214, gives 2131558614.
     */
    public static int res_7f0d00d6 = 2131558614;
    public static int res_7f0d00d7 = 2131558615;
    public static int res_7f0d00d8 = 2131558616;
    public static int res_7f0d00d9 = 2131558617;
    public static int res_7f0d00db = 2131558619;
    public static int res_7f0d00dc = 2131558620;
    public static int res_7f0d00e2 = 2131558626;
    public static int res_7f0d00e3 = 2131558627;
    public static int res_7f0d00e4 = 2131558628;
    public static int res_7f0d00e5 = 2131558629;
    /**
     * The sequence restarts here at its smallest value: 0x65 is 101, giving 2131558501.
     */
    public static int res_7f0d0065 = 2131558501;
    public static int res_7f0d0066 = 2131558502;
    public static int res_7f0d0067 = 2131558503;
    public static int res_7f0d0068 = 2131558504;
    public static int res_7f0d0069 = 2131558505;
    public static int res_7f0d006a = 2131558506;
    public static int res_7f0d006c = 2131558508;
    public static int res_7f0d006d = 2131558509;
    public static int res_7f0d006e = 2131558510;
    public static int res_7f0d006f = 2131558511;
    public static int res_7f0d0070 = 2131558512;
    public static int res_7f0d0071 = 2131558513;
    public static int res_7f0d0072 = 2131558514;
    public static int res_7f0d0073 = 2131558515;
    public static int res_7f0d00b4 = 2131558580;
    public static int res_7f0d00b5 = 2131558581;
    public static int res_7f0d00b6 = 2131558582;
    public static int res_7f0d00b8 = 2131558584;
    public static int res_7f0d00b9 = 2131558585;
    public static int res_7f0d00ba = 2131558586;
    public static int res_7f0d00cc = 2131558604;
    public static int res_7f0d00cd = 2131558605;
    public static int res_7f0d00ce = 2131558606;
    public static int res_7f0d00d0 = 2131558608;
    public static int res_7f0d00d2 = 2131558610;
    /**
     * 0xd5 is 213, giving 2131558613, just below the 2131558614 declared first.
     */
    public static int res_7f0d00d5 = 2131558613;
}
