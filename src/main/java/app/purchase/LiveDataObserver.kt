package app.purchase

import androidx.lifecycle.Observer

/**
 * Observer that hands every value to a function. The first argument is only the call site's tag
 * (an int kind, or the LiveData being observed); it does not change what the observer does.
 */
class LiveDataObserver<T>(
    @JvmField val source: Any?,
    private val function: (T) -> Unit
) : Observer<T> {

    /** An observer that only hands the values to [function]. */
    constructor(function: (T) -> Unit) : this(null, function)
    override fun onChanged(value: T) {
        function(value)
    }
}
