/*
 * Handles clicks on the trip map fragment. The mode fixed at construction picks one of three
 * actions: open the address search when the network check passes, ask the fragment for the device
 * location, or, for any other mode, open the trip plan. Both screen changes swap the fragment in
 * the same container and push the change onto the back stack.
 */
package app.trip.address;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.AppUtils2;
import app.wallet2.DialogClickListener;

import com.prinovik.R;

// Click listener for the trip map; the mode selects the address search, the device location or the options screen.
public final class FragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final TripMapFragment fragment;

    public FragmentClickListener(TripMapFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        TripMapFragment f = this.fragment;
        switch (mode) {
            case 0: {
                // Without a network the search screen is not opened, and an alert with a single
                // negative button is shown instead.
                if (AppUtils2.INSTANCE.isNetworkAvailable(f)) {
                    // requireActivity throws if the fragment is detached, so this relies on the
                    // click arriving while it is attached.
                    FragmentManager fragmentManager = f.requireActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_content, new AddressSearchFragment(), null);
                    // Putting the transaction on the back stack lets Back restore the map.
                    transaction.addToBackStack(null);
                    // commit schedules the change; it runs on a later main-thread pass, not before
                    // this method returns.
                    transaction.commit();
                    return;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(f.getContext());
                    builder.setTitle(f.getResources().getString(2131886204)).setMessage(f.getResources().getString(2131886456)).setNegativeButton(2131886265, new DialogClickListener(29));
                    builder.create().show();
                    return;
                }
            }
            case 1: {
                f.getDeviceLocation();
                return;
            }
            default: {
                // Any mode other than 0 and 1 lands here.
                FragmentManager fragmentManager = f.requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_content, new TripPlanFragment(), null);
                transaction.addToBackStack(null);
                transaction.commit();
                return;
            }
        }
    }
}
