/*
 * Casts its argument to ProtoBuf.Type and returns the size of its r; any other argument throws
 * ClassCastException.
 */
package app.deserialization

import kotlin.jvm.functions.Function1
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

object TypeArgumentCounter : Function1<Any?, Int> {
    override fun invoke(value: Any?): Int
    {
        val type = value as ProtoBuf.Type
        return type.r.size
    }
}
