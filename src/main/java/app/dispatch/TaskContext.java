/*
 * Holds a single immutable integer mode for a task.
 */
package app.dispatch;

public final class TaskContext {
    public final int mode;

    public TaskContext(int mode) {
        this.mode = mode;
    }
}
