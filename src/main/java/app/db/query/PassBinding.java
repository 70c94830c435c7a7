/*
 * Gives typed access to the root and 16 child views of the f_barcode layout. Both inflate
 * overloads create the view tree and pass it to bind. bind looks up each required child by id in a
 * fixed order and builds the binding only when all 16 are found. Fields are final and set once in
 * the constructor. The first missing view stops binding with a NullPointerException that names
 * that view's id.
 */
package app.db.query;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout f_barcode, in the form view binding generates. */
public final class PassBinding implements ViewBinding {
    /**
     * Exposed through getRoot, which narrows the ViewBinding return type to RelativeLayout; bind
     * casts the given root to this type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final LinearLayout passBackgroundLayout;

    @NonNull
    public final RelativeLayout animatedLayout;

    @NonNull
    public final TextView timerText;

    @NonNull
    public final TextView passStatusText;

    @NonNull
    public final TextView fareText;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final TextView purchasedDateView;

    @NonNull
    public final CardView barcodeCard;

    @NonNull
    public final LinearLayout barcodeLayout;

    @NonNull
    public final ImageView barcodeImage;

    @NonNull
    public final TextView barcodeExpiryText;

    @NonNull
    public final ImageView barcodeLogo;

    @NonNull
    public final Button activateButton;

    @NonNull
    public final Button brtButton;

    @NonNull
    public final Button detailsButton;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so no field ends up holding
     * null.
     */
    private PassBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText, @NonNull LinearLayout passBackgroundLayout, @NonNull RelativeLayout animatedLayout, @NonNull TextView timerText, @NonNull TextView passStatusText, @NonNull TextView fareText, @NonNull TextView descriptionText, @NonNull TextView purchasedDateView, @NonNull CardView barcodeCard, @NonNull LinearLayout barcodeLayout, @NonNull ImageView barcodeImage, @NonNull TextView barcodeExpiryText, @NonNull ImageView barcodeLogo, @NonNull Button activateButton, @NonNull Button brtButton, @NonNull Button detailsButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.passBackgroundLayout = passBackgroundLayout;
        this.animatedLayout = animatedLayout;
        this.timerText = timerText;
        this.passStatusText = passStatusText;
        this.fareText = fareText;
        this.descriptionText = descriptionText;
        this.purchasedDateView = purchasedDateView;
        this.barcodeCard = barcodeCard;
        this.barcodeLayout = barcodeLayout;
        this.barcodeImage = barcodeImage;
        this.barcodeExpiryText = barcodeExpiryText;
        this.barcodeLogo = barcodeLogo;
        this.activateButton = activateButton;
        this.brtButton = brtButton;
        this.detailsButton = detailsButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the inflated layout root itself, not the parent it may have been added to.
        return rootView;
    }

    @NonNull
    public static PassBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater ignores the layout_* attributes of the XML root, and the
        // view is returned detached for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PassBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates with attach false and adds the view afterwards. The parent still
        // supplies layout params, and inflate returns the inflated view rather than the parent,
        // which is the root bind has to receive.
        View root = inflater.inflate(R.layout.f_barcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PassBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. When a lookup fails, the block is left with id
        // still naming that view, and the code after the block reports it.
        int id;
        // A labeled block stands in for 16 nested ifs. Each failed lookup breaks out, and only a
        // run where every lookup succeeds reaches the return inside.
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.pass_background_layout;
            LinearLayout passBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
            if (passBackgroundLayout == null) {
                break missingId;
            }

            id = R.id.animated_layout;
            RelativeLayout animatedLayout = ViewBindings.findChildViewById(rootView, id);
            if (animatedLayout == null) {
                break missingId;
            }

            id = R.id.timer_text;
            TextView timerText = ViewBindings.findChildViewById(rootView, id);
            if (timerText == null) {
                break missingId;
            }

            id = R.id.pass_status_text;
            TextView passStatusText = ViewBindings.findChildViewById(rootView, id);
            if (passStatusText == null) {
                break missingId;
            }

            id = R.id.fare_text;
            TextView fareText = ViewBindings.findChildViewById(rootView, id);
            if (fareText == null) {
                break missingId;
            }

            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.purchased_date_view;
            TextView purchasedDateView = ViewBindings.findChildViewById(rootView, id);
            if (purchasedDateView == null) {
                break missingId;
            }

            // Example: if the layout lacks barcode_card, the first eight lookups succeed and id
            // becomes R.id.barcode_card. This lookup returns null, the break skips the remaining
            // seven, and the message names barcode_card.
            id = R.id.barcode_card;
            CardView barcodeCard = ViewBindings.findChildViewById(rootView, id);
            if (barcodeCard == null) {
                break missingId;
            }

            id = R.id.barcode_layout;
            LinearLayout barcodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (barcodeLayout == null) {
                break missingId;
            }

            id = R.id.barcode_image;
            ImageView barcodeImage = ViewBindings.findChildViewById(rootView, id);
            if (barcodeImage == null) {
                break missingId;
            }

            id = R.id.barcode_expiry_text;
            TextView barcodeExpiryText = ViewBindings.findChildViewById(rootView, id);
            if (barcodeExpiryText == null) {
                break missingId;
            }

            id = R.id.barcode_logo;
            ImageView barcodeLogo = ViewBindings.findChildViewById(rootView, id);
            if (barcodeLogo == null) {
                break missingId;
            }

            id = R.id.activate_button;
            Button activateButton = ViewBindings.findChildViewById(rootView, id);
            if (activateButton == null) {
                break missingId;
            }

            id = R.id.brt_button;
            Button brtButton = ViewBindings.findChildViewById(rootView, id);
            if (brtButton == null) {
                break missingId;
            }

            id = R.id.details_button;
            Button detailsButton = ViewBindings.findChildViewById(rootView, id);
            if (detailsButton == null) {
                break missingId;
            }

            // Reached only when all 16 views were found. A root that is not a RelativeLayout
            // throws ClassCastException here rather than the missing-view error.
            return new PassBinding((RelativeLayout) rootView, titleText, passBackgroundLayout, animatedLayout, timerText, passStatusText, fareText, descriptionText, purchasedDateView, barcodeCard, barcodeLayout, barcodeImage, barcodeExpiryText, barcodeLogo, activateButton, brtButton, detailsButton);
        }
        // getResourceName turns the numeric id into a name of the form package:id/entry, e.g.
        // ending in id/timer_text, so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        // bind never returns a partial binding. Callers either supply a layout with every id or
        // get this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
