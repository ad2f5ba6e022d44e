// Stand-in for the host platform's shared worker thread pool.
package com.welvitro.ready.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "readyapi-worker");
                thread.setDaemon(true);
                return thread;
            });

    static {
        threadPool.allowCoreThreadTimeOut(true);
    }

    public static ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }
}
