/*
 * Forbids null results from the superclass's map-backed lookup, which is given a storage manager,
 * a concurrent map and a compute function. invoke returns what the superclass yields for the key,
 * and throws IllegalStateException when that is null.
 */
package rentera.storage;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;
import kotlin.reflect.jvm.internal.impl.storage.MemoizedFunctionToNotNull;

public final class NotNullMemoizedMap extends kotlin.reflect.jvm.internal.impl.storage.d_2 implements MemoizedFunctionToNotNull {
  public NotNullMemoizedMap(LockBasedStorageManager storageManager, ConcurrentHashMap map, Function1 compute) {
    super(storageManager, map, compute);
  }

  @Override
  public final Object invoke(Object key) {
    Object result = super.invoke(key);
    if (result == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "kotlin/reflect/jvm/internal/impl/storage/LockBasedStorageManager$MapBasedMemoizedFunctionToNotNull", "invoke"));
    }
    return result;
  }
}
