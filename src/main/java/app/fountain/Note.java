package app.fountain;

/**
 * One played note of a take, in milliseconds: it is held from startTime to endTime, and keeps
 * sounding (sustain pedal) until releaseTime, which is never before endTime.
 */
public record Note(int pitch, long startTime, long endTime, int velocity, long releaseTime) {
}
