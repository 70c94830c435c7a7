/*
 * Runs one of five callbacks chosen by label, each working on the two captured objects first and
 * second. Label 0 settles a Completer's future from a failure or from a finished Job. Label 1
 * removes a posted runnable from a main-thread handler, and label 2 cancels a CancellationSignal
 * together with a Job. Label 3 closes a sender and a buffered channel, then reports every element
 * still queued. Any other label builds a Transition from timings. Callers must supply first and
 * second of the exact types each branch casts to, or a ClassCastException follows.
 */
package app.work

import android.os.CancellationSignal
import app.util.TaskHolder
import channel.BufferedChannel
import channel.ChannelSender
import channel.ClosedMarker
import coroutine.CompletedExceptionally
import coroutine.CoroutineLauncher
import coroutine.Incomplete
import coroutine.Job
import dispatch.MainHandlerHolder
import errors.ErrorReporter
import futures.Completer
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import tasks.PostedRunnable
import timing.Priority
import timing.Timing
import timing.Timings
import timing.Transition
import timing.Trigger

/**
 * The label is fixed at construction and picks the branch, and the types expected in first and
 * second depend on it; Lambda(1) declares arity one.
 */
class WorkCompletionLambda(
    @JvmField val label: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Lambda<Any?>(1), (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        when (label) {
            0 -> {
                val throwable = obj as Throwable?
                val completer = first as Completer
                // A non-null throwable means the source failed: a CancellationException cancels
                // the future with interruption, and any other throwable becomes the future's
                // exception.
                if (throwable != null) {
                    if (throwable is CancellationException) {
                        completer.attemptedSetting = true
                        val future = completer.future
                        if (future != null && future.delegate.cancel(true)) {
                            // The tag and both future references are cleared only when the
                            // delegate accepted the outcome; if it was already settled they stay
                            // as they were.
                            completer.tag = null
                            completer.future = null
                            completer.cancellationFuture = null
                        }
                    } else {
                        completer.attemptedSetting = true
                        val future = completer.future
                        if (future != null && future.delegate.setException(throwable)) {
                            completer.tag = null
                            completer.future = null
                            completer.cancellationFuture = null
                        }
                    }
                } else {
                    // A null throwable means the job has finished, so an Incomplete state is
                    // treated as an error, and an exceptional completion is rethrown instead of
                    // being stored in the future.
                    val state = (second as Job).currentState()
                    if (state is Incomplete) {
                        throw IllegalStateException("This job has not completed yet")
                    }
                    if (state is CompletedExceptionally) {
                        throw state.cause
                    }
                    val value = CoroutineLauncher.unboxState(state)
                    completer.attemptedSetting = true
                    val future = completer.future
                    if (future != null && future.delegate.set(value)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancellationFuture = null
                    }
                }
                return Unit
            }
            1 -> {
                (first as MainHandlerHolder).handler.removeCallbacks(second as PostedRunnable)
                return Unit
            }
            2 -> {
                (first as CancellationSignal).cancel()
                (second as Job).cancel(null)
                return Unit
            }
            3 -> {
                val throwable = obj as Throwable?
                (first as ChannelSender).close(throwable)
                val taskHolder = second as TaskHolder
                (taskHolder.channel as BufferedChannel).closeOrCancel(false, throwable)
                // Report every element still left in the channel
                var unit: Unit?
                do {
                    // Each pass polls one element; a ClosedMarker counts as empty, and the loop
                    // stops at the first empty poll. For example, a queue of a, b and then the
                    // marker reports a and b and ends on the third poll.
                    var element = (taskHolder.channel as BufferedChannel).poll()
                    unit = null
                    if (element is ClosedMarker) {
                        element = null
                    }
                    if (element != null) {
                        ErrorReporter.instance.report(element, throwable)
                        unit = Unit
                    }
                } while (unit != null)
                return Unit
            }
            else -> {
                val timings = obj as Timings?
                val completed = timings?.completed ?: Timing.DEFAULT
                val started = timings?.started ?: Timing.DEFAULT
                val trigger = first as Trigger
                val current = Priority.CURRENT
                // The trigger's ordinal decides whether Priority.CURRENT goes into the first,
                // second or third slot of the copied completed timing; other ordinals throw.
                val updated = when (trigger.ordinal) {
                    0 -> Timing.copyWith(completed, current, null, null, 6)
                    1 -> Timing.copyWith(completed, null, current, null, 5)
                    2 -> Timing.copyWith(completed, null, null, current, 3)
                    else -> throw NoWhenBranchMatchedException()
                }
                // combine receives the original timings, which may be null, rather than the
                // defaulted values.
                return Transition.combine(second as Transition, timings, updated, started)
            }
        }
    }
}
