/*
 * Supplies the DFS neighbor function over value parameters. A node's neighbors are built by
 * calling y() on it and mapping each element of that result through a(), keeping the source's
 * iteration order.
 */
package reflect.graph;

import java.util.ArrayList;

import collections.CollectionUtils;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.utils.DFS;

public final class ParameterNeighbors implements DFS.Neighbors {

    /**
     * Holds no state, so one shared instance can serve every traversal.
     */
    public static final ParameterNeighbors instance = new ParameterNeighbors();

    /**
     * Gets the neighbors of the given value parameter node.
     */
    @Override
    public final Iterable getNeighbors(Object node) {
        CallableDescriptor descriptor = (ValueParameterDescriptor) node;
        int marker = DescriptorUtilsKt.a;
        Iterable list = (Iterable) descriptor.y();
        // The capacity only sets the starting size; the loop below still adds every element of the
        // source.
        ArrayList result = new ArrayList(CollectionUtils.collectionSize(list));
        for (ValueParameterDescriptor item : (Iterable<ValueParameterDescriptor>) list) {
            result.add(item.a());
        }
        return result;
    }

}
