package app.fountain;

/**
 * Base type of the things a stage draws.
 */
public abstract class StageElement {
}
