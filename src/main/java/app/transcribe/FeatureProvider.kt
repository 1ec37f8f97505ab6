package app.transcribe

/** A provider of the transcription features; [TranscribeRepository] is the app's one. */
interface FeatureProvider
