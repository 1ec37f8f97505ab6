/*
 * Defines six fixed kinds of song sheet text as enum constants.
 */
package com.solnelin.pianocompanionengine.songbook

enum class SongSheetTextStyle { TITLE, AUTHOR, META, SECTION, CHORD, LYRIC }
