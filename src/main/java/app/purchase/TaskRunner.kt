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
import androidx.core.content.res.ResourcesCompat
import androidx.profileinstaller.ProfileInstaller
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.work.impl.utils.SerialExecutorImpl
import androidx.work.ListenableWorker
import androidx.work.impl.ExecutionListener
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.base.BaseActivity
import com.prinovik.purchase.models.SavedCards
import com.prinovik.welsario.RetrieveWalletListActivity
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.TransportRuntime
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.FirebaseMessagingService
import welsario.ui.WelsaRioFragment
import launch.LaunchFragment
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
				val fragment = first as CardPaymentFragment
				val adapter = fragment.savedCardsAdapter
				if (adapter != null) {
					adapter.items = second as ArrayList<SavedCards>
					adapter.notifyDataSetChanged()
				}
			}

			1 -> {
				// Firebase components' deferred provider (package-private): when the provider becomes
				// available, the handler that waited for it gets it, through the public
				// Deferred.DeferredHandler.
				val handler = first as Deferred.DeferredHandler<Any?>
				handler.handle(second as Provider<Any?>)
			}

			2 -> {
				// Firebase components' lazy set (package-private): a provider's value joins the set.
				val values = first as MutableSet<Any?>
				values.add((second as Provider<*>).get())
			}

			3 -> {
				(first as ProfileInstallerInitializer)
				val mainHandler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					Handler.createAsync(Looper.getMainLooper())
				} else {
					Handler(Looper.getMainLooper())
				}

				val context = second as Context
				// max(1000, 1) is 1000, so the delay is 5000 ms plus 0 to 999 ms.
				val randomDelay = Random().nextInt(max(1000, 1))
				// The profile is written off the main thread, as the library's own delayed install does.
				mainHandler.postDelayed({ Thread { ProfileInstaller.writeProfile(context) }.start() }, (5000 + randomDelay).toLong())
			}

			4 -> {
				// A priority thread factory's runnable: first holds the thread priority and the
				// StrictMode policy (or null).
				val factory = first as Pair<*, *>
				// Priority and StrictMode policy apply to the calling thread, so they must be set
				// before the wrapped runnable runs.
				Process.setThreadPriority(factory.first as Int)

				val policy = factory.second as StrictMode.ThreadPolicy?
				if (policy != null) {
					StrictMode.setThreadPolicy(policy)
				}
				(second as Runnable).run()
			}

			5 -> {
				val callable = first as Callable<*>
				val completer = second as SettableFuture<Any?>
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
				// WorkManager's SerialExecutorImpl task. Its scheduleNext (which keeps the queue
				// moving even when the task throws) is package-private: the executor's own task
				// calls it, so only the command runs here.
				second as SerialExecutorImpl
				r.run()
			}

			7 -> {
				(first as JobInfoSchedulerService).jobFinished(
					second as JobParameters,
					false
				)
			}

			8 -> {
				val callback = first as ResourcesCompat.FontCallback
				val typeface = second as Typeface

				callback.onFontRetrieved(typeface)
			}

			9 -> {
				// A startup upload of the transport context in first, at the highest priority.
				val context = first as TransportContext
				// Exceptions are swallowed so the latch is always counted down and a waiting
				// thread is released.
				try {
					TransportRuntime.getInstance().uploader.upload(context.withPriority(Priority.HIGHEST), 1, (second as CountDownLatch)::countDown)
				} catch (ignored: Exception) {
				}
				(second as CountDownLatch).countDown()
			}

			10 -> {
				// WorkManager's processor tells an execution listener that the work ran, without
				// rescheduling.
				val listener = first as ExecutionListener
				listener.onExecuted(second as WorkGenerationalId, false)
			}

			11 -> {
				val result = first as ListenableFuture<*>
				val future = second as SettableFuture<*>
				// Cancels the given future when the runner's result was cancelled.
				if (result.isCancelled) future.cancel(true)
			}

			12 -> {
				// WorkManager's timeout: the launcher stops the work of the token (reason 3).
				val launcher = first as Pair<*, *>
				(launcher.first as WorkLauncher).stopWork(
					launcher.second as StartStopToken,
					3
				)
			}

			13 -> {
				val callbacks = first as List<ConstraintListener<Any?>>
				val tracker = second as ConstraintTracker<Any?>

				for (callback in callbacks) callback.onConstraintChanged(tracker.state)
			}

			14 -> {
				val fragment = first as LaunchFragment
				val activity = fragment.activity as BaseActivity
				// Progress is hidden before navigating, and the host activity is finished after
				// the new one starts.
				activity.hideProgress(false)
				fragment.startActivity(second as Intent)
				fragment.requireActivity().finish()
			}

			15 -> {
				// WorkManager's expedited start: first holds the worker's result future and the
				// worker.
				val starter = first as Pair<*, *>
				val passbackSource = second as SettableFuture<Any?>

				// Work starts only if the starter's future was not cancelled. Otherwise the
				// passback future is cancelled too.
				if (!(starter.first as ListenableFuture<*>).isCancelled)
					passbackSource.setFuture((starter.second as ListenableWorker).startWork() as ListenableFuture<Any?>)
				else passbackSource.cancel(true)
			}

			16 -> {
				val command = second as Runnable
				// As kind 6: SerialExecutorImpl schedules its next task itself.
				first as SerialExecutorImpl
				command.run()
			}

			17 -> {
				// ConstraintTrackingWorker's result (its lock, flag and future are private): first
				// holds the worker and its result future. A stopped worker retries; otherwise the
				// result follows the inner future.
				val tracking = first as Pair<*, *>
				val worker = tracking.first as ConstraintTrackingWorker
				val result = tracking.second as SettableFuture<ListenableWorker.Result>
				val innerFuture = second as ListenableFuture<ListenableWorker.Result>
				synchronized(worker) {
					if (worker.isStopped) {
						result.set(ListenableWorker.Result.retry())
					} else {
						result.setFuture(innerFuture)
					}
				}
			}

			// Firebase messaging hands the intent to the service.
			18 -> (first as FirebaseMessagingService).handleIntent(second as Intent)

			19 -> {
				val completer = second as TaskCompletionSource<Any>
				val supplier = first as Callable<*>
				try {
					// A failure in compute fails the task instead of propagating to the running
					// thread.
					completer.setResult(supplier.call())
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
				activity.hideProgress(false)
				fragment.startActivity(second as Intent)
				fragment.requireActivity().finish()
			}
		}
	}
}
