package rentera.storage;

import kotlin.jvm.functions.Function1;

// Runs the computation held by a cache key.
public final class ScopeInvoker implements Function1 {
  public ScopeInvoker() {
  }

  /**
   * The key must be a CacheKey or the cast throws. The computation runs again on every call.
   */
  @Override
  public final Object invoke(Object key) {
    return ((CacheKey) key).computation.invoke();
  }
}
