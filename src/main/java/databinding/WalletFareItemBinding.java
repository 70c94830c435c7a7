/*
 * Binds the wallet_fare_item layout to typed references: inflate creates the view tree from the
 * layout resource and passes it to bind. bind finds four text views under the LinearLayout root
 * (fare_title, fare_description, slot and fare_collected) and builds the instance through the
 * private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout wallet_fare_item, in the form view binding generates. */
public final class WalletFareItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView fareTitle;

    @NonNull
    public final TextView fareDescription;

    @NonNull
    public final TextView slot;

    @NonNull
    public final TextView fareCollected;

    private WalletFareItemBinding(@NonNull LinearLayout rootView, @NonNull TextView fareTitle, @NonNull TextView fareDescription, @NonNull TextView slot, @NonNull TextView fareCollected) {
        this.rootView = rootView;
        this.fareTitle = fareTitle;
        this.fareDescription = fareDescription;
        this.slot = slot;
        this.fareCollected = fareCollected;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletFareItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletFareItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only lends layout parameters; attaching is a separate addView,
        // so the views are found from root either way.
        View root = inflater.inflate(R.layout.wallet_fare_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletFareItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order and stop at the first absent view; id then still holds that
        // view's ID, which the code after the block turns into the exception message.
        missingId: {
            id = R.id.fare_title;
            TextView fareTitle = ViewBindings.findChildViewById(rootView, id);
            if (fareTitle == null) {
                break missingId;
            }

            id = R.id.fare_description;
            TextView fareDescription = ViewBindings.findChildViewById(rootView, id);
            if (fareDescription == null) {
                break missingId;
            }

            id = R.id.slot;
            TextView slot = ViewBindings.findChildViewById(rootView, id);
            if (slot == null) {
                break missingId;
            }

            id = R.id.fare_collected;
            TextView fareCollected = ViewBindings.findChildViewById(rootView, id);
            if (fareCollected == null) {
                break missingId;
            }

            // Needs the inflated root to be a LinearLayout; any other root type fails the cast.
            return new WalletFareItemBinding((LinearLayout) rootView, fareTitle, fareDescription, slot, fareCollected);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException; for example, a layout without
        // fare_collected gives a message ending in that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
