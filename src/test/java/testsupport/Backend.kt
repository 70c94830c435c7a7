package testsupport

import backendstub.StandIn

/** The backend stand-in's own state, as the JVM's one stand-in (not the sandbox's copy) holds it. */
object Backend {
    /** The stand-in's state; started first if this JVM has not started it yet. */
    fun store(): Any {
        val standIn = ClassLoader.getSystemClassLoader().loadClass(StandIn::class.java.name).getMethod("ensureStarted").invoke(null)
        return standIn.javaClass.getMethod("store").invoke(standIn)
    }

    private fun call(name: String, vararg args: Any): Any? =
        store().let { s -> s.javaClass.methods.first { it.name == name }.invoke(s, *args) }

    fun reset() { call("reset") }
    fun orderStatus(orderId: Long): String? = call("orderStatus", orderId) as String?
    fun orderDue(orderId: Long): Double = call("orderDue", orderId) as Double
    fun contentStatus(identifier: String): String? = call("contentStatus", identifier) as String?
    fun markOrderPaid(orderId: Long): Boolean = call("markOrderPaid", orderId) as Boolean
    fun subscriptionStatuses(email: String): List<*> = call("subscriptionStatuses", email) as List<*>
}
