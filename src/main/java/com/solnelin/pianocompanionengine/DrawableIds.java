package com.solnelin.pianocompanionengine;

/**
 * Drawable resource id constants. As with the other id tables, these are mutable static fields,
 * not compile-time constants. Each value has to keep matching the id generated for its drawable,
 * or the wrong image will load. The suffix 0 names are separate entries with their own ids.
 */
public abstract class DrawableIds {
    public static int drawableA = 2131231005;
    public static int drawableA0 = 2131231211;
    public static int drawableB = 2131231006;
    public static int drawableC = 2131231007;
    public static int drawableD = 2131231008;
    public static int drawableE = 2131231009;
    public static int drawableF = 2131231010;
    public static int drawableG = 2131231011;
    public static int drawableH = 2131231012;
    public static int drawableI = 2131231013;
    public static int drawableJ = 2131231014;
    public static int drawableK = 2131231015;
    public static int drawableL = 2131231016;
    public static int drawableM = 2131231017;
    public static int drawableN = 2131231018;
    public static int drawableO = 2131231019;
    public static int drawableP = 2131231020;
    public static int drawableQ = 2131231021;
    public static int drawableR = 2131231022;
    public static int drawableS = 2131231023;
    public static int drawableT = 2131231024;
    public static int drawableU = 2131231025;
    public static int drawableV = 2131231027;
    public static int drawableW = 2131231029;
    public static int drawableX = 2131231030;
    public static int drawableY = 2131231031;
    public static int drawableZ = 2131231032;
    public static int drawableLowerA = 2131230843;
    public static int drawableLowerA0 = 2131231033;
    public static int drawableLowerB = 2131230855;
    public static int drawableLowerB0 = 2131231035;
    public static int drawableLowerC = 2131230861;
    public static int drawableLowerC0 = 2131231036;
    public static int drawableLowerD = 2131230867;
    public static int drawableLowerD0 = 2131231037;
    public static int drawableLowerE = 2131230872;
    public static int drawableLowerE0 = 2131231038;
    public static int drawableLowerF = 2131230873;
    public static int drawableLowerF0 = 2131231039;
    public static int drawableLowerG = 2131230874;
    public static int drawableLowerG0 = 2131231040;
    public static int drawableLowerH = 2131230875;
    public static int drawableLowerH0 = 2131231041;
    public static int drawableLowerI = 2131230876;
    public static int drawableLowerI0 = 2131231042;
    public static int drawableLowerJ = 2131230899;
    public static int drawableLowerJ0 = 2131231044;
    public static int drawableLowerK = 2131230955;
    public static int drawableLowerK0 = 2131231045;
    public static int drawableLowerL = 2131230956;
    public static int drawableLowerL0 = 2131231046;
    public static int drawableLowerM = 2131230975;
    public static int drawableLowerM0 = 2131231047;
    public static int drawableLowerN = 2131230976;
    public static int drawableLowerN0 = 2131231048;
    public static int drawableLowerO = 2131230977;
    public static int drawableLowerO0 = 2131231158;
    public static int drawableLowerP = 2131230980;
    public static int drawableLowerP0 = 2131231162;
    public static int drawableLowerQ = 2131230982;
    public static int drawableLowerQ0 = 2131231164;
    public static int drawableLowerR = 2131230983;
    public static int drawableLowerR0 = 2131231165;
    public static int drawableLowerS = 2131230984;
    public static int drawableLowerS0 = 2131231183;
    public static int drawableLowerT = 2131230985;
    public static int drawableLowerT0 = 2131231184;
    public static int drawableLowerU = 2131230986;
    public static int drawableLowerU0 = 2131231185;
    public static int drawableLowerV = 2131230987;
    public static int drawableLowerV0 = 2131231202;
    public static int drawableLowerW = 2131230989;
    public static int drawableLowerW0 = 2131231207;
    public static int drawableLowerX = 2131230990;
    public static int drawableLowerX0 = 2131231208;
    public static int drawableLowerY = 2131230999;
    public static int drawableLowerY0 = 2131231209;
    public static int drawableLowerZ = 2131231000;
    public static int drawableLowerZ0 = 2131231210;
}
