/*
 * Holds 88 mutable static int values that all share the upper sixteen bits 0x7f07, each field
 * named by its value written in hexadecimal, so a name can be turned back into its number.
 * Declaration order is not numeric. The first entries alternate low parts in the 0x02xx range with
 * ones in the 0x03xx range. Next comes an ascending run from 0x026e to 0x028a. Last comes a block
 * that alternates entries from 0x02aa to 0x0321 with entries from 0x008c to 0x020f. No initializer
 * reads another field, so reordering lines changes no value.
 */
package app.res;

/**
 * Abstract and made only of static members, so callers read DimenIds.name and never need an
 * instance.
 */
public abstract class DimenIds {
    /**
     * Name and value agree: 0x7f070000 is 2131165184, and adding 0x210, which is 528, gives
     * 2131165712.
     */
    public static int res_7f070210 = 2131165712;
    /**
     * Changing the decimal literal or the name alone breaks the match that lets a reader find an
     * entry by its number. An int literal must also stay at or below 2147483647, and the 0x7f top
     * byte keeps every value here under that.
     */
    public static int res_7f070322 = 2131165986;
    public static int res_7f070213 = 2131165715;
    public static int res_7f070323 = 2131165987;
    public static int res_7f070216 = 2131165718;
    public static int res_7f070324 = 2131165988;
    public static int res_7f07025c = 2131165788;
    public static int res_7f070326 = 2131165990;
    public static int res_7f07025d = 2131165789;
    public static int res_7f07032c = 2131165996;
    public static int res_7f07025e = 2131165790;
    public static int res_7f070332 = 2131166002;
    public static int res_7f070264 = 2131165796;
    public static int res_7f070333 = 2131166003;
    public static int res_7f070267 = 2131165799;
    public static int res_7f070334 = 2131166004;
    public static int res_7f07026c = 2131165804;
    public static int res_7f070335 = 2131166005;
    public static int res_7f07026d = 2131165805;
    /**
     * Largest value in the class: the low part 0x33a is 826, so 2131165184 plus 826 gives
     * 2131166010.
     */
    public static int res_7f07033a = 2131166010;
    public static int res_7f07026e = 2131165806;
    public static int res_7f07026f = 2131165807;
    public static int res_7f070270 = 2131165808;
    public static int res_7f070271 = 2131165809;
    public static int res_7f070272 = 2131165810;
    public static int res_7f070273 = 2131165811;
    public static int res_7f070274 = 2131165812;
    public static int res_7f070275 = 2131165813;
    public static int res_7f070279 = 2131165817;
    public static int res_7f07027a = 2131165818;
    public static int res_7f070281 = 2131165825;
    public static int res_7f070282 = 2131165826;
    public static int res_7f070284 = 2131165828;
    public static int res_7f070289 = 2131165833;
    public static int res_7f07028a = 2131165834;
    public static int res_7f0702aa = 2131165866;
    /**
     * The low entries of this alternation start here: 0x8c, which is 140, is the smallest low part
     * in the class and gives 2131165324.
     */
    public static int res_7f07008c = 2131165324;
    public static int res_7f0702ab = 2131165867;
    public static int res_7f07008d = 2131165325;
    public static int res_7f0702ad = 2131165869;
    public static int res_7f07008e = 2131165326;
    public static int res_7f0702b1 = 2131165873;
    public static int res_7f070093 = 2131165331;
    public static int res_7f0702b2 = 2131165874;
    public static int res_7f070094 = 2131165332;
    public static int res_7f0702b3 = 2131165875;
    public static int res_7f070096 = 2131165334;
    public static int res_7f0702be = 2131165886;
    public static int res_7f070097 = 2131165335;
    public static int res_7f0702bf = 2131165887;
    public static int res_7f07009b = 2131165339;
    public static int res_7f0702c0 = 2131165888;
    public static int res_7f07009f = 2131165343;
    public static int res_7f0702c1 = 2131165889;
    public static int res_7f0700a0 = 2131165344;
    public static int res_7f0702c2 = 2131165890;
    public static int res_7f0700a5 = 2131165349;
    public static int res_7f0702c3 = 2131165891;
    public static int res_7f0700ab = 2131165355;
    public static int res_7f0702d9 = 2131165913;
    public static int res_7f0700b4 = 2131165364;
    public static int res_7f0702db = 2131165915;
    public static int res_7f0700b5 = 2131165365;
    public static int res_7f0702ed = 2131165933;
    public static int res_7f0700b8 = 2131165368;
    public static int res_7f0702f8 = 2131165944;
    public static int res_7f0700ba = 2131165370;
    public static int res_7f0702f9 = 2131165945;
    public static int res_7f0700bb = 2131165371;
    public static int res_7f0702fa = 2131165946;
    public static int res_7f0700fc = 2131165436;
    public static int res_7f070305 = 2131165957;
    public static int res_7f070100 = 2131165440;
    public static int res_7f070307 = 2131165959;
    public static int res_7f070110 = 2131165456;
    public static int res_7f07030c = 2131165964;
    public static int res_7f070133 = 2131165491;
    public static int res_7f070311 = 2131165969;
    public static int res_7f070135 = 2131165493;
    public static int res_7f070317 = 2131165975;
    public static int res_7f070137 = 2131165495;
    public static int res_7f07031a = 2131165978;
    public static int res_7f070138 = 2131165496;
    public static int res_7f07031c = 2131165980;
    public static int res_7f07018f = 2131165583;
    public static int res_7f070320 = 2131165984;
    public static int res_7f07020f = 2131165711;
    /**
     * None of these fields is final, so none is a constant expression. They cannot serve as case
     * labels, and other classes read the current value at run time rather than a copy fixed at
     * compile time.
     */
    public static int res_7f070321 = 2131165985;
}
