/*
 * Interface languages, each with a stored int equal to its ordinal here. parse scans the constants
 * in order for a matching value and falls back to English, so parse(4) gives German and parse(42)
 * gives English.
 */
package com.solnelin.pianocompanionengine.services;

public enum InterfaceLanguage {
  English(0),
  Italian(1),
  Russian(2),
  Japanese(3),
  German(4),
  French(5),
  Korean(6),
  Chinese(7),
  Numbers(8);

  public static InterfaceLanguage parse(int value) {
    InterfaceLanguage result = English;
    InterfaceLanguage[] languages = values();
    int i = 0;

    for(int length = languages.length; i < length; ++i) {
      InterfaceLanguage e = languages[i];
      if (e.getValue() == value) {
        result = e;
        break;
      }
    }
    return result;
  }

  public int getValue() {
    return this.value;
  }

  private final int value;

  InterfaceLanguage(int value) {
    this.value = value;
  }

}
