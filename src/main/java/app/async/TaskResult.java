/*
 * Carries a BackgroundTask and the values it sends to the main-thread handler.
 */
package app.async;

public final class TaskResult {
    public final BackgroundTask owner;
    public final Object[] params;

    public TaskResult(BackgroundTask owner, Object ... params) {
        this.owner = owner;
        this.params = params;
    }
}
