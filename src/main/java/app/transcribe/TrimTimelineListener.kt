package app.transcribe

/** The screen that [TrimTimelineView] reports its range changes and drags to. */
interface TrimTimelineListener
