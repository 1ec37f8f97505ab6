/*
 * Declares storage by key for plain strings and for objects, with object reads typed by a Class or
 * a reflective Type.
 */
package com.solnelin.pianocompanionengine.services;

import java.lang.reflect.Type;

public interface KeyValueStore {

  public String getString(String key, String defaultValue);

  public void putString(String key, String value);

  public Object getValue(String key, Class type);

  public void putValue(String key, Object value);

  public Object getValueOfType(String key, Type type);
}
