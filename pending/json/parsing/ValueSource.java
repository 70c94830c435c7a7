package json.parsing;

import java.util.ArrayList;

import adapters.AdapterProvider;

/**
 * Supplies an adapter provider and the item list for an index.
 */
public interface ValueSource {
    AdapterProvider getFactory();

    ArrayList getItems(int index);
}
