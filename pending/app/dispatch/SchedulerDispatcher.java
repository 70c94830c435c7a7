package app.dispatch;

import coroutines.ExecutorDispatcher;

import kotlin.coroutines.CoroutineContext;

public abstract class SchedulerDispatcher extends ExecutorDispatcher {
    public TaskQueueScheduler scheduler;

    // The last argument is the mask of parameters left at their default values.
    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        // 6 is binary 110 (bits 1 and 2), while dispatchYield passes 2 (binary 010), so
        // dispatchYield leaves one fewer parameter at its default.
        TaskQueueScheduler.dispatchWithDefaults(this.scheduler, block, false, 6);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        TaskQueueScheduler.dispatchWithDefaults(this.scheduler, block, true, 2);
    }
}
