package app.chords.ui

/**
 * Marks an activity that hosts an editable chord progression (ChordProgressionActivity); dialogs
 * check for it before applying a change to the host's progression.
 */
interface ProgressionHost
