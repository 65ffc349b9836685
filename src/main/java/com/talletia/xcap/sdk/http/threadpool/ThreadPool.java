package com.talletia.xcap.sdk.http.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the http tasks of the xcap module on a few background threads.
 */
public class ThreadPool {

    private static final int POOL_SIZE = 5;

    private static ThreadPool instance = null;

    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger(0);
        executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "xcap-task-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    /**
     * Queues a task; it runs under its timeout timer.
     */
    public void addTask(final ITaskObject task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.startTimeoutTimer();
                try {
                    task.runTask();
                } finally {
                    task.stopTimeoutTimer();
                }
            }
        });
    }
}
