/*
 * An empty final class; only the default constructor exists.
 */
package com.solnelin.pianocompanionengine.services;

public final class EmptyHolderTwo {
}
