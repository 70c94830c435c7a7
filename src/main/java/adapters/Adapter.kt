package adapters

/** A JSON value adapter as the json.parsing factories make them. */
interface Adapter
