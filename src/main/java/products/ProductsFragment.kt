package products

/**
 * Field encoding of the ticket barcode payload (BarcodeBitmapGenerator): the fields are written
 * one after another with no separator, each at a fixed width, so a reader finds every field by
 * its position.
 */
object ProductsFragment {

    /**
     * [value] as exactly [width] characters: shorter values are right-aligned and padded with
     * '0' on the left, longer ones keep their first [width] characters; null counts as empty.
     */
    @JvmStatic
    fun encodeField(width: Int, value: String?): CharArray {
        val text = value ?: ""
        val fitted = if (text.length >= width) text.substring(0, width) else text.padStart(width, '0')
        return fitted.toCharArray()
    }

    /** A number as upper-case hexadecimal digits (0 gives "0", 71 gives "47"). */
    @JvmStatic
    fun formatNumber(value: Long): String {
        return java.lang.Long.toHexString(value).uppercase()
    }

    /**
     * [text] filled up at its end with [fill] to the next multiple of [lineLength] characters, so
     * the passcode always fills whole lines of the fixed length (103 characters become 128).
     */
    @JvmStatic
    fun wrapLines(text: String, lineLength: Int, fill: Char): String {
        val remainder = text.length % lineLength
        if (remainder == 0 && text.isNotEmpty()) {
            return text
        }
        return text.padEnd(text.length + (lineLength - remainder), fill)
    }
}
