package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work off the main thread (cache clearing, backups, config refreshes, start-up). */
public final class TaskExecutor {
    private static ExecutorService executor;

    private TaskExecutor() {
    }

    public static synchronized ExecutorService instance() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static void execute(Runnable task) {
        instance().execute(task);
    }
}
