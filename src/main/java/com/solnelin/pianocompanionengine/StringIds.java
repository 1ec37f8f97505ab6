/*
 * Six string resource ids held in public static fields that are not final, so any code can
 * reassign them.
 */
package com.solnelin.pianocompanionengine;

public abstract class StringIds {
    public static int titleStringId = 2131951626;
    public static  int messageStringId = 2131951912;
    public static  int buttonStringId = 2131951921;
    public static  int hintStringId = 2131952021;
    public static  int labelStringId = 2131952027;
    public static  int errorStringId = 2131952417;
}
