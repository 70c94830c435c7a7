package app.core

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import app.util2.AppUtils2
import app.core.q_2
import java.io.ByteArrayOutputStream
import java.io.IOException

class ComponentFactory(val factoryId: Int) :
    Z4.a_2, x3.e_2, D4.e_2, n4.x_2,
    OnCompleteListener<Any> {
    /**
     * The event must be a k5.e_2. An IOException is swallowed, so the bytes written before the
     * failure are returned, possibly an empty array.
     */
    override fun apply(p1: Any?): Any {
        val event = p1 as k5.e_2
        val encoder = q_2.a
        val stream = ByteArrayOutputStream()
        try {
            encoder.e(event, stream)
        } catch (e: IOException) {
            // ignored; whatever was written so far is returned
        }
        return stream.toByteArray()
    }

    /**
     * Ids 5 to 9 each map to one registrar method. Any id other than 2 and 5 to 9, including
     * negatives, falls through to b.
     */
    override fun e(container: a3.a_2): Any {
        return when (factoryId) {
            2 -> {
                val set = container.O(l5.a_2::class.java)
                var registrar = l5.c_2.q
                if (registrar == null) {
                    // The field is read again under the lock, so two threads that both saw null
                    // still create only one c_2(0).
                    synchronized(l5.c_2::class.java) {
                        registrar = l5.c_2.q
                        if (registrar == null) {
                            registrar = l5.c_2(0)
                            l5.c_2.q = registrar
                        }
                    }
                }
                l5.b_2(set, registrar)
            }
            5 -> FirebaseSessionsRegistrar.f(container)
            6 -> FirebaseSessionsRegistrar.e(container)
            7 -> FirebaseSessionsRegistrar.d(container)
            8 -> FirebaseSessionsRegistrar.c(container)
            9 -> FirebaseSessionsRegistrar.a(container)
            else -> FirebaseSessionsRegistrar.b(container)
        }
    }

    override fun onComplete(request: Task<Any>) {
        // A failed task leaves cachedProfile unchanged. A successful result must be a q4.b_2.
        if (request.isSuccessful) AppUtils2.cachedProfile = (request.result as q4.b_2)
    }

}
