/*
 * One shared executor for the whole process, created eagerly with the class.
 */
package com.synelio.word.modules.main.deepclean.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool for short background jobs (file deletes, scans).
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A fixed pool of three threads: at most three jobs run at once, and the rest wait in the
     * queue in order. The pool is never shut down.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
