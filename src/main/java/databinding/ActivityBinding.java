/*
 * inflate builds the layout's view tree and hands its root to bind. bind looks up eighteen
 * required views by id, checks them in alphabetical order of id, and stops at the first one that
 * is absent. Eight of them are included row layouts wrapped by AutoBuyRowBinding, and one,
 * buttons, is wrapped by AutoBuyHeaderBinding; the other nine are plain views. Only bind calls the
 * constructor, so a binding exists only once every view was found, and each field then holds a
 * view or sub-binding of that tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout activity, the auto-buy settings screen (hand-written in the form view binding generates). */
public final class ActivityBinding implements ViewBinding {
    /**
     * This is the inflated layout's root, kept private and reached through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Included rows are exposed as their own bindings, so a row's inner views are reached through
     * its sub-binding rather than from here.
     */
    @NonNull
    public final AutoBuyRowBinding amountRow;

    @NonNull
    public final AutoBuyRowBinding balanceRow;

    /**
     * buttons uses the header binding class, unlike the row fields.
     */
    @NonNull
    public final AutoBuyHeaderBinding buttons;

    @NonNull
    public final Button cancelButton;

    /**
     * The three cards are bound only as LinearLayouts.
     */
    @NonNull
    public final LinearLayout cardOne;

    @NonNull
    public final AutoBuyRowBinding cardRow;

    @NonNull
    public final LinearLayout cardThree;

    @NonNull
    public final LinearLayout cardTwo;

    @NonNull
    public final AutoBuyRowBinding dateRow;

    @NonNull
    public final AutoBuyRowBinding expiryRow;

    @NonNull
    public final TextView firstLabel;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AutoBuyRowBinding remainingRow;

    @NonNull
    public final TextView removeLink;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final TextView secondLabel;

    @NonNull
    public final AutoBuyRowBinding statusRow;

    @NonNull
    public final AutoBuyRowBinding titleRow;

