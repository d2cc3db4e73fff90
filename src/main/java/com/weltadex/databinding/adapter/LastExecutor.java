package com.weltadex.databinding.adapter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs tasks one at a time on one background thread. A task still waiting when a newer one
 * arrives is dropped, so the last submitted wins over older ones not yet started.
 */
final class LastExecutor implements Executor {

    static final Executor LAST_EXECUTOR = new LastExecutor();

    private final Executor thread = Executors.newSingleThreadExecutor();

    private Runnable waiting;

    @Override
    public synchronized void execute(Runnable task) {
        if (waiting == null) {
            thread.execute(this::runWaiting);
        }
        waiting = task;
    }

    private void runWaiting() {
        Runnable task;
        synchronized (this) {
            task = waiting;
            waiting = null;
        }
        task.run();
    }
}
