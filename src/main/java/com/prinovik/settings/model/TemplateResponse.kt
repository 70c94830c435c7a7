package com.prinovik.settings.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The ID-card template of a customer: the background image (base 64), the photo on record, the
 * place of the portrait on the card and the texts drawn on it.
 */
@Keep
data class TemplateResponse(
    @SerializedName("template64")
    var template64: String? = null,
    @SerializedName("existingPhoto")
    var existingPhoto: String? = null,
    @SerializedName("portrait")
    var portrait: Portrait? = null,
    @SerializedName("text")
    var text: List<Text>? = null
) {
    /** The portrait's box on the card, in template pixels. */
    @Keep
    data class Portrait(
        @SerializedName("x")
        var x: Int = 0,
        @SerializedName("y")
        var y: Int = 0,
        @SerializedName("width")
        var width: Int = 0,
        @SerializedName("height")
        var height: Int = 0
    )

    /** One label / value pair; a position of -1 leaves that part out. */
    @Keep
    data class Text(
        @SerializedName("label")
        var label: String = "",
        @SerializedName("labelX")
        var labelX: Int = -1,
        @SerializedName("labelY")
        var labelY: Int = -1,
        @SerializedName("labelColor")
        var labelColor: String? = null,
        @SerializedName("labelFont")
        var labelFont: String? = null,
        @SerializedName("labelFontSize")
        var labelFontSize: Int = 0,
        @SerializedName("value")
        var value: String = "",
        @SerializedName("valueX")
        var valueX: Int = -1,
        @SerializedName("valueY")
        var valueY: Int = -1,
        @SerializedName("valueColor")
        var valueColor: String? = null,
        @SerializedName("valueFont")
        var valueFont: String? = null,
        @SerializedName("valueFontSize")
        var valueFontSize: Int = 0
    )
}
