/*
 * Factory that returns a new DefaultAdapter on every call.
 */
package json.parsing;

import adapters.Adapter;
import adapters.DefaultAdapter;

public final class DefaultAdapterFactory extends AdapterFactory {

	@Override
	public final Adapter createAdapter() {
		return new DefaultAdapter();
	}

}
