// Stand-in for the huve AsynchronousTaskManager library: the listeners a task reports to.
package kr.co.huve.AsynchronousTaskManager;

public interface EventListener {

    /** Reports each state of a task (AtmTask.STATE_*) with the task's id. */
    interface OnStateChangeListener {
        void onTaskStateChange(int state, int taskId);
    }

    /** Called once the task's work has finished, whether it succeeded or failed. */
    interface OnTaskEndListener {
        void onTaskEnd(int taskId);
    }

    /** Called when the task's work throws. */
    interface OnErrorListener {
        void onError(int taskId, Exception exception);
    }
}
