package fonts

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Typefaces from the app's font assets, loaded once per path. A font missing from the assets
 * leaves the default typeface.
 */
object FontUtils {
    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun getTypeface(context: Context, assetPath: String): Typeface = synchronized(cache) {
        cache.getOrPut(assetPath) {
            try {
                Typeface.createFromAsset(context.assets, assetPath)
            } catch (e: RuntimeException) {
                Log.w("FontUtils", "Font asset not found: $assetPath")
                Typeface.DEFAULT
            }
        }
    }

    /** Sets the typeface of a text view, or of every text view inside a layout. */
    @JvmStatic
    fun setTypeface(view: View, typeface: Typeface) {
        when (view) {
            is TextView -> view.typeface = typeface
            is ViewGroup -> for (i in 0 until view.childCount) setTypeface(view.getChildAt(i), typeface)
        }
    }
}
