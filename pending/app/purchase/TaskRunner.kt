package app.purchase

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.workers.ConstraintTrackingWorker
import base.BaseActivity
import com.prinovik.purchase.models.SavedCards
import com.prinovik.welsario.RetrieveWalletListActivity
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import components.DeferredProvider
import components.LazySetProvider
import concurrency.CompletableResult
import concurrency.PriorityThreadFactory
import constraints.StateListener
import fonts.FontCallback
import futures.CancelledFuture
import futures.SettableFuture
import inject.ProviderListener
import inject.ProviderSource
import welsario.ui.WelsaRioFragment
import launch.LaunchFragment
import listenable.ListenableResult
import messaging.IntentDispatcher
import messaging.ResultSupplier
import platforminfo.FutureHolder
import priority.EventPriority
import profileinstall.AsyncHandlers
import profileinstall.ProfileRunnable
import scheduling.StartupUploader
import serial.ExecutorWrapper
import trackers.StateTracker
import transport.EventContext
import transport.EventRuntime
import workcontrol.TimeoutHandler
import workimpl.WorkProcessor
import workimpl.WorkRunner
import workimpl.WorkToken
import workmodel.WorkKey
import workmodel.WorkLauncher
import workresult.RetryResult
import workutils.ForegroundStarter
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.math.max

/**
 * A Runnable that dispatches on tag. first and second are cast per branch, so each tag must be
 * built with its matching pair.
 */
