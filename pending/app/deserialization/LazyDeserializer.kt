/*
 * Supplies property values lazily as a zero-argument function whose behaviour is chosen by kind.
 * Kinds 0 and 1 load nothing themselves. Each builds a second instance with the same deserializer,
 * property proto and descriptor but with kind 2 or 3, and returns whatever storageManager.c gives
 * back for it. Kinds 2 and 3 do the work: they resolve a ProtoContainer and ask the loader for a
 * ConstantValue, through g or through j.
 */
package app.deserialization

import kotlin.jvm.functions.Function0
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ProtoContainer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedPropertyDescriptor
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.KotlinType

/**
 * The kind value selects the branch in invoke. Only 0, 1 and 2 have their own branches, so 3 and
 * any other value take the last one.
 */
class LazyDeserializer(
    val deserializer: MemberDeserializer,
    val property: ProtoBuf.Property,
    val descriptor: DeserializedPropertyDescriptor,
    val kind: Int
) : Function0<Any?>
{
    override fun invoke(): Any? {
        when (kind)
        {
            0 ->
            {
                val context = deserializer.a
                val storageManager: StorageManager = context.a.a
                val propertyProto: ProtoBuf.Property = property
                val propertyDescriptor: DeserializedPropertyDescriptor = descriptor
                // The wrapped instance carries kind 2, so when it is later called it runs the g
                // branch.
                return storageManager.c(
                    LazyDeserializer(
                        deserializer,
                        propertyProto,
                        propertyDescriptor,
                        2
                    )
                )
            }

            1 ->
            {
                val context = deserializer.a
                val storageManager: StorageManager = context.a.a
                val propertyProto: ProtoBuf.Property = property
                val propertyDescriptor: DeserializedPropertyDescriptor = descriptor
                return storageManager.c(
                    LazyDeserializer(
                        deserializer,
                        propertyProto,
                        propertyDescriptor,
                        3
                    )
                )
            }

            2 ->
            {
                val context = deserializer.a
                val containing = context.c
                // If deserializer.a returns null for the containing value, the !! throws
                // NullPointerException and the loader is never called.
                val container: ProtoContainer = deserializer.a(containing)!!
                val loader = deserializer.a.a.e
                val propertyProto: ProtoBuf.Property = property
                val propertyDescriptor: DeserializedPropertyDescriptor = descriptor
                // The returnType is read when the function runs, not when it is built, so it
                // reflects the descriptor as it stands at that moment.
                val returnType: KotlinType = propertyDescriptor.returnType
                // The cast accepts null but throws ClassCastException if the loader returns
                // anything that is not a ConstantValue.
                return loader.g(container, propertyProto, returnType) as ConstantValue<*>?
            }

            else ->
            {
                val context = deserializer.a
                val containing = context.c
                val container: ProtoContainer = deserializer.a(containing)!!
                val loader = deserializer.a.a.e
                val propertyProto: ProtoBuf.Property = property
                val propertyDescriptor: DeserializedPropertyDescriptor = descriptor
                val returnType: KotlinType = propertyDescriptor.returnType
                return loader.j(container, propertyProto, returnType) as ConstantValue<*>?
            }
        }
    }
}
