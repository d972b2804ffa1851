/*
 * Runs a task and then posts itself to the pool's handler after delayMillis, so the task repeats
 * with that spacing.
 */
package app.live;

import app.epg.ScriptBridgeSupport;

public final class RepeatingTask implements Runnable {
    public final ScriptBridgeSupport.ThreadPool pool;
    public final Runnable task;
    public final long delayMillis;

    public RepeatingTask(ScriptBridgeSupport.ThreadPool threadPool, Runnable runnable, long j) {
        this.pool = threadPool;
        this.task = runnable;
        this.delayMillis = j;
    }

    @Override
    public final void run() {
        // If the task throws, the repost below never happens and the repetition stops.
        task.run();
        // Reschedule itself so the task repeats every delayMillis
        pool.handler.postDelayed(this, delayMillis);
    }
}
