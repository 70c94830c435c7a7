package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import app.util2.AppUtils2

/**
 * Keeps the in-app review info when its request completes. (The Firebase component-registrar and
 * event-encoder cases merged into this class were copies of library internals — firebase-sessions,
 * which the build does not serve — and are not kept.)
 */
class ComponentFactory(val factoryId: Int) :
    OnCompleteListener<Any> {

    override fun onComplete(request: Task<Any>) {
        // A failed task leaves cachedProfile unchanged. A successful result is the review info.
        if (request.isSuccessful) AppUtils2.cachedProfile = request.result
    }

}
