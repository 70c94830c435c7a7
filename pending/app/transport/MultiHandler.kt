/*
 * Adapts one class to several callback, factory, mapping and task-continuation interfaces, and
 * each method picks its behaviour by switching on the `kind` given at construction. Because one
 * `kind` drives every method, a given instance usually does meaningful work in only the method its
 * `kind` was chosen for. The other methods fall through to their `else` branch. The `apply`
 * branches turn a database handle, an event or a list of work rows into ready-built results. The
 * remaining methods forward to a callback or return a registrar-supplied component.
 */
package app.transport

import A3.j_2

import L4.O0

import P0.u_2
import P0.v_2
import P0.w_2

import U0.y_2
import U0.z_2

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Base64

import app.inject.ProviderListener
import app.inject.ProviderSource

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import java.nio.charset.Charset
import java.util.UUID
import java.util.concurrent.ScheduledExecutorService

class MultiHandler(val kind: Int) :
    x3.h,
    ProviderSource,
    D4.e_2,
    H3.f_2,
    v_2,
    x3.e_2,
    q.a_2,
    Continuation<Any?, Any?> {

    /**
     * Forwards `value` to one of the callback's methods chosen by `kind`; `flag` is ignored, and
     * any kind outside 14–17 ends up calling `e()`.
     */
    override fun a(callback: u_2, value: w_2, flag: Boolean) {
        when (kind) {
            14 -> callback.a(value)
            15 -> callback.d(value)
            16 -> callback.b(value)
            17 -> callback.c()
            else -> callback.e()
        }
    }

    override fun b(e: Exception) {}

    /**
     * Kind 1 returns without touching the provider at all.
     */
    override fun handle(provider: ProviderListener) {
        when (kind) {
            1 -> return
            else -> {
                provider.get()!!
                throw ClassCastException()
            }
        }
    }

    private fun discard(provider: ProviderListener) {}

    /**
     * Kinds 2–4 each return a different executor from `ExecutorsRegistrar`, kind 5 a shared
     * instance, and kinds 23–25 pass the container to a `TransportRegistrar` factory. Every other
     * kind uses `FirebaseInstallationsRegistrar.a`.
     */
    override fun e(container: a3.a_2): Any? {
        when (kind) {
            2 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            3 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            4 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            5 -> return E4.l_2.INSTANCE
            23 -> return TransportRegistrar.c(container)
            24 -> return TransportRegistrar.b(container)
            25 -> return TransportRegistrar.a(container)
            else -> return FirebaseInstallationsRegistrar.a(container)
        }
    }

    override fun apply(input: Any?): Any? {
        when (kind) {
            7 -> {
                // Builds one context per stored context row that still has events
                val database = input as SQLiteDatabase
                // The inner join drops contexts with no events, and `distinct` collapses a context
                // that has several events into one row; the empty array means no bind arguments.
                val cursor: Cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>())
                val result = ArrayList<Any?>()
                try {
                    while (cursor.moveToNext()) {
                        val builder = j_2.a()
                        // Column indexes follow the SELECT order: 1 is backend_name, 2 priority, 3
                        // extras.
                        builder.s(cursor.getString(1))
                        builder.q = K3.a_2.b(cursor.getInt(2))
                        // A null extras column stays null; otherwise the text is Base64-decoded
                        // with flags 0 (the default alphabet).
                        builder.p = cursor.getString(3)?.let { Base64.decode(it, 0) }
                        result.add(builder.h())
                    }
                    val ret = result
                    return ret
                } finally {
                    // Runs even if building a row throws, so the cursor is never left open.
                    cursor.close()
                }
            }
            19 -> {
                val event = input as O0
                // The serialized text is encoded as UTF-8 so the byte form does not depend on the
                // platform's default charset.
                return M4.a_2.a.u(event).toByteArray(Charset.forName("UTF-8"))
            }
            else -> {
                // Converts each stored work row into its status object
                val list = input as List<*>?
                if (list != null) {
                    val res = ArrayList<Any?>(y6.c_2.E(list))
                    for (row in list) {
                        val spec = row as d1.m_2
                        val progressList = spec.q
                        // Takes the first progress entry, or the `U0.h.c` default when the row has
                        // none.
                        val progress = if (!progressList.isEmpty()) progressList[0] as U0.h else U0.h.c
                        val uuid = UUID.fromString(spec.a)
                        val tags = HashSet(spec.p)
                        val interval = spec.e
                        // An interval of 0 means the work is not periodic, so no periodicity
                        // object is built.
                        val periodicity = if (interval != 0L) y_2(interval, spec.f) else null
                        val runAttemptCount = spec.h
                        val initialDelay = spec.d
                        val state = spec.b
                        // The next run time is computed only for state 1; every other state gets
                        // `Long.MAX_VALUE`. Inside, the first argument reduces to `runAttemptCount
                        // > 0` because state 1 is already known.
                        val next: Long = if (state == 1) {
                            v6.c_2.b(state == 1 && runAttemptCount > 0, runAttemptCount, spec.i, spec.j, spec.k, spec.l, interval != 0L, initialDelay, spec.f, interval, spec.n)
                        } else Long.MAX_VALUE
                        res.add(z_2(uuid, spec.b, tags, spec.c, progress, runAttemptCount, spec.m, spec.g, initialDelay, periodicity, next, spec.o))
                    }
                    return res
                } else {
                    return null
                }
            }
        }
    }

    /**
     * Ignores the task's outcome and returns a constant chosen only by `kind`.
     */
    override fun then(task: Task<Any?>): Any? {
        if (kind == 28) {
            return 403
        }
        return -1
    }
}
