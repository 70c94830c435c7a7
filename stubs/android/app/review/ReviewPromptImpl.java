// Stand-in: the review flow's internals are not public in Play In-App Review (com.google.android.play:review); this stands for its review info (the
// confirmation intent of the review flow, or a no-op review when none may be shown).
package app.review;

import android.app.PendingIntent;

public final class ReviewPromptImpl {
    public final PendingIntent pendingIntent;
    public final boolean isNoOp;

    public ReviewPromptImpl(PendingIntent pendingIntent, boolean isNoOp) {
        this.pendingIntent = pendingIntent;
        this.isNoOp = isNoOp;
    }
}
