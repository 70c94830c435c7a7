/*
 * Handles dialog buttons for the home activity by calling back into it. The action fixed at
 * construction picks the handler, and the dialog is dismissed on every branch.
 */
package app.trip.address;

import android.content.DialogInterface;

import com.prinovik.talvevex.ui.GFHomeActivity;

import androidx.core.app.ActivityCompat;

// Dialog button listener for the home screen; the action selects which handler runs.
public final class HomeDialogListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final com.prinovik.talvevex.ui.GFHomeActivity activity;

    public HomeDialogListener(com.prinovik.talvevex.ui.GFHomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        com.prinovik.talvevex.ui.GFHomeActivity a = this.activity;
        // Action 0 subscribes to notification topics, 1 logs out, 2 closes the activity, and any
        // other value asks for the notification permission.
        switch (action) {
            case 0: {
                int i = GFHomeActivity.DEFAULT_INDEX;
                a.subscribeToNotificationTopics();
                dialog.dismiss();
                return;
            }
            case 1: {
                int i10 = GFHomeActivity.DEFAULT_INDEX;
                a.logOutSafely();
                dialog.dismiss();
                return;
            }
            case 2: {
                int i11 = GFHomeActivity.DEFAULT_INDEX;
                // The dialog is dismissed before finish, so it closes while its activity is still
                // running.
                dialog.dismiss();
                a.finish();
                return;
            }
            default: {
                int i12 = GFHomeActivity.DEFAULT_INDEX;
                // The result arrives in the activity's permission callback with request code 2, so
                // the handler there must match that code.
                ActivityCompat.requestPermissions(a, new String[]{"android.permission.POST_NOTIFICATIONS"}, 2);
                dialog.dismiss();
                return;
            }
        }
    }
}
