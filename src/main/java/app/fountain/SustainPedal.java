package app.fountain;

/**
 * One press of the sustain pedal (controller 64), from startTime until endTime (exclusive); value
 * is the deepest pedal value seen while it was down.
 */
public record SustainPedal(long startTime, long endTime, int value) {
}
