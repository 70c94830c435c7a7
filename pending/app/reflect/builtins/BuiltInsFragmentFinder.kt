/*
 * Picks, from the fragments the module returns for a key taken from
 * JvmBuiltInClassDescriptorFactory, the first one that is a BuiltInsPackageFragment.
 */
package app.reflect.builtins

import kotlin.reflect.jvm.internal.impl.builtins.BuiltInsPackageFragment
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInClassDescriptorFactory
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor

object BuiltInsFragmentFinder : (ModuleDescriptor) -> BuiltInsPackageFragment {
    /**
     * first() throws NoSuchElementException when none of the results is a BuiltInsPackageFragment,
     * so there is no null fallback.
     */
    override fun invoke(module: ModuleDescriptor) =
        module.q0(JvmBuiltInClassDescriptorFactory.f).g0().filterIsInstance<BuiltInsPackageFragment>().first()
}
