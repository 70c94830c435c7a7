/*
 * Adapts one of several function-like targets to a LiveData Observer, with the integer mode
 * choosing the cast and the action. Mode 0 treats each value as a checkout response and opens the
 * done screen from the target fragment, while every other mode simply invokes the target with the
 * value. getFunctionDelegate exposes the wrapped function, and equals and hashCode are built on
 * it. The mode must match the target's runtime type, or the casts throw ClassCastException.
 */
package app.purchase

import android.net.Uri
import android.os.Bundle
import com.prinovik.base.model.BaseResponse
import kotlin.jvm.internal.Lambda
import app.launch.WalletUiLambda
import app.launch.RouteStopMapper

// LiveData observer that forwards each change to the function target selected by mode.
class ObserverAdapter(val target: Any, val mode: Int) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {
    /**
     * Wraps a plain one-argument function in mode 4. The argument must be a Lambda subclass at
     * runtime, or this cast fails during construction.
     */
    constructor(function: kotlin.jvm.functions.Function1<Any?, kotlin.Unit>) : this(function as Lambda<*>, 4)
    /**
     * In every mode except 0 the delegate is the target itself.
     */
    override fun getFunctionDelegate(): kotlin.Function<*> =
        when (this.mode) {
            // Each call creates a new bound reference to the fragment's loadDoneScreen. Equality
            // in mode 0 therefore depends on function references comparing by receiver, owner,
            // name and signature rather than by identity.
            0 -> kotlin.jvm.internal.FunctionReferenceImpl(1, this.target as app.purchase.CheckoutFragment, app.purchase.CheckoutFragment::class.java, "loadDoneScreen", "loadDoneScreen(Lcom/prinovik/base/model/BaseResponse;)V", 0)
            1 -> this.target as WalletUiLambda
            2 -> this.target as WalletUiLambda
            3 -> this.target as WalletUiLambda
            4 -> this.target as Lambda<*>
            5 -> this.target as WalletUiLambda
            6 -> this.target as WalletUiLambda
            7 -> this.target as WalletUiLambda
            8 -> this.target as kotlin.jvm.functions.Function1<Any?, *>
            9 -> this.target as RouteStopMapper
            else -> this.target as WalletUiLambda
        }

    override fun onChanged(value: Any?) {
        when (this.mode) {
            0 -> {
                // The cast fails if anything other than a BaseResponse is posted in mode 0.
                val response = value as BaseResponse
                val fragment = this.target as CheckoutFragment
                val doneFragment = PaymentWebFragment()
                val bundle = Bundle()
                // On failure the error message is appended to the data
                bundle.putString("INTENT_DATA", if (response.success) fragment.getThankYouUrl() else fragment.getThankYouUrl() + "&em=" + Uri.encode(response.message))
                // Example: a thank-you URL ending in "?id=7" with the message "Card declined"
                // becomes "?id=7&em=Card%20declined". On success the URL is passed on unchanged.
                doneFragment.arguments = bundle
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the change arrives.
                val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(2131362058, doneFragment, null)
                // Adding the replacement to the back stack lets Back return to the checkout
                // screen. Commit schedules the transaction rather than running it immediately.
                transaction.addToBackStack(null)
                transaction.commit()
                // Loading is cleared once the commit is scheduled, whatever the success flag.
                fragment.viewModel.loadingState.value = false
            }
            1 -> (this.target as WalletUiLambda).invoke(value)
            2 -> (this.target as WalletUiLambda).invoke(value)
            3 -> (this.target as WalletUiLambda).invoke(value)
            // The secondary constructor stored the target as a Lambda, so it is cast back to a
            // one-argument function before being invoked.
            4 -> ((this.target as Lambda<*>) as kotlin.jvm.functions.Function1<Any?, *>).invoke(value)
            5 -> (this.target as WalletUiLambda).invoke(value)
            6 -> (this.target as WalletUiLambda).invoke(value)
            7 -> (this.target as WalletUiLambda).invoke(value)
            8 -> (this.target as kotlin.jvm.functions.Function1<Any?, *>).invoke(value)
            9 -> (this.target as RouteStopMapper).invoke(value)
            else -> (this.target as WalletUiLambda).invoke(value)
        }
    }

    /**
     * Only objects that are both an Observer and a FunctionAdapter can match. Mode 0 compares
     * delegates, and the other modes compare this target with whatever the other object exposes as
     * its delegate.
     */
    override fun equals(other: Any?) = when (mode) {
            0 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && functionDelegate == other.functionDelegate
            1 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
            2 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
            3 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
            4 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as Lambda<*>).equals(other.functionDelegate)
            5 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
            6 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
            7 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
            8 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as kotlin.jvm.functions.Function1<Any?, *>).equals(other.functionDelegate)
            9 -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as RouteStopMapper).equals(other.functionDelegate)
            else -> other is androidx.lifecycle.Observer<*> && other is kotlin.jvm.internal.FunctionAdapter && (target as WalletUiLambda).equals(other.functionDelegate)
        }
    /**
     * Mirrors equals so that equal adapters share a hash. Mode 0 hashes the delegate, and every
     * other mode hashes the target, which is also its delegate.
     */
    override fun hashCode() = when (mode) {
            0 -> functionDelegate.hashCode()
            1 -> (target as WalletUiLambda).hashCode()
            2 -> (target as WalletUiLambda).hashCode()
            3 -> (target as WalletUiLambda).hashCode()
            4 -> (target as Lambda<*>).hashCode()
            5 -> (target as WalletUiLambda).hashCode()
            6 -> (target as WalletUiLambda).hashCode()
            7 -> (target as WalletUiLambda).hashCode()
            8 -> (target as kotlin.jvm.functions.Function1<Any?, *>).hashCode()
            9 -> (target as RouteStopMapper).hashCode()
            else -> (target as WalletUiLambda).hashCode()
        }
}
