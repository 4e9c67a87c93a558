/*
 * Keeps one fixed-size pool shared by the whole app; tasks beyond the busy threads wait in its
 * queue and run in submission order as threads free up.
 */
package com.lz.localgamelscs.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work (database reads and writes) off the main thread.
 */
public class ThreadPoolUtils {
    private static final AtomicInteger sThreadCount = new AtomicInteger();
    /**
     * Between 2 and 4 threads: 8 processors give 4, 1 gives 2.
     */
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(
            Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors())),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "lscs-pool-" + sThreadCount.incrementAndGet());
                    // Daemon threads do not keep the process's VM alive; the counter gives each a
                    // distinct name.
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public static void execute(Runnable runnable) {
        // A null task is ignored instead of making execute throw.
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }
}
