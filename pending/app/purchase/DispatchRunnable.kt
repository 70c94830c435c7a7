package app.purchase

import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.os.Trace
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.l_2
import androidx.activity.m_2
import androidx.activity.n_2
import androidx.lifecycle.Y_2
import androidx.lifecycle.w_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.CoroutineWorker
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.e_2
import java.util.ArrayDeque
import app.wallet3.SharedPreferencesQueue
import app.tickets.TicketFragment
import app.db.query.ButtonBinding
import app.core.NetworkApiHolder
import app.core.PendingIntentTask
import app.help.ContextCompatHelper
import app.emoji.FontLoader
import app.fileutil.FontFileUtils
import app.typeface.TypefaceFactory
import app.metadata.MetadataReader
import app.worker.DelegateFactory
import app.worker.RetryResult
import app.worker.WorkResult
import app.worker.WorkLogger
import app.workmanager.WorkManagerHolder
import app.logging.LogTag
import app.future.CancelledFuture
import app.tasks.PostedRunnable
import app.coroutines.TaskDispatcher
import app.coroutines.CoroutineJob
import app.constraints.ConstraintsTracker
import app.watch.ConstraintsWatcher
import app.executor.SyncExecutor
import app.recreate.RecreateHelper
import app.recreate.ActivityCallbacks
import app.presenter.Presenter
import app.events.EventStore
import app.sheet.SideSheetTask
import app.navigation.NavigationHandler
import app.navigation.NavigationItem
import app.textfield.DropdownHelper
import app.textfield.AutoCompleteHelper

