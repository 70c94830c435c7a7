/*
 * Turns the fragment_checkout2 layout into a typed object that holds its LinearLayout root and
 * seventeen child views. These are row containers, amount and label TextViews, a back ImageView, a
 * pay Button, a summary container and an items RecyclerView. inflate creates the tree and
 * delegates to bind. bind resolves the seventeen IDs in alphabetical field order, the same order
 * as the constructor parameters, and stops at the first one that is absent. The binding only keeps
 * references: it fills in no text, sets no adapter and attaches no click handlers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_checkout2 (hand-written in the form view binding generates). */
public final class CheckoutBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot with the concrete LinearLayout type, which is
     * narrower than the View the ViewBinding interface declares.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under account_balance_row, separately from accountBalanceText. Both are searched for
     * from the root, not one inside the other, so bind does not depend on how the text and its row
     * are nested.
     */
    @NonNull
    public final LinearLayout accountBalanceRow;

    @NonNull
    public final TextView accountBalanceText;

    @NonNull
    public final TextView amountDueText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final LinearLayout discountRow;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final LinearLayout feeRow;

    @NonNull
    public final TextView feeText;

    /**
     * bind only locates this RecyclerView. No adapter or layout manager is set here, and it
     * displays nothing until a caller supplies both.
     */
    @NonNull
    public final RecyclerView itemsList;

    /**
     * The only Button among the checkout views. backButton, by contrast, is an ImageView.
     */
    @NonNull
    public final Button payButton;

    @NonNull
    public final LinearLayout paymentMethodRow;

    @NonNull
    public final TextView paymentMethodText;

    @NonNull
    public final TextView promoText;

    @NonNull
    public final TextView subtotalText;

    @NonNull
    public final LinearLayout summaryCard;

    @NonNull
    public final TextView totalText;

    /**
     * Private. Its parameter order matches the lookups in bind and the argument list at the end of
     * bind. Adding or removing a view means changing the field, this signature, the lookup and
     * that call together.
     */
    private CheckoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout accountBalanceRow, @NonNull TextView accountBalanceText, @NonNull TextView amountDueText, @NonNull TextView amountText, @NonNull ImageView backButton, @NonNull LinearLayout discountRow, @NonNull TextView discountText, @NonNull LinearLayout feeRow, @NonNull TextView feeText, @NonNull RecyclerView itemsList, @NonNull Button payButton, @NonNull LinearLayout paymentMethodRow, @NonNull TextView paymentMethodText, @NonNull TextView promoText, @NonNull TextView subtotalText, @NonNull LinearLayout summaryCard, @NonNull TextView totalText) {
        this.rootView = rootView;
        this.accountBalanceRow = accountBalanceRow;
        this.accountBalanceText = accountBalanceText;
        this.amountDueText = amountDueText;
        this.amountText = amountText;
        this.backButton = backButton;
        this.discountRow = discountRow;
        this.discountText = discountText;
        this.feeRow = feeRow;
        this.feeText = feeText;
        this.itemsList = itemsList;
        this.payButton = payButton;
        this.paymentMethodRow = paymentMethodRow;
        this.paymentMethodText = paymentMethodText;
        this.promoText = promoText;
        this.subtotalText = subtotalText;
        this.summaryCard = summaryCard;
        this.totalText = totalText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attach. The caller must add getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag is always false here. parent contributes layout params only, and adding
        // to it happens in the branch below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_checkout2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckoutBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup either assigns a non-null view or breaks out of this block. Code after the
        // block therefore runs only when a required view is missing.
        missingId: {
            id = R.id.account_balance_row;
            // findChildViewById is generic, so the result is cast when it is assigned. If the view
            // under an ID has a different class than declared, this throws ClassCastException
            // instead of taking the missing-ID path.
            LinearLayout accountBalanceRow = ViewBindings.findChildViewById(rootView, id);
            if (accountBalanceRow == null) {
                break missingId;
            }
            id = R.id.account_balance_text;
            TextView accountBalanceText = ViewBindings.findChildViewById(rootView, id);
            if (accountBalanceText == null) {
                break missingId;
            }
            id = R.id.amount_due_text;
            TextView amountDueText = ViewBindings.findChildViewById(rootView, id);
            if (amountDueText == null) {
                break missingId;
            }
            id = R.id.amount_text;
            TextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }
            id = R.id.back_button;
            ImageView backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.discount_row;
            LinearLayout discountRow = ViewBindings.findChildViewById(rootView, id);
            if (discountRow == null) {
                break missingId;
            }
            id = R.id.discount_text;
            TextView discountText = ViewBindings.findChildViewById(rootView, id);
            if (discountText == null) {
                break missingId;
            }
            id = R.id.fee_row;
            LinearLayout feeRow = ViewBindings.findChildViewById(rootView, id);
            if (feeRow == null) {
                break missingId;
            }
            id = R.id.fee_text;
            TextView feeText = ViewBindings.findChildViewById(rootView, id);
            if (feeText == null) {
                break missingId;
            }
            // A RecyclerView subclass placed under items_list is accepted, since the result only
            // has to be assignable to RecyclerView.
            id = R.id.items_list;
            RecyclerView itemsList = ViewBindings.findChildViewById(rootView, id);
            if (itemsList == null) {
                break missingId;
            }
            id = R.id.pay_button;
            Button payButton = ViewBindings.findChildViewById(rootView, id);
            if (payButton == null) {
                break missingId;
            }
            id = R.id.payment_method_row;
            LinearLayout paymentMethodRow = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodRow == null) {
                break missingId;
            }
            id = R.id.payment_method_text;
            TextView paymentMethodText = ViewBindings.findChildViewById(rootView, id);
            if (paymentMethodText == null) {
                break missingId;
            }
            id = R.id.promo_text;
            TextView promoText = ViewBindings.findChildViewById(rootView, id);
            if (promoText == null) {
                break missingId;
            }
            id = R.id.subtotal_text;
            TextView subtotalText = ViewBindings.findChildViewById(rootView, id);
            if (subtotalText == null) {
                break missingId;
            }
            id = R.id.summary_card;
            LinearLayout summaryCard = ViewBindings.findChildViewById(rootView, id);
            if (summaryCard == null) {
                break missingId;
            }
            id = R.id.total_text;
            TextView totalText = ViewBindings.findChildViewById(rootView, id);
            if (totalText == null) {
                break missingId;
            }
            // At this point all seventeen lookups returned non-null views. The cast still requires
            // the layout's root element to be a LinearLayout.
            return new CheckoutBinding((LinearLayout) rootView, accountBalanceRow, accountBalanceText, amountDueText, amountText, backButton, discountRow, discountText, feeRow, feeText, itemsList, payButton, paymentMethodRow, paymentMethodText, promoText, subtotalText, summaryCard, totalText);
        }
        // id holds the ID of the first lookup that came back null. For example, if discount_row is
        // absent, the block stops there, and discount_text, fee_row and every later ID are never
        // checked. The message then names only discount_row.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
