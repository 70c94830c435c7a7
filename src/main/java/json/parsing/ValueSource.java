/*
 * Exposes an adapter factory and an item list looked up by index.
 */
package json.parsing;

import java.util.ArrayList;

public interface ValueSource {
    AdapterFactory getFactory();

    ArrayList getItems(int index);
}
