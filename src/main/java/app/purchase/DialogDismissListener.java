/*
 * Dismisses the dialog whichever button is pressed, for every action code. Cases 0 to 28 and the
 * default branch all end in dismiss(), and the which index is never read. Cases 3, 4 and 9 to 12
 * first read a static value from a login or auto-buy activity class, and the rest go straight to
 * dismiss. The listener holds only its final action code, so one instance per code can serve
 * several dialogs.
 */
package app.purchase;

import android.content.DialogInterface;

import com.prinovik.authentication.login.GBiometricLoginActivity;
import com.prinovik.authentication.login.GLoginActivity;
import com.prinovik.autobuy.GFAutoBuySettingActivity;

/**
 * Shared DialogInterface.OnClickListener for "dismiss on any button press".
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * Set by the creator; any value outside 0 to 28 goes to the default branch, which acts the
     * same as the numbered cases.
     */
    public final int action;

    public DialogDismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The outcome never depends on action, since each branch ends in dismiss(). To give one
        // caller different behavior, edit only that caller's case.
        switch (action) {
            case 0:
                // Closes the dialog whether the positive, negative or neutral button fired the
                // click.
                dialog.dismiss();
                break;
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                int value = GBiometricLoginActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 4:
                int value2 = GLoginActivity.DEFAULT_STATE;
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 9:
                // Cases 9 to 12 read the same auto-buy value and then dismiss, so they behave the
                // same as each other.
                int value3 = GFAutoBuySettingActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 10:
                int value4 = GFAutoBuySettingActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 11:
                int value5 = GFAutoBuySettingActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 12:
                int value6 = GFAutoBuySettingActivity.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 13:
                dialog.dismiss();
                break;
            case 14:
                dialog.dismiss();
                break;
            case 15:
                dialog.dismiss();
                break;
            case 16:
                dialog.dismiss();
                break;
            case 17:
                dialog.dismiss();
                break;
            case 18:
                dialog.dismiss();
                break;
            case 19:
                dialog.dismiss();
                break;
            case 20:
                dialog.dismiss();
                break;
            case 21:
                dialog.dismiss();
                break;
            case 22:
                dialog.dismiss();
                break;
            case 23:
                dialog.dismiss();
                break;
            case 24:
                dialog.dismiss();
                break;
            case 25:
                dialog.dismiss();
                break;
            case 26:
                dialog.dismiss();
                break;
            case 27:
                dialog.dismiss();
                break;
            case 28:
                dialog.dismiss();
                break;
            // Covers codes the switch does not list, so a new code needs its own case only if it
            // must act differently.
            default:
                dialog.dismiss();
                break;
        }
    }
}
