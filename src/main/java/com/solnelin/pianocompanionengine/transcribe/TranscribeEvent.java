/*
 * Abstract class with no members; it can be used only through subclasses.
 */
package com.solnelin.pianocompanionengine.transcribe;

public abstract class TranscribeEvent {
}
