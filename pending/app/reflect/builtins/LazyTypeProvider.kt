/*
 * Produces, on each call, one of two values chosen by the mode fixed at construction: for 0 an
 * Annotations holding a single warning annotation, for any other mode a SimpleType read from the
 * customizer. The return type is Any, so callers must cast to the kind their mode yields.
 */
package app.reflect.builtins

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.a
import kotlin.reflect.jvm.internal.impl.types.SimpleType

/**
 * Every mode other than 0, such as 1 or -3, takes the type branch.
 */
class LazyTypeProvider(private val customizer: JvmBuiltInsCustomizer, private val mode: Int) : () -> Any {
    override fun invoke(): Any {
        return when (mode) {
            // Warning annotation for members that are not fully supported
            0 -> {
                val descriptor = a(
                    customizer.a.r,
                    "This member is not fully supported by Kotlin compiler, so it may be absent or have different signature in next major version",
                    "", "WARNING", true
                )
                // Wraps the one descriptor in a list, so the resulting Annotations has exactly one
                // entry.
                Annotations.Companion.a(listOf(descriptor))
            }
            // The built-in Any type
            else -> {
                val type: SimpleType = customizer.a.r.e()
                type
            }
        }
    }
}
