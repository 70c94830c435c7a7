/*
 * Responds to touches on the address search fragment by setting its retry count from the index
 * chosen at construction.
 */
package app.trip.address;

import android.view.MotionEvent;
import android.view.View;

import com.prinovik.talvevex.models.Default;

import app.state.AppState;

// Touch listener that records which field of the address search was touched.
public final class TouchStateListener implements View.OnTouchListener {
    public final int index;
    public final AddressSearchFragment owner;

    public TouchStateListener(int index, AddressSearchFragment owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        AddressSearchFragment f = this.owner;
        switch (index) {
            case 0: {
                Default defaults = AppState.getDefaults();
                // Index 0 sets 1; any other index sets 2.
                f.setRetryCount(1);
                // Returning false leaves the event unconsumed, so the view still handles the touch
                // itself.
                return false;
            }
            default: {
                Default defaults = AppState.getDefaults();
                f.setRetryCount(2);
                return false;
            }
        }
    }
}
