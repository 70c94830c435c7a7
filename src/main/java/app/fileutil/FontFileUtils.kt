package app.fileutil

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.core.graphics.TypefaceCompatUtil
import androidx.emoji2.text.EmojiCompat
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import java.nio.ByteBuffer
import java.util.Hashtable

/** Fonts and the QR matrix of the tickets. */
object FontFileUtils {

    /**
     * Sets up the app's emoji font for the screens (EmojiCompat with the default font
     * provider); once set up, later calls do nothing.
     */
    @JvmStatic
    fun applyFonts(activity: Activity) {
        try {
            EmojiCompat.get()
        } catch (notInitialized: IllegalStateException) {
            EmojiCompat.init(activity.applicationContext)
        }
    }

    /** The QR code of [contents] as a width x height matrix. */
    @JvmStatic
    fun encodeMatrix(contents: String, height: Int, width: Int, hints: Hashtable<EncodeHintType, Any>): BitMatrix =
        MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints)

    /** The font file behind [uri] mapped into memory, or null when it cannot be opened. */
    @JvmStatic
    fun mapFile(context: Context, uri: Uri): ByteBuffer? = TypefaceCompatUtil.mmap(context, null, uri)
}
