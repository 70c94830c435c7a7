/*
 * Binds the products screen's layout to typed fields. inflate inflates R.layout.purchase and hands
 * the root to bind. bind looks up fifteen views by id in a fixed order and passes them, with the
 * root, to the private constructor. A view missing from the layout stops bind at that id and
 * raises a NullPointerException naming it, so a binding exists only when every field is set. The
 * amount EditText is stored twice, as amountInput and amountEditText, so text set through one name
 * is seen through the other.
 */
package app.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout purchase, the products screen (hand-written in the form view binding generates). */
public final class PurchaseBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts the view it is given to LinearLayout, so the
     * purchase layout's top element must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout amountField;

    /**
     * Looked up by R.id.amount_input. The same object is also held in amountEditText, so both
     * names see one field.
     */
    @NonNull
    public final EditText amountInput;

    /** amountInput under the second name the products screen's helpers use. */
    @NonNull
    public final EditText amountEditText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final LinearLayout balanceLayout;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final ImageView infoIcon;

    @NonNull
    public final TextView minBalanceView;

    @NonNull
    public final Button payButton;

    @NonNull
    public final TextView productDescription;

    @NonNull
    public final TextView rangeText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView totalText;

    /**
     * Private, so instances come only from bind, which has already checked every view for null.
     */
    private PurchaseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout amountField, @NonNull EditText amountInput, @NonNull TextView amountText, @NonNull LinearLayout balanceLayout, @NonNull TextView balanceText, @NonNull LinearLayout errorLayout, @NonNull TextView errorText, @NonNull ImageView infoIcon, @NonNull TextView minBalanceView, @NonNull Button payButton, @NonNull TextView productDescription, @NonNull TextView rangeText, @NonNull RecyclerView recyclerView, @NonNull NestedScrollView scrollView, @NonNull TextView totalText) {
        this.rootView = rootView;
        this.amountField = amountField;
        this.amountInput = amountInput;
        // A second reference to the same EditText, not a copy: listeners or filters added through
        // either name apply to the one view.
        this.amountEditText = amountInput;
        this.amountText = amountText;
        this.balanceLayout = balanceLayout;
        this.balanceText = balanceText;
        this.errorLayout = errorLayout;
        this.errorText = errorText;
        this.infoIcon = infoIcon;
        this.minBalanceView = minBalanceView;
        this.payButton = payButton;
        this.productDescription = productDescription;
        this.rangeText = rangeText;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.totalText = totalText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until
        // something adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than parent, and
        // bind needs that root. parent is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.purchase, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        // If bind then throws, the root stays added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that, after a break, it still holds the id whose
        // lookup failed.
        int id;
        // Each lookup sets id first, then breaks out on null. The first missing view in this order
        // is the one reported, and later ones are not checked.
        missingId: {
            id = R.id.amount_field;
            LinearLayout amountField = ViewBindings.findChildViewById(rootView, id);
            if (amountField == null) {
                break missingId;
            }
            id = R.id.amount_input;
            EditText amountInput = ViewBindings.findChildViewById(rootView, id);
            if (amountInput == null) {
                break missingId;
            }
            id = R.id.amount_text;
            TextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }
            id = R.id.balance_layout;
            LinearLayout balanceLayout = ViewBindings.findChildViewById(rootView, id);
            if (balanceLayout == null) {
                break missingId;
            }
            id = R.id.balance_text;
            TextView balanceText = ViewBindings.findChildViewById(rootView, id);
            if (balanceText == null) {
                break missingId;
            }
            id = R.id.error_layout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            id = R.id.error_text;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }
            id = R.id.info_icon;
            ImageView infoIcon = ViewBindings.findChildViewById(rootView, id);
            if (infoIcon == null) {
                break missingId;
            }
            id = R.id.min_balance_view;
            TextView minBalanceView = ViewBindings.findChildViewById(rootView, id);
            if (minBalanceView == null) {
                break missingId;
            }
            id = R.id.pay_button;
            Button payButton = ViewBindings.findChildViewById(rootView, id);
            if (payButton == null) {
                break missingId;
            }
            id = R.id.product_description;
            TextView productDescription = ViewBindings.findChildViewById(rootView, id);
            if (productDescription == null) {
                break missingId;
            }
            id = R.id.range_text;
            TextView rangeText = ViewBindings.findChildViewById(rootView, id);
            if (rangeText == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.total_text;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }
            // Reached only when all fifteen lookups found a view. The cast throws
            // ClassCastException if rootView is not a LinearLayout.
            return new PurchaseBinding((LinearLayout) rootView, amountField, amountInput, amountText, balanceLayout, balanceText, errorLayout, errorText, infoIcon, minBalanceView, payButton, productDescription, rangeText, recyclerView, scrollView, totalText);
        }
        // getResourceName turns the failed id into its full resource name. For example, if only
        // total_text is absent, fourteen lookups succeed and the message names a resource ending
        // in id/total_text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
