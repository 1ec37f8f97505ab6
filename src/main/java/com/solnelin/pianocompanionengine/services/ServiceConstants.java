/*
 * Declares an empty final class with no fields or methods.
 */
package com.solnelin.pianocompanionengine.services;

public final class ServiceConstants {
}
