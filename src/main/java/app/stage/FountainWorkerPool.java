/*
 * Loading this class starts the fountain worker threads, one for each index from 0 to WORKER_COUNT
 * - 1, and each thread runs a ThreadLoopRunnable for its index. The static locks, task cursor,
 * completion count and active task reference are state shared with those threads.
 */
package app.stage;

import n.ColorMapHelper;

public final class FountainWorkerPool {

    public static final FountainWorkerPool INSTANCE = new FountainWorkerPool();
    public static final int WORKER_COUNT = of.p_2.c(Runtime.getRuntime().availableProcessors() - 2, 0, 3);
    public static final Object TASK_LOCK = new Object();
    public static final Object WAIT_LOCK = new Object();
    public static int taskCursor = 0;
    public static int completedCount;
    public static ChunkRenderTask activeTasks = null;

    static {
        for (int i = 0; i <= WORKER_COUNT - 1; i++) {
            Thread thread = new Thread(new ThreadLoopRunnable(i), ColorMapHelper.f(i, "stage-fountain-"));
            // Daemon threads do not keep the process alive, and no thread starts when WORKER_COUNT
            // is zero.
            thread.setDaemon(true);
            thread.setPriority(9);
            thread.start();
        }
    }
}
