/*
 * Function reference to Sequence.iterator that turns a Sequence into its iterator; the companion
 * holds one shared instance.
 */
package app.launch

import kotlin.jvm.internal.FunctionReferenceImpl

class SequenceIteratorRef(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(obj: Any?): Any? {
        val sequence = obj as Sequence<*>
        return sequence.iterator()
    }

    companion object {
        /**
         * Arity 1 with the JVM signature of iterator(), so reflection on this reference reports
         * Sequence.iterator.
         */
        @JvmField
        val iteratorRef = SequenceIteratorRef(1, Sequence::class.java, "iterator", "iterator()Ljava/util/Iterator;", 0)
    }
}
