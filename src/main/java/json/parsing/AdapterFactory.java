/*
 * Base for factories that each produce an Adapter on demand.
 */
package json.parsing;

import adapters.Adapter;

abstract public class AdapterFactory {

    public abstract Adapter createAdapter();

}
