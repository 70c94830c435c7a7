/*
 * Supplies the DFS neighbor function over callable member descriptors. A node's neighbors are the
 * collection its y() call returns, taken from the node itself or, when withOriginal is set, from
 * the descriptor returned by its a() call.
 */
package reflect.graph;

import java.util.Collection;

import kotlin.collections.EmptyList;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

public final class OverriddenNeighbors implements DFS.Neighbors {
    public final boolean withOriginal;

    public OverriddenNeighbors(boolean withOriginal){
        this.withOriginal = withOriginal;
    }
    @Override
    public final Iterable getNeighbors(Object node) {
        CallableMemberDescriptor callableMemberDescriptor =  (CallableMemberDescriptor)node;
        int marker = DescriptorUtilsKt.a;
        CallableMemberDescriptor cDesck = withOriginal ? (callableMemberDescriptor != null ? callableMemberDescriptor.a() : null) : callableMemberDescriptor;
        Collection collection;
        // A null descriptor or a null collection gives an empty list, so the traversal never
        // receives null.
        return cDesck != null && (collection = cDesck.y()) !=null ? collection : EmptyList.INSTANCE;
    }
}
