/*
 * A two-argument predicate over declaration descriptors that compares its arguments, by equals,
 * with the two callable descriptors it was built with.
 */
package app.descriptors

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor

// Matches only the exact pair of descriptors given at construction
internal class OverrideEquivalencePredicate(private val firstDescriptor: CallableDescriptor, private val secondDescriptor: CallableDescriptor) : Function2<DeclarationDescriptor?, DeclarationDescriptor?, Boolean> {
   override fun invoke(a: DeclarationDescriptor?, b: DeclarationDescriptor?): Boolean {
        // Order matters: the swapped pair returns false, and a null argument never matches the
        // non-null stored descriptors.
        return a == firstDescriptor && b == secondDescriptor
    }


}
