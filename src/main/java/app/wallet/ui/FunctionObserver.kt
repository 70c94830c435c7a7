/*
 * Adapts a one-argument function into a lifecycle Observer that passes each changed value straight
 * to it. Every kind branch in each method does the same thing, so kind has no effect on behaviour.
 */
package app.wallet.ui

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(
    val kind: Int,
    val function: Function1<Any?, Any?>
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        when (kind)
        {
            0 -> function.invoke(value)

            1 -> function.invoke(value)

            2 -> function.invoke(value)

            else -> function.invoke(value)
        }
    }

    override fun getFunctionDelegate(): Function<*> =
        when (kind)
        {
            0 -> function

            1 -> function

            2 -> function

            else -> function
        }


    override fun equals(other: Any?): Boolean {
        // Equality goes through the other side's functionDelegate, so two observers wrapping the
        // same function compare equal whatever their kind. The hashCode method uses the function
        // alone, which keeps it consistent with this.
        if (other is Observer<*> && other is FunctionAdapter) {
            when (kind)
            {
                0 -> return function == other.functionDelegate

                1 -> return function == other.functionDelegate

                2 -> return function == other.functionDelegate

                else -> return function == other.functionDelegate
            }
        }
        return false
    }

    override fun hashCode(): Int {
        when (kind)
        {
            0 -> return function.hashCode()

            1 -> return function.hashCode()

            2 -> return function.hashCode()

            else -> return function.hashCode()
        }
    }
}
