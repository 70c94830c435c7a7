/*
 * Handles a click on the home activity by acting on that activity. The action code fixed at
 * construction picks the branch, and the clicked view is not consulted.
 */
package app.trip.address;

import android.content.Intent;
import android.view.View;

import com.prinovik.carddetails.AccountInformationActivity;
import com.prinovik.talvevex.ui.GFHomeActivity;

// Click listener for the home screen; the action selects between going back and opening the account information.
public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final com.prinovik.talvevex.ui.GFHomeActivity activity;

    public ButtonClickListener(com.prinovik.talvevex.ui.GFHomeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        com.prinovik.talvevex.ui.GFHomeActivity a = this.activity;
        // Only 0 goes back; every other code, not just 1, opens the account screen.
        switch (action) {
            case 0: {
                int i10 = GFHomeActivity.DEFAULT_INDEX;
                a.onBackPressed();
                return;
            }
            default: {
                int i11 = GFHomeActivity.DEFAULT_INDEX;
                // The activity serves as the Intent's context and the target class is named
                // explicitly, so no intent resolution is involved.
                a.startActivity(new Intent(a, AccountInformationActivity.class));
                return;
            }
        }
    }
}
