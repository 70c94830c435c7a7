/*
 * Adapts a coroutine-based MeasurementClient to the future-returning AttributionManager API. For
 * startAttribution, registerTrigger and registerSource, a scope is created per call on
 * WorkDispatchers.shared. CoroutineLauncher.launchAsync runs the matching delegate call in that
 * scope, and FutureAdapters.toFuture turns the launched work into the ResultFuture handed back to
 * the caller. No state is kept apart from the delegate.
 */
package app.attribution

import android.net.Uri
import android.view.InputEvent
import concurrent.ResultFuture
import coroutines.CoroutineLauncher
import coroutines.ScopeFactory
import coroutines.WorkDispatchers
import futures.FutureAdapters
import measurement.DeletionRequest
import measurement.MeasurementClient
import measurement.WebSourceRequest
import measurement.WebTriggerRequest

class AttributionManagerImpl(val delegate: MeasurementClient) : AttributionManager() {

    override fun startAttribution(): ResultFuture {
        return FutureAdapters.toFuture(
            CoroutineLauncher.launchAsync(ScopeFactory.create(WorkDispatchers.shared)) { delegate.startAttribution() }
        )
    }

    override fun registerTrigger(trigger: Uri): ResultFuture {
        return FutureAdapters.toFuture(
            CoroutineLauncher.launchAsync(ScopeFactory.create(WorkDispatchers.shared)) { delegate.registerTrigger(trigger) }
        )
    }

    /**
     * Unlike the two overrides above, this is a plain member. The nullable inputEvent is passed to
     * the delegate unchanged, together with the source Uri.
     */
    fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?,
    ): ResultFuture {
        return FutureAdapters.toFuture(
            CoroutineLauncher.launchAsync(ScopeFactory.create(WorkDispatchers.shared)) {
                delegate.registerSource(attributionSource, inputEvent)
            }
        )
    }

    fun deleteRegistrations(deletionRequest: DeletionRequest): ResultFuture {
        throw NullPointerException()
    }

    fun registerWebSource(request: WebSourceRequest): ResultFuture {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: WebTriggerRequest): ResultFuture {
        throw NullPointerException()
    }
}
