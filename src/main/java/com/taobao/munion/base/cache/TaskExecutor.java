/*
 * A lazily created singleton thread pool that runs tasks off the caller's thread. With 4 CPUs it
 * has 5 core threads and at most 9, and extra idle threads end after 500 ms. Because the queue is
 * unbounded, ThreadPoolExecutor queues tasks instead of adding threads beyond the core size. Null
 * tasks are ignored.
 */
package com.taobao.munion.base.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_TIME_MS = 500;

    private static TaskExecutor instance;
    private ExecutorService executor = null;

    private TaskExecutor() {
        if (null == executor) {
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                    KEEP_ALIVE_TIME_MS, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public final void execute(Runnable taskRunnable) {
        if (null != taskRunnable) {
            executor.execute(taskRunnable);
        }
    }

}
