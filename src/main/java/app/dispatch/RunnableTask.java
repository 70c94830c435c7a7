/*
 * Adapts a Runnable into a ScheduledTask that carries an execution time and a task context. run
 * delegates to the block, and toString builds a debug label.
 */
package app.dispatch;

public final class RunnableTask extends ScheduledTask {
    public final Runnable block;

    public RunnableTask(Runnable block, long executeAt, TaskContext taskContext) {
        super(executeAt, taskContext);
        this.block = block;
    }

    @Override
    public final void run() {
        try {
            this.block.run();
            return;
        } finally {
            // Runs after the block even when it throws. Calling getClass on a null context throws
            // NullPointerException here.
            this.taskContext.getClass();
        }
    }

    @Override
    public final String toString() {
        Runnable runnable = this.block;
        // Produces, for example, Task[Foo@1b6d3586, 1000, app.dispatch.TaskContext@4554617c],
        // since TaskContext keeps Object's toString.
        StringBuilder builder = new StringBuilder("Task[");
        builder.append(runnable.getClass().getSimpleName());
        builder.append('@');
        builder.append(Integer.toHexString(System.identityHashCode(runnable)));
        builder.append(", ");
        builder.append(this.executeAt);
        builder.append(", ");
        builder.append(this.taskContext);
        builder.append(']');
        return builder.toString();
    }
}
