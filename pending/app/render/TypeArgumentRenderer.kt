/*
 * Function object that renders one element through renderer.Z, with field choosing what the
 * element must be: 0 means a TypeProjection, any other value a KotlinType.
 */
package app.render

import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererImpl
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.TypeProjection
import kotlin.reflect.jvm.internal.impl.types.Variance

internal class TypeArgumentRenderer(
    private val renderer: DescriptorRendererImpl,
    private val field: Int
) : Function1<Any?, Any?> {

    override fun invoke(proj: Any?): Any? {
        when (field) {
            0 -> {
                val projection = proj as TypeProjection
                if (projection.d()) return "*"
                val type = projection.b()
                val renderedType = renderer.Z(type)
                // Only INVARIANT omits the prefix; any other variance is written before the
                // rendered type, separated by a space.
                return if (projection.a() == Variance.INVARIANT) renderedType
                else "${projection.a()} $renderedType"
            }

            else -> {
                val type = proj as KotlinType?
                return renderer.Z(type!!)
            }
        }
    }
}
