/*
 * Hands coroutine blocks to a scheduler reached through holder classes. Each call reads
 * SchedulerHolder.dispatcher and TaskContextHolder.taskContext afresh and passes the block to that
 * dispatcher's scheduler. dispatch sends false as the last argument and dispatchYield sends true.
 */
package app.dispatch;

import coroutines.Dispatcher;

import kotlin.coroutines.CoroutineContext;

public final class GlobalDispatcher extends Dispatcher {
    public static final GlobalDispatcher INSTANCE = new GlobalDispatcher();

    @Override
    public final void dispatch(CoroutineContext context, Runnable block) {
        SchedulerDispatcher dispatcher = SchedulerHolder.dispatcher;
        TaskContext taskContext = TaskContextHolder.taskContext;
        dispatcher.scheduler.dispatch(block, taskContext, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext context, Runnable block) {
        SchedulerDispatcher dispatcher = SchedulerHolder.dispatcher;
        TaskContext taskContext = TaskContextHolder.taskContext;
        dispatcher.scheduler.dispatch(block, taskContext, true);
    }
}
