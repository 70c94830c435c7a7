/*
 * Keeps a members list and, on each computeMemberScope call, builds a new E5.d_2 from that list
 * with fixed arguments, whatever hasInterfaceTable says.
 */
package rentera.storage;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

public final class EmptyScope extends ClassStorageBase {
  public final EmptyList members;

  public EmptyScope(LockBasedStorageManager storageManager, Function0 containerFqName, EmptyList members) {
    super(storageManager, containerFqName);
    this.members = members;
  }

  @Override
  public final E5.d_2 computeMemberScope(boolean hasInterfaceTable) {
    return new E5.d_2(8, members, false);
  }
}
