package app.purchase

import android.app.Activity
import android.content.SharedPreferences
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.view.MenuItem
import android.widget.AutoCompleteTextView
import androidx.activity.ComponentActivity
import androidx.activity.ComponentDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.emoji2.text.EmojiCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.CoroutineWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import java.util.ArrayDeque
import kotlinx.coroutines.Job
import app.wallet3.SharedPreferencesQueue
import app.tickets.TicketFragment
import android.content.Intent

// Runs one of several small tasks on the given target, chosen by taskId.
class DispatchRunnable(val target: Any, val taskId: Int) : Runnable {
    /**
     * Each taskId casts target to a different type, so a mismatched pair throws
     * ClassCastException. Any id not listed falls to the TextInputLayout branch.
     */
    override fun run() {
        when (taskId) {
            0 -> (target as PurchaseFragment).loading = false
            1 -> {
                // androidx.core's ActivityRecreator (relaunch through the activity thread below API
                // 28, else a plain recreate) is reached through its public entry point.
                ActivityCompat.recreate(target as Activity)
            }
            // Data transport's WorkInitializer: schedules upload work for every active context.
            2 -> (target as WorkInitializer).ensureContextsScheduled()
            3 -> {
                // A stopped CoroutineWorker cancels its work; the worker's job and future are
                // library-internal, onStopped is the public member that cancels them.
                val worker = target as CoroutineWorker
                if (worker.isStopped) {
                    worker.onStopped()
                }
            }
            // CarouselLayoutManager's keyline refresh is private; a new layout pass is the public part of it.
            4 -> (target as CarouselLayoutManager).requestLayout()
            5 -> (target as ComponentActivity).invalidateMenu()
            // ComponentActivity's fully-drawn executor runs its pending report once; the public
            // member that reports is reportFullyDrawn.
            6 -> (target as ComponentActivity).reportFullyDrawn()
            // ComponentDialog's back fallback.
            7 -> (target as ComponentDialog).onBackPressed()
            8 -> {
                // ProcessLifecycleOwner's delayed pause/stop. Its activity counters are private, so
                // the public registry is moved through ON_PAUSE before ON_STOP.
                val owner = target as ProcessLifecycleOwner
                val registry = owner.lifecycle as LifecycleRegistry
                if (registry.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                }
            }
            9 -> {
                val view = target as View
                val imm = ContextCompat.getSystemService(
                    view.context,
                    InputMethodManager::class.java
                )
                imm!!.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            // The time picker's radial group relays out its children (its own method is private).
            10 -> (target as View).requestLayout()
            11 -> (target as TicketFragment).pendingPurchase = false
            12 -> {
                // Navigation menu selection: the listener handles the item, which then shows as
                // checked in the navigation view.
                val selection = target as Triple<*, *, *>
                val listener = selection.first as NavigationView.OnNavigationItemSelectedListener?
                val item = selection.second as MenuItem
                if (listener?.onNavigationItemSelected(item) == true) {
                    (selection.third as NavigationView).setCheckedItem(item)
                }
            }
            // ConstraintTrackingWorker's set-up (delegate creation, constraint tracking) is private;
            // startWork is its public entry and runs it.
            13 -> (target as ConstraintTrackingWorker).startWork()
            14 -> (target as Job).cancel(null)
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
                // Firebase messaging's bound-service request: the intent and the task that
                // finishes it.
                val task = target as Pair<*, *>
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + (task.first as Intent).action + " finishing."
                )
                // trySetResult does nothing if the task has already completed, so a late timeout
                // cannot override a normal finish.
                (task.second as TaskCompletionSource<*>).trySetResult(null)
            }
            17 -> {
                // SideSheetBehavior's settling tracker is private: setState is the public way to
                // settle the sheet in the target state.
                val settle = target as Pair<*, *>
                (settle.first as SideSheetBehavior<*>).state = settle.second as Int
            }
            // EmojiCompat's font metadata loader is private; load() is its public trigger.
            18 -> (target as EmojiCompat).load()
            19 -> (target as TextInputLayout).setEndIconVisible(true)
            20 -> {
                // The dropdown end icon follows the popup state just read. The dropdown delegate's
                // own checked and dirty flags are private; the layout's end icon is set instead.
                val layout = target as TextInputLayout
                val isPopupShowing = (layout.editText as AutoCompleteTextView).isPopupShowing
                layout.setEndIconActivated(isPopupShowing)
            }
            else -> (target as TextInputLayout).editText!!.requestLayout()
        }
    }


}
