/*
 * Holds 52 mutable static int values that all share the upper bits 0x7f12, each named by its value
 * in hexadecimal. The entries form one ascending sequence rotated to start at 0x0299. They climb
 * to 0x0523, then restart at 0x006f and end at 0x0298, one below the first. The values are not
 * final, so any code may reassign them, and readers see the change.
 */
package app.res;

public abstract class StyleIds {
    /**
     * 0x7f120000 is 2131886080; adding 0x299, which is 665, gives 2131886745.
     */
    public static int res_7f120299 = 2131886745;
    public static int res_7f12029a = 2131886746;
    public static int res_7f12029b = 2131886747;
    public static int res_7f12029c = 2131886748;
    public static int res_7f12029d = 2131886749;
    public static int res_7f12029e = 2131886750;
    public static int res_7f12029f = 2131886751;
    public static int res_7f1202a0 = 2131886752;
    public static int res_7f1202a1 = 2131886753;
    public static int res_7f1202a2 = 2131886754;
    public static int res_7f1202a3 = 2131886755;
    public static int res_7f1202a4 = 2131886756;
    public static int res_7f1202a5 = 2131886757;
    public static int res_7f1202a6 = 2131886758;
    public static int res_7f1202a7 = 2131886759;
    public static int res_7f1202a9 = 2131886761;
    public static int res_7f1202ad = 2131886765;
    public static int res_7f1202ae = 2131886766;
    public static int res_7f1202af = 2131886767;
    public static int res_7f1202b0 = 2131886768;
    public static int res_7f1202b1 = 2131886769;
    public static int res_7f1202b2 = 2131886770;
    public static int res_7f1202b3 = 2131886771;
    public static int res_7f1202b4 = 2131886772;
    /**
     * The gaps widen here: 0x2b4 jumps to 0x3de, which is 990, giving 2131887070.
     */
    public static int res_7f1203de = 2131887070;
    /**
     * Largest value: 0x523 is 1315, giving 2131887395. The next line drops to the smallest value.
     */
    public static int res_7f120523 = 2131887395;
    /**
     * 0x6f is 111, so this smallest entry is 2131886191.
     */
    public static int res_7f12006f = 2131886191;
    public static int res_7f120070 = 2131886192;
    public static int res_7f120071 = 2131886193;
    public static int res_7f120072 = 2131886194;
    public static int res_7f12007d = 2131886205;
    public static int res_7f12007e = 2131886206;
    public static int res_7f12007f = 2131886207;
    public static int res_7f12009c = 2131886236;
    public static int res_7f120112 = 2131886354;
    public static int res_7f12011e = 2131886366;
    public static int res_7f1201fa = 2131886586;
    public static int res_7f12024d = 2131886669;
    public static int res_7f12024e = 2131886670;
    public static int res_7f12024f = 2131886671;
    public static int res_7f120281 = 2131886721;
    public static int res_7f12028a = 2131886730;
    public static int res_7f12028b = 2131886731;
    public static int res_7f12028c = 2131886732;
    public static int res_7f12028d = 2131886733;
    public static int res_7f12028e = 2131886734;
    public static int res_7f12028f = 2131886735;
    public static int res_7f120292 = 2131886738;
    public static int res_7f120293 = 2131886739;
    public static int res_7f120294 = 2131886740;
    public static int res_7f120297 = 2131886743;
    /**
     * 0x298 is 664, giving 2131886744, one below the first field's 2131886745.
     */
    public static int res_7f120298 = 2131886744;
}
