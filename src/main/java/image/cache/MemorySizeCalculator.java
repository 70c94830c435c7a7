/*
 * Gathers what memory sizing needs from a context: the activity service, display-based size
 * settings and a memory multiplier.
 */
package image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import content.ContentBinding;

public final class MemorySizeCalculator {

    public final ActivityManager activityManager;
    public final ContentBinding sizeConfig;
    /**
     * Fixed at class load: 4 below API 26, and 1 from API 26 on.
     */
    public static final int lowRamMultiplier = Build.VERSION.SDK_INT < 26 ? 4 : 1;
    public float memoryMultiplier;
    public final Context context;

    {
        // Runs before the constructor body, so the low-RAM check there can still override it.
        memoryMultiplier = (float) lowRamMultiplier;
    }

    public MemorySizeCalculator(Context context) {
        this.context= context;
        activityManager= (ActivityManager) context.getSystemService("activity");
        sizeConfig = new ContentBinding(context.getResources().getDisplayMetrics(), 10);
        if (Build.VERSION.SDK_INT >= 26 ) {
            // From API 26 on, a low-RAM device drops the multiplier to zero.
            if (activityManager.isLowRamDevice()) memoryMultiplier = 0.0f;
        }
    }
}
