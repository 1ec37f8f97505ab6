/*
 * Lists the notation languages, gives each a fixed integer id, and maps an id back to its
 * constant.
 */
package com.solnelin.pianocompanionengine.services;

public enum NotationLanguage {
    English(0),
    Italian(1),
    Russian(2),
    Japanese(3),
    German(4),
    French(5),
    Korean(6),
    Chinese(7),
    Numbers(8);

    private final int value;

    NotationLanguage(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static NotationLanguage parse(int id)
    {
        NotationLanguage[] values = NotationLanguage.values();
        // Unknown ids fall back to English: parse(8) gives Numbers, but parse(9) or parse(-1)
        // gives English.
        NotationLanguage result = English;
        for (int i =0;i< values.length;i++)
        {
            NotationLanguage notationLanguage = values[i];
            if (notationLanguage.getValue() == id)
            {
                result = notationLanguage;
                break;
            }
        }
        return result;
    }
}
