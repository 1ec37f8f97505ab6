/*
 * Holds two public static resource id values as mutable ints.
 */
package com.solnelin.pianocompanionengine;

public abstract class ResourceIds {
	public static int firstResourceId = 2131296256;
	public static int secondResourceId = 2131296257;
}
