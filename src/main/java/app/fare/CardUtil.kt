package app.fare

/** Card texts of the passes wallet screen. */
object CardUtil {

    /**
     * The wallet's card line: the card type, then the card id masked to its last four characters
     * ("Card-Based **** 1234"); an id of four characters or fewer is shown as it is.
     */
    @JvmStatic
    fun formatCardText(cardId: String, type: String): String {
        val shown = if (cardId.length > 4) "**** " + cardId.takeLast(4) else cardId
        return "$type $shown"
    }
}
