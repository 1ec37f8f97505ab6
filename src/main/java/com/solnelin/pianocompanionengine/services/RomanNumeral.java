/*
 * Converts integers 1 through 12 to and from Roman numerals, either as ASCII letters or as single
 * Unicode Roman numeral characters; all methods are static.
 */
package com.solnelin.pianocompanionengine.services;

import java.util.Locale;

public abstract class RomanNumeral {

    public static  int fromRoman(String roman)
    {
        // Lowercasing with the root locale makes matching case-insensitive and independent of the
        // default locale, so "IV" and "iv" both give 4.
        roman = roman.toLowerCase(Locale.ROOT);
        if (roman.equals("i")) return 1;
        if (roman.equals("ii")) return 2;
        if (roman.equals("iii")) return 3;
        if (roman.equals("iv")) return 4;
        if (roman.equals("v")) return 5;
        if (roman.equals("vi")) return 6;
        if (roman.equals("vii")) return 7;
        if (roman.equals("viii")) return 8;
        if (roman.equals("ix")) return 9;
        if (roman.equals("x")) return 10;
        if (roman.equals("xi")) return 11;
        if (roman.equals("xii")) return 12;
        // Any other text throws, including the empty string; a null argument already fails at
        // toLowerCase.
        throw new RuntimeException("Invalid number " + roman);
    }

    public static  String toRoman(int number)
    {
        switch (number)
        {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            case 4: return "IV";
            case 5: return "V";
            case 6: return "VI";
            case 7: return "VII";
            case 8: return "VIII";
            case 9: return "IX";
            case 10: return "X";
            case 11: return "XI";
            case 12: return "XII";
        }
        // Numbers below 1 or above 12 throw here, unlike in toUnicodeRoman.
        throw new RuntimeException("Invalid number: " + number);
    }

    public static  String toUnicodeRoman(int number){
    switch (number)
    {
        case 1: return "\u2160";
        case 2: return "\u2161";
        case 3: return "\u2162";
        case 4: return "\u2163";
        case 5: return "\u2164";
        case 6: return "\u2165";
        case 7: return "\u2166";
        case 8: return "\u2167";
        case 9: return "\u2168";
        case 10: return "\u2169";
        case 11: return "\u216a";
        case 12: return "\u216b";
        }
    // Outside 1 to 12 this falls back to decimal digits instead of throwing, so 13 gives "13".
    return  Integer.toString(number);
    }
}
