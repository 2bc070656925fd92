package lop.wmsapp.print.gainscha;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One serial background queue shared by the printers. After stopThreadPool the next
 * getInstantiation creates a new one.
 */
public class ThreadPool {

    private static ThreadPool threadPool;

    private final ExecutorService serialExecutor =
            Executors.newSingleThreadExecutor(new ThreadFactoryBuilder("ThreadPool"));

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstantiation() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    /**
     * Tasks run one after another, in the order they were added.
     */
    public void addSerialTask(Runnable task) {
        serialExecutor.execute(task);
    }

    /**
     * Interrupts the running task and drops the queued ones.
     */
    public void stopThreadPool() {
        serialExecutor.shutdownNow();
        synchronized (ThreadPool.class) {
            if (threadPool == this) {
                threadPool = null;
            }
        }
    }
}
