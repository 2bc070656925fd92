package lop.wmsapp.print.gainscha;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads name-1, name-2, ... Threads are daemons, so queued printer work never keeps
 * the process alive.
 */
public class ThreadFactoryBuilder implements ThreadFactory {

    private final String name;
    private final AtomicInteger counter = new AtomicInteger();

    public ThreadFactoryBuilder(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + counter.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
