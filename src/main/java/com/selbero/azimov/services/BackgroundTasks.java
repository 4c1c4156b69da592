/*
 * Holds two shared executors, both created when the class loads and with no shutdown here.
 * BACKGROUND is a cached pool that grows for blocking work such as network calls and is returned
 * by both getInstance and background. COMPUTATION is a fixed pool sized to the processor count.
 */
package com.selbero.azimov.services;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread. */
public class BackgroundTasks implements Executor {
    private static final BackgroundTasks BACKGROUND = new BackgroundTasks(Executors.newCachedThreadPool());
    /**
     * One thread per available processor: on 8 cores, 8 tasks run at once and further ones wait in
     * the queue.
     */
    private static final BackgroundTasks COMPUTATION = new BackgroundTasks(
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));

    private final ExecutorService executor;

    private BackgroundTasks(ExecutorService executor) {
        this.executor = executor;
    }

    public static BackgroundTasks getInstance() {
        return BACKGROUND;
    }

    public static BackgroundTasks background() {
        return BACKGROUND;
    }

    public static BackgroundTasks computation() {
        return COMPUTATION;
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