// Runs one of several small tasks on the given target, chosen by taskId.
class DispatchRunnable(val target: Any, val taskId: Int) : Runnable {
    /**
     * Each taskId casts target to a different type, so a mismatched pair throws
     * ClassCastException. Any id not listed falls to the TextInputLayout branch.
     */
    override fun run() {
        when (taskId) {
            0 -> (target as ProductsFragment).loading = false
            1 -> {
                val activity = target as Activity
                if (activity.isFinishing) return

                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 28) {
                    activity.recreate()
                } else {
                    // On API 26 and 27 the activity is relaunched through relaunchMethod. Other
                    // levels below 28 wrap activity.recreate. The attempt runs only when the
                    // needed reflected methods were found. Otherwise, and on any failure, the
                    // plain recreate at the end runs.
                    val needsRelaunch = sdkInt == 26 || sdkInt == 27
                    val relaunchMethod = RecreateHelper.relaunchMethod
                    if ((!needsRelaunch || relaunchMethod != null) &&
                        (RecreateHelper.primaryStopMethod != null || RecreateHelper.fallbackStopMethod != null)
                    ) {
                        run attempt@{
                            val token: Any
                            val activityThread: Any
                            val application: Application
                            val callbacks: ActivityCallbacks
                            try {
                                // A null token or activity thread abandons the attempt and falls
                                // through to the plain recreate.
                                token = RecreateHelper.tokenField.get(activity) ?: return@attempt
                                activityThread = RecreateHelper.activityThreadField.get(activity) ?: return@attempt
                                application = activity.application
                                callbacks = ActivityCallbacks(activity)
                                application.registerActivityLifecycleCallbacks(callbacks)
                            } catch (t: Throwable) {
                                return@attempt
                            }
                            val handler = RecreateHelper.mainHandler
                            try {
                                // Both runnables go to the same handler without delay, so this one
                                // always runs before the one posted in the finally block.
                                handler.post(PostedRunnable(4, callbacks, token))
                                try {
                                    if (needsRelaunch) {
                                        // Arguments are passed by position, so their number and
                                        // order must match the reflected method. A mismatch throws
                                        // and ends in the plain recreate.
                                        relaunchMethod!!.invoke(
                                            activityThread,
                                            token,
                                            null,
                                            null,
                                            0,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false
                                        )
                                    } else {
                                        activity.recreate()
                                    }
                                } finally {
                                    // Posted in finally so it is queued whether or not the
                                    // relaunch throws.
                                    handler.post(PostedRunnable(5, application, callbacks))
                                }
                                // Skips the plain recreate after a successful attempt.
                                return
                            } catch (t: Throwable) {
                                // Falls back to a plain recreate below
                            }
                        }
                    }
                    activity.recreate()
                }
            }
            2 -> {
                val presenter = target as Presenter
                (presenter.store as EventStore).enqueue(
                    AppConstants(
                        presenter,
                        6
                    )
                )

            }
            3 -> {
                val worker = target as CoroutineWorker
                if (worker.t.value is CancelledFuture) {
                    worker.s.cancel(null)
                }
            }
            4 -> (target as CarouselLayoutManager).t0()
            5 -> (target as m_2).invalidateMenu()
            6 -> {
                val runnable = target as l_2
                // Cleared after running, so a repeated dispatch does nothing.
                if (runnable.p != null) {
                    runnable.p!!.run()
                    runnable.p = null
                }
            }
            7 -> n_2.a(target as n_2)
            8 -> {
                val owner = target as Y_2
                val resumedCount = owner.p
                val registry = owner.t
                // When both conditions hold in one run, ON_PAUSE is sent before ON_STOP.
                if (resumedCount == 0) {
                    owner.q = true
                    registry.e(w_2.ON_PAUSE)
                }
                if (owner.o == 0 && owner.q) {
                    registry.e(w_2.ON_STOP)
                    owner.r = true
                }
            }
            9 -> {
                val view = target as View
                val imm = ContextCompatHelper.getSystemService(
                    view.context,
                    InputMethodManager::class.java
                )
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            10 -> (target as e_2).m()
            11 -> (target as TicketFragment).pendingPurchase = false
            12 -> {
                val binding = target as ButtonBinding
                val handler = binding.listener as NavigationHandler?
                handler?.selectItem(
                    binding.menuItem as NavigationItem,
                    binding.navigationView as NavigationView,
                    true
                )
            }
            13 -> {
                val worker = target as ConstraintTrackingWorker
                if (worker.v.value is CancelledFuture) {
                    return
                }

                val className = worker.p.b.c("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME")
                val workerLogger = WorkLogger.get()

                // A missing or empty delegate class name fails the work outright, with no retry.
                if (className == null || className.length == 0) {
                    workerLogger.error(LogTag.TAG, "No worker to delegate to.")
                    val future = worker.v
                    future.set(WorkResult.failure())
                    return
                }

                val context = worker.o
                val delegateParameters = worker.s

                worker.w = DelegateFactory.create(context, className, delegateParameters)
                // A class name that yields no delegate also ends in failure.
                if (worker.w == null) {
                    workerLogger.debug(LogTag.TAG, "No worker to delegate to.")
                    val future = worker.v
                    future.set(WorkResult.failure())
                    return
                }

                val context2 = worker.o
                val manager = WorkManagerHolder.getInstance(context2)
                val workDao = manager.database.workSpecDao()
                val workId = worker.p.a.toString()
                val workSpec = workDao.getWorkSpec(workId)
                // Without a stored work spec the constraints cannot be checked, so the work fails.
                if (workSpec == null) {
                    val future = worker.v
                    future.set(WorkResult.failure())
                    return
                }

                val tracker = ConstraintsTracker(manager.trackers)
                val dispatcher = manager.workTaskExecutor.taskCoroutineDispatcher as TaskDispatcher
                val watcher = ConstraintsWatcher.watch(tracker, workSpec, dispatcher, worker)
                // Once this future completes with any result, task 14 cancels the watcher.
                worker.v.addListener(DispatchRunnable(watcher, 14), SyncExecutor(2))

                // Unmet constraints give a retry rather than a failure, so the work is scheduled
                // again.
                val constraintsMet = tracker.areConstraintsMet(workSpec)
                if (constraintsMet) {
                    workerLogger.debug(
                        LogTag.TAG,
                        "Constraints met for delegate $className"
                    )
                    try {
                        val delegate = worker.w
                        val future = delegate!!.startWork()
                        val mainExecutor = worker.p.c
                        future.addListener(DelayedAction(17, worker, future), mainExecutor)
                    } catch (throwable: Throwable) {
                        val tag = LogTag.TAG
                        val message = "Delegated worker $className threw exception in startWork."
                        // The stack trace is logged only at level 3 (Log.DEBUG) or finer.
                        if (workerLogger.loggingLevel <= 3) {
                            Log.d(tag, message, throwable)
                        }
                        val lock: Any = worker.t
                        // If the flag read under the lock is set, an exception from startWork
                        // becomes a retry. Otherwise it becomes a failure.
                        synchronized(lock) {
                            if (worker.u) {
                                workerLogger.debug(tag, "Constraints were unmet, Retrying.")
                                val future = worker.v
                                future.set(RetryResult())
                            } else {
                                val future = worker.v
                                future.set(WorkResult.failure())
                            }
                            return
                        }
                    }
                } else {
                    workerLogger.debug(
                        LogTag.TAG,
                        "Constraints not met for delegate $className. Requesting retry."
                    )
                    val future = worker.v
                    future.set(RetryResult())
                }
            }
            14 -> (target as CoroutineJob).cancel(null)
            15 -> {
                val storage = target as SharedPreferencesQueue
                // The queue is locked while it is written, so concurrent changes cannot
                // interleave. Every item is followed by the separator: ["a","b"] with "," stores
                // "a,b,". commit writes synchronously.
                synchronized(storage.queue as ArrayDeque<*>) {
                    val editor = (storage.preferences as SharedPreferences).edit()
                    val key = storage.key as String
                    val builder = StringBuilder()
                    for (item in storage.queue as ArrayDeque<*>) {
                        builder.append(item as String)
                        builder.append(storage.separator as String)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }
            16 -> {
                val task = target as PendingIntentTask
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + task.intent.action + " finishing."
                )
                // trySetResult does nothing if the task has already completed, so a late timeout
                // cannot override a normal finish.
                task.taskCompletionSource.trySetResult(null)
            }
            17 -> {
                val runnable = target as SideSheetTask
                runnable.pending = false
                val behavior = runnable.behavior as SideSheetBehavior<*>
                val viewDragHelper = behavior.w
                // Settling continues toward targetState while the drag helper still reports
                // motion.
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    runnable.settle(runnable.targetState)
                } else if (behavior.v_3 == 2) {
                    behavior.x(runnable.targetState)
                }
            }
            18 -> {
                val loader = target as FontLoader
                synchronized(loader.lock) {
                    // Returns without fetching when no callback is set.
                    if (loader.callback == null) {
                        return
                    }
                }

                try {
                    val result = loader.fetchFont()
                    val resultCode = result.resultCode
                    if (resultCode == 2) {
                        synchronized(loader.lock) {
                            // Result code 2 only takes the lock briefly before failing below
                        }
                    }
                    // Any nonzero code, including 2, throws into the catch below, which reports it
                    // through onFailed.
                    if (resultCode != 0) {
                        throw RuntimeException(
                            "fetchFonts result is not OK. ($resultCode)"
                        )
                    }

                    val repo: NetworkApiHolder = try {
                        // Each beginSection is paired with an endSection in a finally block, so
                        // trace sections close even when building the typeface throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val context = loader.context
                        val typeface = TypefaceFactory.IMPL.createFromFontInfo(context, arrayOf(result), 0)
                        val buffer = FontFileUtils.mapFile(
                            loader.context,
                            result.uri
                        )
                        // Both the typeface and the mapped font file are required to build the
                        // repository.
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            NetworkApiHolder(typeface, MetadataReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }

                    synchronized(loader.lock) {
                        // The callback is read and invoked under the lock. cleanUp runs after both
                        // success and failure.
                        loader.callback?.onLoaded(repo)
                    }
                    loader.cleanUp()
                } catch (t: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(t)
                    }
                    loader.cleanUp()
                }
            }
            19 -> (target as DropdownHelper).setEndIconVisible(true)
            20 -> {
                val helper = target as AutoCompleteHelper
                val isPopupShowing = helper.autoCompleteTextView.isPopupShowing
                helper.setEndIconChecked(isPopupShowing)
                // popupShowing mirrors the popup state that was just read, the same value used for
                // the end icon.
                helper.popupShowing = isPopupShowing
            }
            else -> (target as TextInputLayout).r.requestLayout()
        }
    }


}
