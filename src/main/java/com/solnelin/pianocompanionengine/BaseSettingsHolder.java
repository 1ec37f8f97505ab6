/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.solnelin.pianocompanionengine;

public abstract class BaseSettingsHolder {

}
