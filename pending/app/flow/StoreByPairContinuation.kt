/*
 * Keeps the suspended state of FragmentWebViewBinding.storeByPair; on resumption it records the
 * result and calls storeByPair again with itself, so that function continues from the saved label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import app.db.query.FragmentWebViewBinding
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")
class StoreByPairContinuation(@JvmField val outer: FragmentWebViewBinding, completion: ContinuationImpl?) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this frame as being resumed
        label = label or Int.MIN_VALUE
        // Both arguments are null because the suspended call reads its state back from this frame.
        return FragmentWebViewBinding.storeByPair(outer, null, null, this)
    }
}
