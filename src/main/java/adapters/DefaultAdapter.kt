package adapters

/** The adapter DefaultAdapterFactory makes. */
class DefaultAdapter : Adapter
