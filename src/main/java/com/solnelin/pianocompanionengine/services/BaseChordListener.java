/*
 * Empty abstract base type that declares no members.
 */
package com.solnelin.pianocompanionengine.services;

public abstract class BaseChordListener {
}
