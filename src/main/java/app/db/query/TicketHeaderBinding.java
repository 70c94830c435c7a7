/*
 * Gives typed access to the ticket header: a RelativeLayout root with a help image and a title
 * text. inflate builds the tree and hands it to bind. bind resolves the two children by id and
 * constructs the binding only when both are present, otherwise it throws naming the first missing
 * one.
 */
package app.db.query;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout ticket_header, in the form view binding generates. */
public final class TicketHeaderBinding implements ViewBinding {
    /**
     * Returned by getRoot with its concrete RelativeLayout type, so callers need no cast.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView helpButton;

    @NonNull
    public final TextView titleText;

    /**
     * Private, reached only from bind after both lookups succeeded, so neither public field is
     * null.
     */
    private TicketHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView helpButton, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.helpButton = helpButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TicketHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TicketHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView after inflation so that the returned view is the header
        // root and not the parent.
        View root = inflater.inflate(R.layout.ticket_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TicketHeaderBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the current lookup, so after a break it identifies exactly which child was
        // missing.
        missingId: {
            id = R.id.help_button;
            ImageView helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            // Checked second, so if both views are missing, the error names help_button.
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // A root that is not a RelativeLayout makes this cast throw ClassCastException.
            return new TicketHeaderBinding((RelativeLayout) rootView, helpButton, titleText);
        }
        // Converts the numeric id to its resource name for a readable exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
