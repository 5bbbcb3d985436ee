// Stand-in for the huve AsynchronousTaskManager library: makes tasks, runs them on a pool of worker threads and knows which are running.
package kr.co.huve.AsynchronousTaskManager;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AsynchronousTaskManager {

    private static final AsynchronousTaskManager INSTANCE = new AsynchronousTaskManager();

    private final List<AtmTask> runningTasks = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsynchronousTask-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private AsynchronousTaskManager() {
    }

    public static AsynchronousTaskManager getInstance() {
        return INSTANCE;
    }

    /** A task that is not started until active() is called. */
    public AtmTask createTask(Runnable work, int taskId) {
        return new AtmTask(work, taskId, this, executor);
    }

    /** Like createTask, but its listeners run on the main looper while the owner is not destroyed. */
    public AtmUiTask createUiTask(Runnable work, LifecycleOwner owner, int taskId) {
        return new AtmUiTask(work, owner, taskId, this, executor);
    }

    /** True while any task with this id is between active() and the end of its work. */
    public boolean isTaskRunning(int taskId) {
        synchronized (runningTasks) {
            for (AtmTask task : runningTasks) {
                if (task.getTaskId() == taskId) {
                    return true;
                }
            }
        }
        return false;
    }

    void started(AtmTask task) {
        synchronized (runningTasks) {
            runningTasks.add(task);
        }
    }

    void finished(AtmTask task) {
        synchronized (runningTasks) {
            runningTasks.remove(task);
        }
    }
}
