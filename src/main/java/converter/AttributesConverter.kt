package converter

import app.ticketing.AttributeBundle
import app.ticketing.AttributeBundleToken
import com.google.gson.Gson

/**
 * Room converters of a wallet item's attributes: the AttributeBundle is stored as its JSON text.
 */
object AttributesConverter {

    /** The stored JSON text back as a bundle; a NULL column gives null. */
    @JvmStatic
    fun toAttributes(json: String?): AttributeBundle? =
        if (json == null) null else Gson().fromJson<AttributeBundle?>(json, AttributeBundleToken().type)

    /** The bundle as stored in the column; null stays null. */
    @JvmStatic
    fun fromAttributes(attributes: AttributeBundle?): String? =
        if (attributes == null) null else Gson().toJson(attributes)
}
