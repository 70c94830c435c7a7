package fonts

import android.content.Context
import android.graphics.Typeface
import android.util.Log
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

    @JvmStatic
    fun setTypeface(view: TextView, typeface: Typeface) {
        view.typeface = typeface
    }
}
