/*
 * Gives typed access to the views of layout activity_ticket_brt_pass, including the binding of an
 * included ticket header. inflate inflates the layout without attaching it and passes the root to
 * bind. bind looks up eight views in a fixed order and throws NullPointerException at the first
 * one that is missing, naming it by its resource name. The header takes two steps: its root is
 * found as a plain view, then handed to TicketHeaderBinding.bind, and the resulting binding is
 * stored.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.db.query.TicketHeaderBinding;
import com.prinovik.R;

/** View binding of layout activity_ticket_brt_pass, in the form view binding generates. */
public final class ActivityWalletBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView logoImage;

    @NonNull
    public final RelativeLayout timerLayout;

    @NonNull
    public final ImageView barcodeImage;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final TextView ticketDetailsText;

    @NonNull
    public final TextView timerText;

    /**
     * Holds the included header's binding rather than a view, so the header's child views are
     * reached through this object.
     */
    @NonNull
    public final TicketHeaderBinding headerBinding;

    @NonNull
    public final RelativeLayout loaderLayout;

    /**
     * Public, so a caller can build the binding from views it already has without going through
     * bind; nothing here checks the arguments.
     */
    public ActivityWalletBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logoImage, @NonNull RelativeLayout timerLayout, @NonNull ImageView barcodeImage, @NonNull Button actionButton, @NonNull TextView ticketDetailsText, @NonNull TextView timerText, @NonNull TicketHeaderBinding headerBinding, @NonNull RelativeLayout loaderLayout) {
        this.rootView = rootView;
        this.logoImage = logoImage;
        this.timerLayout = timerLayout;
        this.barcodeImage = barcodeImage;
        this.actionButton = actionButton;
        this.ticketDetailsText = ticketDetailsText;
        this.timerText = timerText;
        this.headerBinding = headerBinding;
        this.loaderLayout = loaderLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attaching, so the root has no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params to the inflated root; attaching
        // happens on the next line, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_ticket_brt_pass, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWalletBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress. For example, if timer_text is absent,
        // the logo, timer layout, barcode, button and details text have been found, id is
        // R.id.timer_text at the break, and the header and loader are never looked up.
        int id;
        missingId: {
            id = R.id.logo_image;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.timer_layout;
            RelativeLayout timerLayout = ViewBindings.findChildViewById(rootView, id);
            if (timerLayout == null) {
                break missingId;
            }

            id = R.id.barcode_image;
            ImageView barcodeImage = ViewBindings.findChildViewById(rootView, id);
            if (barcodeImage == null) {
                break missingId;
            }

            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.ticket_details_text;
            TextView ticketDetailsText = ViewBindings.findChildViewById(rootView, id);
            if (ticketDetailsText == null) {
                break missingId;
            }

            id = R.id.timer_text;
            TextView timerText = ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) {
                break missingId;
            }

            // The include's root is found as a plain View before its own binding is made, so a
            // missing include reports R.id.header rather than one of its children.
            id = R.id.header;
            View headerBindingView = ViewBindings.findChildViewById(rootView, id);
            if (headerBindingView == null) {
                break missingId;
            }
            TicketHeaderBinding headerBinding = TicketHeaderBinding.bind(headerBindingView);

            id = R.id.loader_layout;
            RelativeLayout loaderLayout = ViewBindings.findChildViewById(rootView, id);
            if (loaderLayout == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; a root of another type
            // throws ClassCastException here instead of the missing-view exception.
            return new ActivityWalletBinding((RelativeLayout) rootView, logoImage, timerLayout, barcodeImage, actionButton, ticketDetailsText, timerText, headerBinding, loaderLayout);
        }
        // Reached only through a break, when the view for the current id was not found; the
        // resource name turns that id into readable text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
