/*
 * Abstract base type with no members of its own.
 */
package com.solnelin.pianocompanionengine.songbook;

public abstract class SongbookBase {
}
