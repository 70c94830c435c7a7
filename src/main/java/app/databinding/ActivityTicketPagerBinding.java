/*
 * Gives typed access to the ticket pager layout's views: a RelativeLayout root and one required
 * close button. A caller either calls inflate, which inflates activity_ticket_pager and passes the
 * result to bind, or calls bind directly on a view it inflated itself. bind looks the close button
 * up and throws NullPointerException if it is absent, so a binding it returns always holds both
 * views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout activity_ticket_pager, in the form view binding generates. */
public final class ActivityTicketPagerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView closeButton;

    /**
     * Public, so a caller can also build the binding from views it already holds, skipping bind's
     * lookup; the arguments are stored as given.
     */
    public ActivityTicketPagerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTicketPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is not attached
        // anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTicketPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params for the root;
        // attaching is done by hand below, and attachToParent true with a null parent fails on
        // addView.
        View root = inflater.inflate(R.layout.activity_ticket_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTicketPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set before the lookup so that after the break it still holds the id of the
            // view that was not found.
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            return new ActivityTicketPagerBinding((RelativeLayout) rootView, closeButton);
        }
        // getResourceName turns the numeric id into its full resource name (package:type/entry),
        // so the exception message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