class TaskRunner(
	val tag: Int,
	val first: Any,
	val second: Any
) : Runnable {
	override fun run() {
		when (tag) {
			0 -> {
				val fragment = first as PurchaseFragment
				val adapter = fragment.savedCardsAdapter
				if (adapter != null) {
					adapter.items = second as ArrayList<SavedCards>
					adapter.notifyDataSetChanged()
				}
			}

			1 -> {
				val provider = first as DeferredProvider
				val pushRegistrar = second as ProviderListener
				// A second provide is rejected before the lock is taken, so the pending handler is
				// consumed only once.
				check(provider.current === DeferredProvider.EMPTY) { "provide() can be called only once." }

				val delegate: ProviderSource

				// Swap the pending handler for the real provider under the lock, then notify it outside the lock.
				synchronized(provider) {
					delegate = provider.handler
					provider.handler = null
					provider.current = pushRegistrar
				}

				// Called outside the lock, so the handler runs without holding the provider's
				// monitor.
				delegate.handle(pushRegistrar)
			}

			2 -> {
				val originalSource = first as LazySetProvider
				val metadataRegistrar = second as ProviderListener

				// The null check and the add share one lock. Before values resolve the listener is
				// queued, and afterwards its value is added directly, so none is lost in between.
				synchronized(originalSource) {
					if (originalSource.resolvedValues == null) {
						originalSource.pendingProviders.add(metadataRegistrar)
					} else {
						originalSource.resolvedValues.add(metadataRegistrar.get())
					}
				}
			}

			3 -> {
				(first as ProfileInstallerInitializer)
				val mainHandler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					AsyncHandlers.create(Looper.getMainLooper())
				} else {
					Handler(Looper.getMainLooper())
				}

				val context = second as Context
				// max(1000, 1) is 1000, so the delay is 5000 ms plus 0 to 999 ms.
				val randomDelay = Random().nextInt(max(1000, 1))
				mainHandler.postDelayed(ProfileRunnable(context, 0), (5000 + randomDelay).toLong())
			}

			4 -> {
				val factory = first as PriorityThreadFactory
				// Priority and StrictMode policy apply to the calling thread, so they must be set
				// before the wrapped runnable runs.
				Process.setThreadPriority(factory.priority)

				val policy = factory.policy
				if (policy != null) {
					StrictMode.setThreadPolicy(policy)
				}
				(second as Runnable).run()
			}

			5 -> {
				val callable = first as Callable<*>
				val completer = (second as FutureHolder).future as CompletableResult
				// An Exception from the callable completes the result exceptionally instead of
				// escaping the thread.
				try {
					completer.set(callable.call())
				} catch (ex: Exception) {
					completer.setException(ex)
				}
			}

			6 -> {
				val r = first as Runnable
				val wrapper = second as ExecutorWrapper
				try {
					r.run()
				} finally {
					// scheduleNext in finally keeps the queue moving even when the task throws.
					wrapper.scheduleNext()
				}
			}

			7 -> {
				(first as JobInfoSchedulerService).jobFinished(
					second as JobParameters,
					false
				)
			}

			8 -> {
				val callback = first as FontCallback
				val typeface = second as Typeface

				callback.onFontRetrieved(typeface)
			}

			9 -> {
				val startup = first as StartupUploader
				// Exceptions are swallowed so the latch is always counted down and a waiting
				// thread is released.
				try {
					val container = startup.container
					val context = (container.eventContext as EventContext).withPriority(EventPriority.HIGHEST)
					EventRuntime.getInstance().uploader.upload(context, 1)
				} catch (ignored: Exception) {
				}
				(second as CountDownLatch).countDown()
			}

			10 -> {
				val processor = first as WorkProcessor
				val key = second as WorkKey
				synchronized(processor.lock) {
					for (listener in processor.listeners) {
						listener.onExecuted(key, false)
					}
				}
			}

			11 -> {
				val runner = first as WorkRunner
				val future = second as SettableFuture<*>
				// Cancels the given future when the runner's result was cancelled.
				if (runner.resultFuture.value is CancelledFuture) future.cancel(true)
			}

			12 -> {
				val handler = first as TimeoutHandler
				(handler.launcher as WorkLauncher).stopWork(
					second as WorkToken,
					3
				)
			}

			13 -> {
				val callbacks = first as List<StateListener>
				val tracker = second as StateTracker

				for (callback in callbacks) callback.onStateChanged(tracker.currentState)
			}

			14 -> {
				val fragment = first as LaunchFragment
				val activity = fragment.activity as BaseActivity
				// Progress is hidden before navigating, and the host activity is finished after
				// the new one starts.
				activity.showProgress(false)
				fragment.startActivity(second as Intent)
				fragment.requireActivity().finish()
			}

			15 -> {
				val starter = first as ForegroundStarter
				val passbackSource = second as SettableFuture<Any>

				// Work starts only if the starter's future was not cancelled. Otherwise the
				// passback future is cancelled too.
				if (starter.future.value !is CancelledFuture)
					passbackSource.setFuture(starter.worker.startWork())
				else passbackSource.cancel(true)
			}

			16 -> {
				val command = second as Runnable
				val executor = first as ExecutorWrapper
				try {
					command.run()
				} finally {
					executor.scheduleNext()
				}
			}

			17 -> {
				val worker = first as ConstraintTrackingWorker
				val innerFuture = second as ListenableResult<*>
				// Under the worker's lock, a set flag yields a retry result. Otherwise the result
				// follows the inner future.
				synchronized(worker.t) {
					if (worker.u) {
						worker.v.set(RetryResult())
					} else {
						worker.v.setFuture(innerFuture)
					}
				}
			}

			18 -> {
				(first as IntentDispatcher)
				IntentDispatcher.dispatch(
					second as Intent
				)
			}

			19 -> {
				val completer = second as TaskCompletionSource<Any>
				val supplier = first as ResultSupplier
				try {
					// A failure in compute fails the task instead of propagating to the running
					// thread.
					completer.setResult(supplier.compute())
				} catch (exception: Exception) {
					completer.setException(exception)
				}
			}

			20 -> {
				val activity = first as RetrieveWalletListActivity
				activity.startActivity(second as Intent)
				activity.finish()
			}

			else -> {
				val fragment = first as WelsaRioFragment
				val activity = fragment.activity as BaseActivity
				activity.showProgress(false)
				fragment.startActivity(second as Intent)
				fragment.requireActivity().finish()
			}
		}
	}
}
