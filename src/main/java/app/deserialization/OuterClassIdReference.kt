/*
 * Exposes ClassId.outerClassId as a reusable property reference, held once in OUTER_CLASS_ID. The
 * get method casts its receiver to ClassId, so any other receiver throws ClassCastException.
 */
package app.deserialization

import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.reflect.jvm.internal.impl.name.ClassId

class OuterClassIdReference(owner: Class<*>, name: String, signature: String, flags: Int) :
    PropertyReference1Impl(owner, name, signature, flags)
{

    override fun get(receiver: Any?) = (receiver as ClassId).outerClassId


    companion object {
         val OUTER_CLASS_ID = OuterClassIdReference(
             ClassId::class.java,
             "outerClassId",
             "getOuterClassId()Lorg/jetbrains/kotlin/name/ClassId;",
             0
         )
     }
}
