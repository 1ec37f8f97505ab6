/*
 * Builds a static table from lowercase SVG/CSS color keywords to packed RGB integers, filled once
 * in the static initializer when the class is first initialized. Some entries are put into the map
 * directly; the rest are handed to ColorMapHelper.putPair two at a time together with the shared
 * map. Callers read the table through the public colors field. Because the map is a raw type,
 * values come back as Object holding an Integer and need a cast.
 */
package svg;

import java.util.HashMap;

import util.ColorMapHelper;

public abstract class ColorNames {
    /**
     * Public, mutable and unsynchronized raw map. Keys are exact lowercase names, so a caller must
     * lowercase input before lookup. Nothing stops other code from adding or replacing entries
     * after initialization.
     */
    public static final HashMap colors = new HashMap();

    static {
        // Entries run in alphabetical order. In each putPair call a number sits just before the
        // name it goes with here, as 15792383 with aliceblue and 16444375 with antiquewhite.
        String str = "aliceblue";
        String str2 = "antiquewhite";
        ColorMapHelper.putPair(15792383, colors, str, 16444375, str2);
        String str3 = "aqua";
        HashMap objC = colors;
        // Values are packed 0xRRGGBB with no alpha byte: 65535 is 0x00FFFF, giving red 0, green
        // 255 and blue 255.
        Integer numValueOf = Integer.valueOf(65535);

        // Each direct put first copies the map reference into a local; the effect is the same as
        // calling colors.put.
        objC.put(str3, numValueOf);
        String str4 = "aquamarine";
        HashMap objC2 = colors;
        // 8388564 is 0x7FFFD4, giving red 127, green 255 and blue 212.
        Integer numValueOf2 = Integer.valueOf(8388564);

        objC2.put(str4, numValueOf2);
        ColorMapHelper.putPair(15794175, colors, "azure", 16119260, "beige");
        // black is stored as 0, so an unknown name must be detected by a null lookup result rather
        // than by a zero value.
        ColorMapHelper.putPair(16770244, colors, "bisque", 0, "black");
        // blue is 255, meaning only the low byte is set.
        ColorMapHelper.putPair(16772045, colors, "blanchedalmond", 255, "blue");
        ColorMapHelper.putPair(9055202, colors, "blueviolet", 10824234, "brown");
        ColorMapHelper.putPair(14596231, colors, "burlywood", 6266528, "cadetblue");
        ColorMapHelper.putPair(8388352, colors, "chartreuse", 13789470, "chocolate");
        ColorMapHelper.putPair(16744272, colors, "coral", 6591981, "cornflowerblue");
        ColorMapHelper.putPair(16775388, colors, "cornsilk", 14423100, "crimson");
        String str5 = "cyan";
        HashMap objC3 = colors;
        // cyan repeats aqua's 65535. Different keys may share a value, so the map cannot be
        // reversed one-to-one.
        Integer numValueOf3 = Integer.valueOf(65535);

        objC3.put(str5, numValueOf3);
        String str6 = "darkblue";
        HashMap objC4 = colors;
        // 139 is 0x00008B, which has only a blue channel.
        Integer numValueOf4 = Integer.valueOf(139);

        objC4.put(str6, numValueOf4);
        ColorMapHelper.putPair(35723, colors, "darkcyan", 12092939, "darkgoldenrod");
        String str7 = "darkgray";
        HashMap objC5 = colors;
        // 11119017 is 0xA9A9A9, three equal channels of 169.
        Integer numValueOf5 = Integer.valueOf(11119017);

        objC5.put(str7, numValueOf5);
        String str8 = "darkgreen";
        HashMap objC6 = colors;
        // 25600 is 0x006400, a green channel of 100.
        Integer numValueOf6 = Integer.valueOf(25600);

        objC6.put(str8, numValueOf6);
        String str9 = "darkgrey";
        HashMap objC7 = colors;
        // Each grey spelling is its own key carrying the same value as its gray form, here
        // 11119017 again.
        Integer numValueOf7 = Integer.valueOf(11119017);

        objC7.put(str9, numValueOf7);
        String str10 = "darkkhaki";
        HashMap objC8 = colors;
        Integer numValueOf8 = Integer.valueOf(12433259);

        objC8.put(str10, numValueOf8);
        ColorMapHelper.putPair(9109643, colors, "darkmagenta", 5597999, "darkolivegreen");
        ColorMapHelper.putPair(16747520, colors, "darkorange", 10040012, "darkorchid");
        ColorMapHelper.putPair(9109504, colors, "darkred", 15308410, "darksalmon");
        ColorMapHelper.putPair(9419919, colors, "darkseagreen", 4734347, "darkslateblue");
        String str11 = "darkslategray";
        HashMap objC9 = colors;
        // 3100495 is 0x2F4F4F, shared by the gray and grey spellings that follow.
        Integer numValueOf9 = Integer.valueOf(3100495);

        objC9.put(str11, numValueOf9);
        String str12 = "darkslategrey";
        HashMap objC10 = colors;
        Integer numValueOf10 = Integer.valueOf(3100495);

        objC10.put(str12, numValueOf10);
        String str13 = "darkturquoise";
        HashMap objC11 = colors;
        // 52945 is 0x00CED1, with a zero red channel.
        Integer numValueOf11 = Integer.valueOf(52945);

        objC11.put(str13, numValueOf11);
        String str14 = "darkviolet";
        HashMap objC12 = colors;
        Integer numValueOf12 = Integer.valueOf(9699539);

        objC12.put(str14, numValueOf12);
        ColorMapHelper.putPair(16716947, colors, "deeppink", 49151, "deepskyblue");
        String str15 = "dimgray";
        HashMap objC13 = colors;
        // 6908265 is 0x696969, three equal channels of 105.
        Integer numValueOf13 = Integer.valueOf(6908265);

        objC13.put(str15, numValueOf13);
        String str16 = "dimgrey";
        HashMap objC14 = colors;
        Integer numValueOf14 = Integer.valueOf(6908265);

        objC14.put(str16, numValueOf14);
        String str17 = "dodgerblue";
        HashMap objC15 = colors;
        Integer numValueOf15 = Integer.valueOf(2003199);

        objC15.put(str17, numValueOf15);
        String str18 = "firebrick";
        HashMap objC16 = colors;
        Integer numValueOf16 = Integer.valueOf(11674146);

        objC16.put(str18, numValueOf16);
        ColorMapHelper.putPair(16775920, colors, "floralwhite", 2263842, "forestgreen");
        String str19 = "fuchsia";
        HashMap objC17 = colors;
        // 16711935 is 0xFF00FF; magenta later receives the same value.
        Integer numValueOf17 = Integer.valueOf(16711935);

        objC17.put(str19, numValueOf17);
        String str20 = "gainsboro";
        HashMap objC18 = colors;
        Integer numValueOf18 = Integer.valueOf(14474460);

        objC18.put(str20, numValueOf18);
        ColorMapHelper.putPair(16316671, colors, "ghostwhite", 16766720, "gold");
        String str21 = "goldenrod";
        HashMap objC19 = colors;
        Integer numValueOf19 = Integer.valueOf(14329120);

        objC19.put(str21, numValueOf19);
        String str22 = "gray";
        HashMap objC20 = colors;
        // 8421504 is 0x808080, three channels of 128; grey below repeats it.
        Integer numValueOf20 = Integer.valueOf(8421504);

        objC20.put(str22, numValueOf20);
        // green here is 32768 (0x008000), half intensity, while lime is 65280 (0x00FF00), full
        // green.
        ColorMapHelper.putPair(32768, colors, "green", 11403055, "greenyellow");
        String str23 = "grey";
        HashMap objC21 = colors;
        Integer numValueOf21 = Integer.valueOf(8421504);

        objC21.put(str23, numValueOf21);
        String str24 = "honeydew";
        HashMap objC22 = colors;
        Integer numValueOf22 = Integer.valueOf(15794160);

        objC22.put(str24, numValueOf22);
        ColorMapHelper.putPair(16738740, colors, "hotpink", 13458524, "indianred");
        ColorMapHelper.putPair(4915330, colors, "indigo", 16777200, "ivory");
        ColorMapHelper.putPair(15787660, colors, "khaki", 15132410, "lavender");
        ColorMapHelper.putPair(16773365, colors, "lavenderblush", 8190976, "lawngreen");
        ColorMapHelper.putPair(16775885, colors, "lemonchiffon", 11393254, "lightblue");
        ColorMapHelper.putPair(15761536, colors, "lightcoral", 14745599, "lightcyan");
        String str25 = "lightgoldenrodyellow";
        HashMap objC23 = colors;
        Integer numValueOf23 = Integer.valueOf(16448210);

        objC23.put(str25, numValueOf23);
        String str26 = "lightgray";
        HashMap objC24 = colors;
        // 13882323 is 0xD3D3D3, shared by lightgray and lightgrey.
        Integer numValueOf24 = Integer.valueOf(13882323);

        objC24.put(str26, numValueOf24);
        String str27 = "lightgreen";
        HashMap objC25 = colors;
        Integer numValueOf25 = Integer.valueOf(9498256);

        objC25.put(str27, numValueOf25);
        String str28 = "lightgrey";
        HashMap objC26 = colors;
        Integer numValueOf26 = Integer.valueOf(13882323);

        objC26.put(str28, numValueOf26);
        ColorMapHelper.putPair(16758465, colors, "lightpink", 16752762, "lightsalmon");
        ColorMapHelper.putPair(2142890, colors, "lightseagreen", 8900346, "lightskyblue");
        String str29 = "lightslategray";
        HashMap objC27 = colors;
        // 7833753 is 0x778899, repeated for the lightslategrey spelling.
        Integer numValueOf27 = Integer.valueOf(7833753);

        objC27.put(str29, numValueOf27);
        String str30 = "lightslategrey";
        HashMap objC28 = colors;
        Integer numValueOf28 = Integer.valueOf(7833753);

        objC28.put(str30, numValueOf28);
        String str31 = "lightsteelblue";
        HashMap objC29 = colors;
        Integer numValueOf29 = Integer.valueOf(11584734);

        objC29.put(str31, numValueOf29);
        String str32 = "lightyellow";
        HashMap objC30 = colors;
        Integer numValueOf30 = Integer.valueOf(16777184);

        objC30.put(str32, numValueOf30);
        ColorMapHelper.putPair(65280, colors, "lime", 3329330, "limegreen");
        String str33 = "linen";
        HashMap objC31 = colors;
        Integer numValueOf31 = Integer.valueOf(16445670);

        objC31.put(str33, numValueOf31);
        String str34 = "magenta";
        HashMap objC32 = colors;
        // magenta duplicates fuchsia's 16711935.
        Integer numValueOf32 = Integer.valueOf(16711935);

        objC32.put(str34, numValueOf32);
        ColorMapHelper.putPair(8388608, colors, "maroon", 6737322, "mediumaquamarine");
        ColorMapHelper.putPair(205, colors, "mediumblue", 12211667, "mediumorchid");
        ColorMapHelper.putPair(9662683, colors, "mediumpurple", 3978097, "mediumseagreen");
        ColorMapHelper.putPair(8087790, colors, "mediumslateblue", 64154, "mediumspringgreen");
        ColorMapHelper.putPair(4772300, colors, "mediumturquoise", 13047173, "mediumvioletred");
        ColorMapHelper.putPair(1644912, colors, "midnightblue", 16121850, "mintcream");
        ColorMapHelper.putPair(16770273, colors, "mistyrose", 16770229, "moccasin");
        // navy is 128, which is 0x000080.
        ColorMapHelper.putPair(16768685, colors, "navajowhite", 128, "navy");
        ColorMapHelper.putPair(16643558, colors, "oldlace", 8421376, "olive");
        ColorMapHelper.putPair(7048739, colors, "olivedrab", 16753920, "orange");
        ColorMapHelper.putPair(16729344, colors, "orangered", 14315734, "orchid");
        ColorMapHelper.putPair(15657130, colors, "palegoldenrod", 10025880, "palegreen");
        ColorMapHelper.putPair(11529966, colors, "paleturquoise", 14381203, "palevioletred");
        ColorMapHelper.putPair(16773077, colors, "papayawhip", 16767673, "peachpuff");
        ColorMapHelper.putPair(13468991, colors, "peru", 16761035, "pink");
        ColorMapHelper.putPair(14524637, colors, "plum", 11591910, "powderblue");
        // red is 16711680, which is 0xFF0000.
        ColorMapHelper.putPair(8388736, colors, "purple", 16711680, "red");
        ColorMapHelper.putPair(12357519, colors, "rosybrown", 4286945, "royalblue");
        ColorMapHelper.putPair(9127187, colors, "saddlebrown", 16416882, "salmon");
        ColorMapHelper.putPair(16032864, colors, "sandybrown", 3050327, "seagreen");
        ColorMapHelper.putPair(16774638, colors, "seashell", 10506797, "sienna");
        ColorMapHelper.putPair(12632256, colors, "silver", 8900331, "skyblue");

        String str35 = "slateblue";
        HashMap objC33 = colors;
        Integer numValueOf33 = Integer.valueOf(6970061);

        objC33.put(str35, numValueOf33);
        String str36 = "slategray";
        HashMap objC34 = colors;
        Integer numValueOf34 = Integer.valueOf(7372944);

        // 7372944 is 0x708090, repeated for slategrey.
        objC34.put(str36, numValueOf34);
        String str37 = "slategrey";
        HashMap objC35 = colors;
        Integer numValueOf35 = Integer.valueOf(7372944);

        objC35.put(str37, numValueOf35);
        String str38 = "snow";
        HashMap objC36 = colors;
        Integer numValueOf36 = Integer.valueOf(16775930);

        objC36.put(str38, numValueOf36);
        ColorMapHelper.putPair(65407, colors, "springgreen", 4620980, "steelblue");
        ColorMapHelper.putPair(13808780, colors, "tan", 32896, "teal");
        ColorMapHelper.putPair(14204888, colors, "thistle", 16737095, "tomato");
        ColorMapHelper.putPair(4251856, colors, "turquoise", 15631086, "violet");
        // white is 16777215 (0xFFFFFF), the 24-bit maximum, so every value in the table fits in
        // the low 24 bits and stays non-negative.
        ColorMapHelper.putPair(16113331, colors, "wheat", 16777215, "white");
        // yellow is 16776960, which is 0xFFFF00.
        ColorMapHelper.putPair(16119285, colors, "whitesmoke", 16776960, "yellow");
        String str39 = "yellowgreen";
        HashMap objC37 = colors;
        // Last entry: 10145074 is 0x9ACD32. Once this block finishes the table is complete, since
        // class initialization runs before any access to colors.
        Integer numValueOf37 = Integer.valueOf(10145074);

        objC37.put(str39, numValueOf37);
    }
}
