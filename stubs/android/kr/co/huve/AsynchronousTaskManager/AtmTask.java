// Stand-in for the huve AsynchronousTaskManager library: a task whose work runs on a worker thread; its listeners are called on that thread.
package kr.co.huve.AsynchronousTaskManager;

import java.util.concurrent.Executor;

public class AtmTask {

    /** active() was called. */
    public static final int STATE_START = 0;
    /** The work has begun on a worker thread. */
    public static final int STATE_RUNNING = 1;
    /** The work returned normally. */
    public static final int STATE_SUCCESS = 2;
    /** The work threw; the OnErrorListener has the exception. */
    public static final int STATE_ERROR = 3;
    /** The task is over (after STATE_SUCCESS or STATE_ERROR). */
    public static final int STATE_END = 4;

    private final Runnable work;
    private final int taskId;
    private final AsynchronousTaskManager manager;
    private final Executor executor;

    private volatile EventListener.OnStateChangeListener onStateChangeListener;
    private volatile EventListener.OnTaskEndListener onTaskEndListener;
    private volatile EventListener.OnErrorListener onErrorListener;

    private boolean activated;
    private volatile boolean running;

    AtmTask(Runnable work, int taskId, AsynchronousTaskManager manager, Executor executor) {
        this.work = work;
        this.taskId = taskId;
        this.manager = manager;
        this.executor = executor;
    }

    public void setOnStateChangeListener(EventListener.OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    public void setOnTaskEndListener(EventListener.OnTaskEndListener listener) {
        this.onTaskEndListener = listener;
    }

    public void setOnErrorListener(EventListener.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    int getTaskId() {
        return taskId;
    }

    /** Starts the task once; later calls do nothing. */
    public synchronized void active() {
        if (activated) {
            return;
        }
        activated = true;
        running = true;
        manager.started(this);
        notifyState(STATE_START);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    public boolean isTaskRunning() {
        return running;
    }

    private void execute() {
        notifyState(STATE_RUNNING);
        Exception failure = null;
        try {
            work.run();
        } catch (Exception e) {
            failure = e;
        }
        running = false;
        manager.finished(this);
        if (failure == null) {
            notifyState(STATE_SUCCESS);
        } else {
            notifyError(failure);
            notifyState(STATE_ERROR);
        }
        notifyState(STATE_END);
        notifyEnd();
    }

    private void notifyState(final int state) {
        deliver(new Runnable() {
            @Override
            public void run() {
                EventListener.OnStateChangeListener listener = onStateChangeListener;
                if (listener != null) {
                    listener.onTaskStateChange(state, taskId);
                }
            }
        });
    }

    private void notifyError(final Exception e) {
        deliver(new Runnable() {
            @Override
            public void run() {
                EventListener.OnErrorListener listener = onErrorListener;
                if (listener != null) {
                    listener.onError(taskId, e);
                }
            }
        });
    }

    private void notifyEnd() {
        deliver(new Runnable() {
            @Override
            public void run() {
                EventListener.OnTaskEndListener listener = onTaskEndListener;
                if (listener != null) {
                    listener.onTaskEnd(taskId);
                }
            }
        });
    }

    /** Calls a listener; a plain task does so on the thread that reached the state. */
    void deliver(Runnable callback) {
        callback.run();
    }
}
