/*
 * Abstract base for runnable tasks, holding a mutable execution time and task context that
 * subclasses read.
 */
package app.dispatch;

public abstract class ScheduledTask implements Runnable {
    public long executeAt;
    public TaskContext taskContext;

    public ScheduledTask(long executeAt, TaskContext taskContext) {
        this.executeAt = executeAt;
        this.taskContext = taskContext;
    }
}
