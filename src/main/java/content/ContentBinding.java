package content;

import android.util.DisplayMetrics;

/**
 * The screen's display metrics, which the memory size calculation sizes its caches by (so many
 * screens' worth of pixels); kind tells which of the merged holders this instance is.
 */
public final class ContentBinding {
    public final DisplayMetrics displayMetrics;
    public final int kind;

    public ContentBinding(DisplayMetrics displayMetrics, int kind) {
        this.displayMetrics = displayMetrics;
        this.kind = kind;
    }
}
