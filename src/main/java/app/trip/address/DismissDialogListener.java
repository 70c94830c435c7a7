/*
 * Closes the dialog it is attached to. Every index, 0 through 8 and any other value, reaches the
 * same dismiss call, and the pressed button passed in which is ignored. One listener class can
 * therefore be attached to many dialogs and buttons with identical behavior.
 */
package app.trip.address;

import android.content.DialogInterface;

import com.prinovik.talvevex.ui.PlacesActivity;
import com.prinovik.welsario.RetrieveWalletListActivity;

// Dialog button listener that only dismisses the dialog.
public final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Set once at construction; it selects a switch branch but not the outcome.
     */
    public final int index;

    public DismissDialogListener(int index) {
        this.index = index;
    }

    /**
     * Positive, negative and neutral buttons are treated alike, and dismissing also fires the
     * dialog's dismiss listener if one is set.
     */
    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (index) {
            case 0: {
                dialog.dismiss();
                return;
            }
            case 1: {
                dialog.dismiss();
                return;
            }
            case 2: {
                dialog.dismiss();
                return;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                int i = PlacesActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            case 5: {
                dialog.dismiss();
                return;
            }
            case 6: {
                int i11 = RetrieveWalletListActivity.DEFAULT_FLAG4;
                dialog.dismiss();
                return;
            }
            case 7: {
                dialog.dismiss();
                return;
            }
            case 8: {
                dialog.dismiss();
                return;
            }
            default: {
                dialog.dismiss();
                return;
            }
        }
    }
}
