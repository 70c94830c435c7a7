/*
 * Reusable lambdas that configure a DescriptorRendererOptions by calling its methods, plus small
 * mappers for types and parameter defaults. Each config lambda is only a sequence of method calls,
 * so it can be applied to any fresh options object, and several are combinations of others:
 * shortNamesNoModifiersConfig is noModifiersConfig followed by shortNamesConfig.
 */
package app.render

import kotlin.reflect.jvm.internal.impl.builtins.StandardNames
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor
import kotlin.reflect.jvm.internal.impl.renderer.ClassifierNamePolicy
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererModifier
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRendererOptions
import kotlin.reflect.jvm.internal.impl.renderer.ParameterNameRenderingPolicy
import kotlin.reflect.jvm.internal.impl.types.KotlinType
import kotlin.reflect.jvm.internal.impl.types.StubTypeForBuilderInference

/**
 * Passes an empty set to d and nothing else; the same call recurs inside several larger configs
 * below.
 */
@JvmField
val noModifiersConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.d(emptySet())
}

@JvmField
val plainFormatConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.m()
    withOptions.d(DescriptorRendererModifier.q)
}

@JvmField
val basicConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.i()
}

@JvmField
val basicNoModifiersConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.i()
    withOptions.d(emptySet())
}

/**
 * Makes the same calls as basicNoModifiersConfig in the same order, then adds n().
 */
@JvmField
val basicNoModifiersExtendedConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.i()
    withOptions.d(emptySet())
    withOptions.n()
}

@JvmField
val shortNamesNoModifiersConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.d(emptySet())
    withOptions.o(ClassifierNamePolicy.SHORT)
    withOptions.e(ParameterNameRenderingPolicy.ONLY_NON_SYNTHESIZED)
}

/**
 * Makes nine calls, the most of any lambda here: those of basicNoModifiersConfig, the SHORT
 * classifier policy, NONE rather than ONLY_NON_SYNTHESIZED for parameter names, and l, a, c, n and
 * h.
 */
@JvmField
val compactConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.i()
    withOptions.d(emptySet())
    withOptions.o(ClassifierNamePolicy.SHORT)
    withOptions.l()
    withOptions.e(ParameterNameRenderingPolicy.NONE)
    withOptions.a()
    withOptions.c()
    withOptions.n()
    withOptions.h()
}

@JvmField
val narrowModifiersConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.d(DescriptorRendererModifier.p)
}

@JvmField
val defaultModifiersConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.d(DescriptorRendererModifier.q)
}

@JvmField
val shortNamesConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.o(ClassifierNamePolicy.SHORT)
    withOptions.e(ParameterNameRenderingPolicy.ONLY_NON_SYNTHESIZED)
}

/**
 * Calls b() first, then uses FULLY_QUALIFIED classifier names where shortNamesConfig uses SHORT,
 * and passes the same q value as defaultModifiersConfig.
 */
@JvmField
val fullyQualifiedConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.b()
    withOptions.o(ClassifierNamePolicy.FULLY_QUALIFIED)
    withOptions.d(DescriptorRendererModifier.q)
}

// Stub types from builder inference are dropped
@JvmField
val _renderComputedType: (KotlinType) -> KotlinType? = { type ->
    if (type is StubTypeForBuilderInference) null else type
}

/**
 * Ignores the parameter and always yields an empty string; ellipsisParameterDefault is the same
 * mapper returning three dots.
 */
@JvmField
val emptyParameterDefault: (ValueParameterDescriptor) -> String = {
    ""
}

/**
 * Passes k a new value built from j()'s current contents plus the two FqNames entries q and r, so
 * entries already present are kept.
 */
@JvmField
val extendedFqNamesConfig: (DescriptorRendererOptions) -> Unit = { withOptions ->
    withOptions.k(withOptions.j() + listOf(
        StandardNames.FqNames.q,
        StandardNames.FqNames.r
    ))
}

/**
 * Returns its argument unchanged, so unlike _renderComputedType it never yields null, stub types
 * included.
 */
@JvmField
val identityType: (KotlinType) -> KotlinType = { it }

@JvmField
val ellipsisParameterDefault: (ValueParameterDescriptor) -> String = {
    "..."
}
