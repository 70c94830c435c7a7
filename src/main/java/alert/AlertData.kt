/*
 * Holds an optional title and a required message for an alert.
 */
package alert

data class AlertData(
    val title: String?,
    val message: String
)
