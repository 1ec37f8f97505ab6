package com.solnelin.pianocompanionengine.services;

/** The old name of NoteSpelling, which app/piano/view/PianoKeyboard still calls. */
public abstract class AccidentalUtil extends NoteSpelling {}