    /**
     * The constructor is private, so instances come only from bind, after every lookup has
     * succeeded.
     */
    private ActivityBinding(@NonNull LinearLayout rootView, @NonNull AutoBuyRowBinding amountRow, @NonNull AutoBuyRowBinding balanceRow, @NonNull AutoBuyHeaderBinding buttons, @NonNull Button cancelButton, @NonNull LinearLayout cardOne, @NonNull AutoBuyRowBinding cardRow, @NonNull LinearLayout cardThree, @NonNull LinearLayout cardTwo, @NonNull AutoBuyRowBinding dateRow, @NonNull AutoBuyRowBinding expiryRow, @NonNull TextView firstLabel, @NonNull ProgressBar progressBar, @NonNull AutoBuyRowBinding remainingRow, @NonNull TextView removeLink, @NonNull Button saveButton, @NonNull TextView secondLabel, @NonNull AutoBuyRowBinding statusRow, @NonNull AutoBuyRowBinding titleRow) {
        this.rootView = rootView;
        this.amountRow = amountRow;
        this.balanceRow = balanceRow;
        this.buttons = buttons;
        this.cancelButton = cancelButton;
        this.cardOne = cardOne;
        this.cardRow = cardRow;
        this.cardThree = cardThree;
        this.cardTwo = cardTwo;
        this.dateRow = dateRow;
        this.expiryRow = expiryRow;
        this.firstLabel = firstLabel;
        this.progressBar = progressBar;
        this.remainingRow = remainingRow;
        this.removeLink = removeLink;
        this.saveButton = saveButton;
        this.secondLabel = secondLabel;
        this.statusRow = statusRow;
        this.titleRow = titleRow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the root that bind has already cast to LinearLayout, which satisfies
        // ViewBinding.
        return rootView;
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, leaving the caller to place the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached and then added by hand. Inflating attached
        // would return the parent, and bind needs the layout's own root.
        View root = inflater.inflate(R.layout.activity, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so after a break it names the view that was
        // missing.
        int id;
        // Each lookup breaks out of this labeled block on a null. A completed block returns the
        // binding, so leaving the block early leads only to the throw below.
        missingId: {
            id = R.id.amount_row;
            // findChildViewById searches rootView's children and their descendants, not rootView
            // itself.
            View amountRowView = ViewBindings.findChildViewById(rootView, id);
            if (amountRowView == null) {
                break missingId;
            }
            // The included row's root is handed to the row binding, which binds that row's own
            // views.
            AutoBuyRowBinding amountRow = AutoBuyRowBinding.bind(amountRowView);
            id = R.id.balance_row;
            View balanceRowView = ViewBindings.findChildViewById(rootView, id);
            if (balanceRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding balanceRow = AutoBuyRowBinding.bind(balanceRowView);
            id = R.id.buttons;
            View buttonsView = ViewBindings.findChildViewById(rootView, id);
            if (buttonsView == null) {
                break missingId;
            }
            AutoBuyHeaderBinding buttons = AutoBuyHeaderBinding.bind(buttonsView);
            id = R.id.cancel_button;
            // The typed lookup casts to the variable's type, so a view with this id but of another
            // class throws ClassCastException here.
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }
            id = R.id.card_one;
            LinearLayout cardOne = ViewBindings.findChildViewById(rootView, id);
            if (cardOne == null) {
                break missingId;
            }
            id = R.id.card_row;
            View cardRowView = ViewBindings.findChildViewById(rootView, id);
            if (cardRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding cardRow = AutoBuyRowBinding.bind(cardRowView);
            id = R.id.card_three;
            LinearLayout cardThree = ViewBindings.findChildViewById(rootView, id);
            if (cardThree == null) {
                break missingId;
            }
            id = R.id.card_two;
            LinearLayout cardTwo = ViewBindings.findChildViewById(rootView, id);
            if (cardTwo == null) {
                break missingId;
            }
            id = R.id.date_row;
            View dateRowView = ViewBindings.findChildViewById(rootView, id);
            if (dateRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding dateRow = AutoBuyRowBinding.bind(dateRowView);
            id = R.id.expiry_row;
            View expiryRowView = ViewBindings.findChildViewById(rootView, id);
            if (expiryRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding expiryRow = AutoBuyRowBinding.bind(expiryRowView);
            id = R.id.first_label;
            TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
            if (firstLabel == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.remaining_row;
            View remainingRowView = ViewBindings.findChildViewById(rootView, id);
            if (remainingRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding remainingRow = AutoBuyRowBinding.bind(remainingRowView);
            id = R.id.remove_link;
            TextView removeLink = ViewBindings.findChildViewById(rootView, id);
            if (removeLink == null) {
                break missingId;
            }
            id = R.id.save_button;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }
            id = R.id.second_label;
            TextView secondLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondLabel == null) {
                break missingId;
            }
            id = R.id.status_row;
            View statusRowView = ViewBindings.findChildViewById(rootView, id);
            if (statusRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding statusRow = AutoBuyRowBinding.bind(statusRowView);
            id = R.id.title_row;
            View titleRowView = ViewBindings.findChildViewById(rootView, id);
            if (titleRowView == null) {
                break missingId;
            }
            AutoBuyRowBinding titleRow = AutoBuyRowBinding.bind(titleRowView);
            // rootView is cast to LinearLayout, so the layout's root must be one; any other root
            // class throws ClassCastException.
            return new ActivityBinding((LinearLayout) rootView, amountRow, balanceRow, buttons, cancelButton, cardOne, cardRow, cardThree, cardTwo, dateRow, expiryRow, firstLabel, progressBar, remainingRow, removeLink, saveButton, secondLabel, statusRow, titleRow);
        }
        // getResourceName turns the id back into its full resource name for the message, for
        // example one ending in id/title_row when only the last view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view fails at once with NullPointerException. Because of the alphabetical
        // order, only the first absent id is reported, even when several are missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
