/*
 * Thread pool with zero core threads and at most one worker, so queued tasks run one at a time and
 * the worker ends after 30 idle units of the given TimeUnit.
 */
package analytics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BoundedExecutor extends ThreadPoolExecutor {
    public BoundedExecutor(TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue) {
        super(0, 1, 30, timeUnit, blockingQueue);
    }

    @Override // java.util.concurrent.ThreadPoolExecutor, java.util.concurrent.AbstractExecutorService, java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        super.execute(runnable);
    }
}
