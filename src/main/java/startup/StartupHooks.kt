package startup

import android.app.Activity
import app.fileutil.FontFileUtils

/** What every screen runs once its first fragment is set up: the app's fonts. */
object StartupHooks {
    @JvmStatic
    fun onActivityCreated(activity: Activity) {
        FontFileUtils.applyFonts(activity)
    }
}
