/*
 * Pairs a qualified name with a computation, but equality and hashing use only the name, so keys
 * with the same name match in a hash map whatever computation each carries.
 */
package rentera.storage;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class CacheKey {
  public final FqName fqName;
  public final Function0 computation;

  public CacheKey(FqName fqName, Function0 computation) {
    this.fqName = fqName;
    this.computation = computation;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CacheKey cacheKey = (CacheKey) o;

    if (!fqName.equals(cacheKey.fqName)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return fqName.hashCode();
  }
}
