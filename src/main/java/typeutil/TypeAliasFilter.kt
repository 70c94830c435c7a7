/*
 * Type predicates that look at the classifier descriptor of a type's constructor. kind selects the
 * test, and the two companion instances are shared ready-made filters.
 */
package typeutil

import kotlin.reflect.jvm.internal.impl.descriptors.TypeAliasDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

class TypeAliasFilter(
  private val kind: Int,
) : (UnwrappedType) -> Boolean {

  companion object {
    // Matches type parameters declared by a type alias
    val TYPE_PARAM_ALIAS = TypeAliasFilter(0)
    // Matches types whose classifier is a type alias or a type parameter
    val ALIAS_OR_PARAM = TypeAliasFilter(1)
  }

  override fun invoke(type: UnwrappedType): Boolean {
    // Every kind other than 0 falls through to the alias-or-parameter test.
    return when (kind) {
      0 -> {
        val typeConstructor = type.constructor
        val descriptor = typeConstructor.declarationDescriptor
        // Example: T in typealias L<T> = List<T> matches, because its containing declaration is
        // the alias, while a class's type parameter does not.
        descriptor != null && (descriptor is TypeParameterDescriptor) && descriptor.containingDeclaration is TypeAliasDescriptor
      }
      else -> {
        val typeConstructor = type.constructor
        val descriptor = typeConstructor.declarationDescriptor
        descriptor != null && ((descriptor is TypeAliasDescriptor) || (descriptor is TypeParameterDescriptor))
      }
    }
  }

}
