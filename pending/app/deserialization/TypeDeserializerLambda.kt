/*
 * Maps a raw value to a deserialized result in one of three ways, chosen by kind. Kinds 0 and 1
 * turn an integer index into a ClassId through a(context.b, index) and look that id up. Kind 0
 * returns any classifier found, and kind 1 returns only a type alias. Any other kind treats the
 * value as a ProtoBuf.Type and passes it to a together with deserializer.a.d.
 */
package app.deserialization

import kotlin.jvm.functions.Function1
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.b
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.a
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializationComponents
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.DeserializationContext
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.TypeDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.a

class TypeDeserializerLambda(val deserializer: TypeDeserializer, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (kind)
        {
            0 -> {
                // Any Number is accepted and truncated by toInt; a value that is not a Number
                // throws ClassCastException.
                val index = (value as Number).toInt()
                val context: DeserializationContext = deserializer.a
                val id: ClassId = a(context.b, index)
                val isLocal = id.c
                val components: DeserializationComponents = context.a
                // The isLocal flag picks the lookup: components.b(id) when it is set, otherwise
                // b(components.b, id).
                return if (isLocal) components.b(id) else b(components.b, id)
            }

            1 -> {
                val index = (value as Number).toInt()
                val context: DeserializationContext = deserializer.a
                val id: ClassId = a(context.b, index)
                val isLocal = id.c
                // This stays null when the id is local or when the classifier found is not a
                // TypeAliasDescriptor, so the caller gets null rather than an exception.
                var descriptor: TypeAliasDescriptor? = null
                if (!isLocal) {
                    val module: ModuleDescriptor = context.a.b
                    val classifier: ClassifierDescriptor? = b(module, id)
                    if (classifier is TypeAliasDescriptor) {
                        descriptor = classifier
                    }
                }
                return descriptor
            }

            else ->
            {
                val type = value as ProtoBuf.Type
                return a(type, deserializer.a.d)
            }
        }
    }
}
