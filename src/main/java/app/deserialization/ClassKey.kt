/*
 * Keys a ClassId together with optional ClassData, so lookups match on the id alone, whatever data
 * or null each key carries.
 */
package app.deserialization

import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.ClassData

class ClassKey(val classId: ClassId, val classData: ClassData?) {
    // Equality depends on the class id only
    override fun equals(other: Any?): Boolean
    {
        return other is app.deserialization.ClassKey
                && classId == other.classId
    }

    override fun hashCode(): Int
    {
        return classId.hashCode()
    }
}
