/*
 * Holds a set of flags; EMPTY is one shared holder whose set is empty.
 */
package app.state

import java.util.LinkedHashMap

class FlagHolder(val flags: Set<Any>) {
    init {
        LinkedHashMap<Any, Any>()
    }

    companion object
    {
        val EMPTY: FlagHolder = FlagHolder(emptySet())
    }
}
