package app.subscription.data

import H7.r_2
import app.repository.flow.FlowTransformer

class ListMapAction(private val processor:r_2) {
    /**
     * Pairs processor with the list, which may be null, in a new FlowTransformer.
     */
    suspend operator fun invoke(x: List<Any?>?) = FlowTransformer(processor,x)
}
