package app.purchase

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Told when a task started from an activity ends. Kind 27 (the in-app review flow of the ticket
 * screen) then leaves [target], as the screen's back button does when no review is shown.
 */
class ActivityResultCallback(@JvmField val target: Any, @JvmField val kind: Int) : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        (target as Activity).onBackPressed()
    }
}
