/*
 * Creates threads whose names carry a counter, using one of three naming schemes chosen by kind.
 * Two schemes give numbered task threads and numbered disk I/O threads, and the third wraps the
 * Runnable in a RunnableWrapper before a default-factory thread is made. The counter is read and
 * incremented atomically, so concurrent newThread calls get distinct numbers.
 */
package app.async;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import threads.RunnableWrapper;

public final class NamedThreadFactory implements ThreadFactory {
    /** Naming scheme: 0 and 1 count with an AtomicInteger, 2 with a shared AtomicLong. */
    public final int kind;
    public final Number counter;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        // Kind 1 numbers from 0 and other kinds from 1, so the first thread of kind 0 is
        // "ModernAsyncTask #1".
        switch (kind) {
            case 1:
                this.counter = new AtomicInteger(0);
                break;
            default:
                this.counter = new AtomicInteger(1);
                break;
        }
    }

    @Override
    public Thread newThread(Runnable r) {
        switch (this.kind) {
            default: {
                Thread t = Executors.defaultThreadFactory().newThread(new RunnableWrapper(r));
                t.setName("awaitEvenIfOnMainThread task continuation executor"
                        + ((AtomicLong) this.counter).getAndIncrement());
                return t;
            }
            case 1: {
                Thread t = new Thread(r);
                t.setName("arch_disk_io_" + ((AtomicInteger) this.counter).getAndIncrement());
                return t;
            }
            case 0:
                return new Thread(r, "ModernAsyncTask #" + ((AtomicInteger) this.counter).getAndIncrement());
        }
    }

    public NamedThreadFactory(AtomicLong counter) {
        this.kind = 2;
        this.counter = counter;
    }
}
