/*
 * Binds the payment-method screen's layout to typed fields. inflate inflates
 * R.layout.fragment_card_payment and passes the root to bind. bind looks up thirty-four views by
 * id in a fixed order, then checks that twelve more ids exist without keeping them, and calls the
 * constructor. The constructor stores the thirty-four views, copies several into alias fields, and
 * fetches the twelve checked views again with findViewById on the root, storing some under more
 * than one name. Any id missing from the layout ends bind with a NullPointerException naming it.
 */
package app.purchase;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.prinovik.R;

/**
 * View binding of layout fragment_card_payment, the payment-method screen (hand-written in the form
 * view binding generates). The screen's helpers read several views under a second name (for example
 * the Google Pay radio as googlePayRadio and accountBalance, the checkout button as payButton); those
 * names are further fields holding the same views. The account-balance amount row and the promo
 * summary texts are read only by the helpers, so they are looked up from the root here.
 */
public final class PurchaseBinding2 implements ViewBinding {
    /**
     * Top element of the layout. bind casts the root it receives to ConstraintLayout, and getRoot
     * returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up by R.id.pay_use_balance_checkbox. useAccountBalanceSwitch and useBalanceCheckBox
     * hold this same CheckBox.
     */
    @NonNull
    public final CheckBox checkBoxView;

    /**
     * The card with id R.id.pay_account_balance_card. accountBalanceOptions refers to the same
     * view.
     */
    @NonNull
    public final MaterialCardView cardCheckBox;

    @NonNull
    public final LinearLayout layoutTotal;

    /**
     * Text with id R.id.pay_total_amount_text, also reachable as totalAmountText.
     */
    @NonNull
    public final TextView tvTotalAmount;

    @NonNull
    public final TextView tvTotalLabel;

    /**
     * Holds the card with id R.id.pay_apply_promo_card. applyPromoCard is the same view.
     */
    @NonNull
    public final MaterialCardView fpLogoView;

    /**
     * Text with id R.id.pay_apply_promo_text. applyPromoText and applyButton both refer to it, so
     * applyButton is a TextView, not a Button.
     */
    @NonNull
    public final TextView tvFpLogo;

    /**
     * A RadioButton with id R.id.pay_credit_card_radio, not a CheckBox. creditCardRadio holds the
     * same view.
     */
    @NonNull
    public final RadioButton checkbox;

    @NonNull
    public final RecyclerView rvSavedCards;

    /**
     * Card with id R.id.pay_payment_options_card. creditCardLayout, paymentOptionsLayout,
     * creditCardContainer and cardContainer all hold this one view, so showing, hiding or
     * disabling it through any of those names affects all of them.
     */
    @NonNull
    public final MaterialCardView cardCreditCard;

    /**
     * Checkout button with id R.id.pay_checkout_button. payButton, paymentMethodButton and
     * confirmButton are this same MaterialButton.
     */
    @NonNull
    public final MaterialButton btnCheckout;

    @NonNull
    public final TextView tvCreditCardLabel;

    @NonNull
    public final LinearLayout emailLayout;

    @NonNull
    public final TextView emailLabel;

    @NonNull
    public final TextView emailHint;

    /**
     * Row with id R.id.pay_account_balance_layout, also held as accountBalanceLayout.
     */
    @NonNull
    public final LinearLayout layoutAccountBalance;

    /**
     * Has id R.id.pay_email_text and is a separate view from emailInput, which has id
     * R.id.pay_email_input.
     */
    @NonNull
    public final TextView tvEmail;

    /**
     * ImageView with id R.id.pay_google_pay_logo. googlePayLogo refers to it too.
     */
    @NonNull
    public final ImageView paymentIcon;

    /**
     * Its id is R.id.pay_google_pay_radio. googlePayRadio is the same view, so checking state
     * through either name reads one radio.
     */
    @NonNull
    public final RadioButton accountBalance;

    /**
     * Text with id R.id.pay_google_pay_title, also held as googlePayTitle.
     */
    @NonNull
    public final TextView accountBalanceLabel;

    /**
     * View with id R.id.pay_google_pay_divider, also held as googlePayDivider. It is typed as
     * plain View, so any view class with that id binds.
     */
    @NonNull
    public final View dividerTop;

    /**
     * Divider with id R.id.pay_account_balance_divider. Like dividerTop, it is typed as View.
     */
    @NonNull
    public final View dividerAccountBalance;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final MaterialCardView promoCard;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final TextView tvMinPayable;

    @NonNull
    public final LinearLayout remainingLayout;

    @NonNull
    public final TextView tvRemainingAmount;

    /**
     * Promo code input with id R.id.pay_promo_code_input, shared with promoCodeInput and
     * codeInput.
     */
    @NonNull
    public final EditText etPromoCode;

    @NonNull
    public final LinearLayout layoutPromoCode;

    /**
     * SwitchMaterial with id R.id.pay_save_card_switch, also held as saveCardCheckbox.
     */
    @NonNull
    public final SwitchMaterial saveCardSwitch;

    @NonNull
    public final LinearLayout layoutSaveCard;

    /**
     * Title text with id R.id.pay_saved_cards_title. The enclosing card is cardSavedCards with id
     * R.id.pay_saved_cards_card.
     */
    @NonNull
    public final TextView tvSavedCards;

    @NonNull
    public final MaterialCardView cardSavedCards;

    /** checkBoxView under the name the screen's helpers use. */
    @NonNull
    public final CheckBox useAccountBalanceSwitch;

    /** checkBoxView under the name the screen's helpers use. */
    @NonNull
    public final CheckBox useBalanceCheckBox;

    /** cardCheckBox under the name the screen's helpers use. */
    @NonNull
    public final MaterialCardView accountBalanceOptions;

    /** tvTotalAmount under the name the screen's helpers use. */
    @NonNull
    public final TextView totalAmountText;

    /** fpLogoView under the name the screen's helpers use. */
    @NonNull
    public final MaterialCardView applyPromoCard;

    /** tvFpLogo under the name the screen's helpers use. */
    @NonNull
    public final TextView applyPromoText;

    /** tvFpLogo under the name the screen's helpers use. */
    @NonNull
    public final TextView applyButton;

    /** checkbox under the name the screen's helpers use. */
    @NonNull
    public final RadioButton creditCardRadio;

    /** cardCreditCard under the name the screen's helpers use. */
    @NonNull
    public final MaterialCardView creditCardLayout;

    /** cardCreditCard under the name the screen's helpers use. */
    @NonNull
    public final MaterialCardView paymentOptionsLayout;

    /** btnCheckout under the name the screen's helpers use. */
    @NonNull
    public final MaterialButton payButton;

    /** btnCheckout under the name the screen's helpers use. */
    @NonNull
    public final MaterialButton paymentMethodButton;

    /** layoutAccountBalance under the name the screen's helpers use. */
    @NonNull
    public final LinearLayout accountBalanceLayout;

    /** paymentIcon under the name the screen's helpers use. */
    @NonNull
    public final ImageView googlePayLogo;

    /** accountBalance under the name the screen's helpers use. */
    @NonNull
    public final RadioButton googlePayRadio;

    /** accountBalanceLabel under the name the screen's helpers use. */
    @NonNull
    public final TextView googlePayTitle;

    /** dividerTop under the name the screen's helpers use. */
    @NonNull
    public final View googlePayDivider;

    /** etPromoCode under the name the screen's helpers use. */
    @NonNull
    public final EditText promoCodeInput;

    /** etPromoCode under the name the screen's helpers use. */
    @NonNull
    public final EditText codeInput;

    /** saveCardSwitch under the name the screen's helpers use. */
    @NonNull
    public final SwitchMaterial saveCardCheckbox;

    /** cardCreditCard under the names the apply-balance click uses (shown and re-enabled once the balance is applied). */
    @NonNull
    public final MaterialCardView creditCardContainer;

    /**
     * cardCreditCard again, a fourth alias of the payment options card.
     */
    @NonNull
    public final MaterialCardView cardContainer;

    /** btnCheckout under the name the apply-balance click uses. */
    @NonNull
    public final MaterialButton confirmButton;

    /**
     * Filled by the constructor's findViewById on the root with R.id.pay_balance_amount_layout.
     * balanceLayout holds the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout amountLayout;

    @NonNull
    public final RelativeLayout balanceLayout;

    /**
     * The EditText with id R.id.pay_balance_amount_input. amountInput and payAsYouGoEditText come
     * from the same lookup, so a filter or text set on one is on all three.
     */
    @NonNull
    public final EditText balanceAmountInput;

    @NonNull
    public final EditText amountInput;

    @NonNull
    public final EditText payAsYouGoEditText;

    /**
     * Button with id R.id.pay_apply_balance_button. continueButton, payButtonLabel and
     * accountBalanceButton are the same button.
     */
    @NonNull
    public final Button applyBalanceButton;

    /** applyBalanceButton under the name the apply-balance click uses. */
    @NonNull
    public final Button accountBalanceButton;

    @NonNull
    public final Button continueButton;

    /**
     * Not the checkout button: payButtonLabel is the apply-balance Button, while payButton holds
     * btnCheckout.
     */
    @NonNull
    public final Button payButtonLabel;

    /**
     * Button with id R.id.pay_modify_balance_button, shared with modifyButton.
     */
    @NonNull
    public final Button payAsYouGoButton;

    @NonNull
    public final Button modifyButton;

    /**
     * Text with id R.id.pay_account_balance_hint, looked up from the root.
     */
    @NonNull
    public final TextView accountBalanceHint;

    /**
     * Text with id R.id.pay_balance_error_text, looked up from the root.
     */
    @NonNull
    public final TextView errorText;

    /**
     * This and the five promo summary fields below come from R.id.pay_promo_applied_layout,
     * pay_promo_applied_text, pay_subtotal_text, pay_discount_text, pay_discounted_total_text and
     * pay_amount_text. Each is held under one name only.
     */
    @NonNull
    public final RelativeLayout promoAppliedLayout;

    @NonNull
    public final TextView promoAppliedText;

    @NonNull
    public final TextView subtotalText;

    @NonNull
    public final TextView discountText;

    @NonNull
    public final TextView discountedTotalText;

    @NonNull
    public final TextView payAmountText;

    /**
     * Public, but it does not check its arguments. The twelve root lookups below rely on those ids
     * existing in the layout, which bind verifies before it calls here.
     */
    public PurchaseBinding2(@NonNull ConstraintLayout rootView,
            @NonNull CheckBox checkBoxView,
            @NonNull MaterialCardView cardCheckBox,
            @NonNull LinearLayout layoutTotal,
            @NonNull TextView tvTotalAmount,
            @NonNull TextView tvTotalLabel,
            @NonNull MaterialCardView fpLogoView,
            @NonNull TextView tvFpLogo,
            @NonNull RadioButton checkbox,
            @NonNull RecyclerView rvSavedCards,
            @NonNull MaterialCardView cardCreditCard,
            @NonNull MaterialButton btnCheckout,
            @NonNull TextView tvCreditCardLabel,
            @NonNull LinearLayout emailLayout,
            @NonNull TextView emailLabel,
            @NonNull TextView emailHint,
            @NonNull LinearLayout layoutAccountBalance,
            @NonNull TextView tvEmail,
            @NonNull ImageView paymentIcon,
            @NonNull RadioButton accountBalance,
            @NonNull TextView accountBalanceLabel,
            @NonNull View dividerTop,
            @NonNull View dividerAccountBalance,
            @NonNull TextView messageText,
            @NonNull MaterialCardView promoCard,
            @NonNull EditText emailInput,
            @NonNull TextView tvMinPayable,
            @NonNull LinearLayout remainingLayout,
            @NonNull TextView tvRemainingAmount,
            @NonNull EditText etPromoCode,
            @NonNull LinearLayout layoutPromoCode,
            @NonNull SwitchMaterial saveCardSwitch,
            @NonNull LinearLayout layoutSaveCard,
            @NonNull TextView tvSavedCards,
            @NonNull MaterialCardView cardSavedCards) {
        // Stores the thirty-four views bind found under the names they were looked up with.
        this.rootView = rootView;
        this.checkBoxView = checkBoxView;
        this.cardCheckBox = cardCheckBox;
        this.layoutTotal = layoutTotal;
        this.tvTotalAmount = tvTotalAmount;
        this.tvTotalLabel = tvTotalLabel;
        this.fpLogoView = fpLogoView;
        this.tvFpLogo = tvFpLogo;
        this.checkbox = checkbox;
        this.rvSavedCards = rvSavedCards;
        this.cardCreditCard = cardCreditCard;
        this.btnCheckout = btnCheckout;
        this.tvCreditCardLabel = tvCreditCardLabel;
        this.emailLayout = emailLayout;
        this.emailLabel = emailLabel;
        this.emailHint = emailHint;
        this.layoutAccountBalance = layoutAccountBalance;
        this.tvEmail = tvEmail;
        this.paymentIcon = paymentIcon;
        this.accountBalance = accountBalance;
        this.accountBalanceLabel = accountBalanceLabel;
        this.dividerTop = dividerTop;
        this.dividerAccountBalance = dividerAccountBalance;
        this.messageText = messageText;
        this.promoCard = promoCard;
        this.emailInput = emailInput;
        this.tvMinPayable = tvMinPayable;
        this.remainingLayout = remainingLayout;
        this.tvRemainingAmount = tvRemainingAmount;
        this.etPromoCode = etPromoCode;
        this.layoutPromoCode = layoutPromoCode;
        this.saveCardSwitch = saveCardSwitch;
        this.layoutSaveCard = layoutSaveCard;
        this.tvSavedCards = tvSavedCards;
        this.cardSavedCards = cardSavedCards;
        // Each assignment from here stores an existing view reference under another name. No views
        // are created or copied, so every alias stays in step with its source.
        this.useAccountBalanceSwitch = checkBoxView;
        this.useBalanceCheckBox = checkBoxView;
        this.accountBalanceOptions = cardCheckBox;
        this.totalAmountText = tvTotalAmount;
        this.applyPromoCard = fpLogoView;
        this.applyPromoText = tvFpLogo;
        this.applyButton = tvFpLogo;
        this.creditCardRadio = checkbox;
        this.creditCardLayout = cardCreditCard;
        this.paymentOptionsLayout = cardCreditCard;
        this.payButton = btnCheckout;
        this.paymentMethodButton = btnCheckout;
        this.accountBalanceLayout = layoutAccountBalance;
        this.googlePayLogo = paymentIcon;
        this.googlePayRadio = accountBalance;
        this.googlePayTitle = accountBalanceLabel;
        this.googlePayDivider = dividerTop;
        this.promoCodeInput = etPromoCode;
        this.codeInput = etPromoCode;
        this.saveCardCheckbox = saveCardSwitch;
        this.creditCardContainer = cardCreditCard;
        this.cardContainer = cardCreditCard;
        this.confirmButton = btnCheckout;
        // findViewById searches rootView and its descendants, and the result is cast by assignment
        // to the declared type. A view of another class with this id therefore throws
        // ClassCastException, since bind checked only that the id exists.
        RelativeLayout amountLayoutView = rootView.findViewById(R.id.pay_balance_amount_layout);
        this.amountLayout = amountLayoutView;
        this.balanceLayout = amountLayoutView;
        EditText balanceAmountInputView = rootView.findViewById(R.id.pay_balance_amount_input);
        this.balanceAmountInput = balanceAmountInputView;
        this.amountInput = balanceAmountInputView;
        this.payAsYouGoEditText = balanceAmountInputView;
        Button applyBalanceButtonView = rootView.findViewById(R.id.pay_apply_balance_button);
        this.applyBalanceButton = applyBalanceButtonView;
        this.continueButton = applyBalanceButtonView;
        this.payButtonLabel = applyBalanceButtonView;
        this.accountBalanceButton = applyBalanceButtonView;
        Button payAsYouGoButtonView = rootView.findViewById(R.id.pay_modify_balance_button);
        this.payAsYouGoButton = payAsYouGoButtonView;
        this.modifyButton = payAsYouGoButtonView;
        TextView accountBalanceHintView = rootView.findViewById(R.id.pay_account_balance_hint);
        this.accountBalanceHint = accountBalanceHintView;
        TextView errorTextView = rootView.findViewById(R.id.pay_balance_error_text);
        this.errorText = errorTextView;
        RelativeLayout promoAppliedLayoutView = rootView.findViewById(R.id.pay_promo_applied_layout);
        this.promoAppliedLayout = promoAppliedLayoutView;
        TextView promoAppliedTextView = rootView.findViewById(R.id.pay_promo_applied_text);
        this.promoAppliedText = promoAppliedTextView;
        TextView subtotalTextView = rootView.findViewById(R.id.pay_subtotal_text);
        this.subtotalText = subtotalTextView;
        TextView discountTextView = rootView.findViewById(R.id.pay_discount_text);
        this.discountText = discountTextView;
        TextView discountedTotalTextView = rootView.findViewById(R.id.pay_discounted_total_text);
        this.discountedTotalText = discountedTotalTextView;
        TextView payAmountTextView = rootView.findViewById(R.id.pay_amount_text);
        this.payAmountText = payAmountTextView;
    }

    /**
     * Returns the ConstraintLayout passed to the constructor, which is the same view bind
     * received.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseBinding2 inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is inflated without layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PurchaseBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root, which bind needs, rather than
        // parent. If attachToParent is set, parent must be non-null, and the root is added before
        // bind runs, so a failing bind leaves it attached.
        View root = inflater.inflate(R.layout.fragment_card_payment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PurchaseBinding2 bind(@NonNull View rootView) {
        // Kept outside the labelled block so the failure path below knows which lookup broke out.
        int id;
        // Lookups run in this order and stop at the first null. For example, if pay_promo_card
        // were absent, the first twenty-three lookups succeed and the error names pay_promo_card,
        // without checking the rest.
        missingId: {
            id = R.id.pay_use_balance_checkbox;
            CheckBox checkBoxView = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxView == null) {
                break missingId;
            }
            id = R.id.pay_account_balance_card;
            MaterialCardView cardCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (cardCheckBox == null) {
                break missingId;
            }
            id = R.id.pay_total_layout;
            LinearLayout layoutTotal = ViewBindings.findChildViewById(rootView, id);
            if (layoutTotal == null) {
                break missingId;
            }
            id = R.id.pay_total_amount_text;
            TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalAmount == null) {
                break missingId;
            }
            id = R.id.pay_total_label;
            TextView tvTotalLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalLabel == null) {
                break missingId;
            }
            id = R.id.pay_apply_promo_card;
            MaterialCardView fpLogoView = ViewBindings.findChildViewById(rootView, id);
            if (fpLogoView == null) {
                break missingId;
            }
            id = R.id.pay_apply_promo_text;
            TextView tvFpLogo = ViewBindings.findChildViewById(rootView, id);
            if (tvFpLogo == null) {
                break missingId;
            }
            id = R.id.pay_credit_card_radio;
            RadioButton checkbox = ViewBindings.findChildViewById(rootView, id);
            if (checkbox == null) {
                break missingId;
            }
            id = R.id.pay_saved_cards_list;
            RecyclerView rvSavedCards = ViewBindings.findChildViewById(rootView, id);
            if (rvSavedCards == null) {
                break missingId;
            }
            id = R.id.pay_payment_options_card;
            MaterialCardView cardCreditCard = ViewBindings.findChildViewById(rootView, id);
            if (cardCreditCard == null) {
                break missingId;
            }
            id = R.id.pay_checkout_button;
            MaterialButton btnCheckout = ViewBindings.findChildViewById(rootView, id);
            if (btnCheckout == null) {
                break missingId;
            }
            id = R.id.pay_credit_card_label;
            TextView tvCreditCardLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvCreditCardLabel == null) {
                break missingId;
            }
            id = R.id.pay_email_layout;
            LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailLayout == null) {
                break missingId;
            }
            id = R.id.pay_email_label;
            TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
            if (emailLabel == null) {
                break missingId;
            }
            id = R.id.pay_email_hint;
            TextView emailHint = ViewBindings.findChildViewById(rootView, id);
            if (emailHint == null) {
                break missingId;
            }
            id = R.id.pay_account_balance_layout;
            LinearLayout layoutAccountBalance = ViewBindings.findChildViewById(rootView, id);
            if (layoutAccountBalance == null) {
                break missingId;
            }
            id = R.id.pay_email_text;
            TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvEmail == null) {
                break missingId;
            }
            id = R.id.pay_google_pay_logo;
            ImageView paymentIcon = ViewBindings.findChildViewById(rootView, id);
            if (paymentIcon == null) {
                break missingId;
            }
            id = R.id.pay_google_pay_radio;
            RadioButton accountBalance = ViewBindings.findChildViewById(rootView, id);
            if (accountBalance == null) {
                break missingId;
            }
            id = R.id.pay_google_pay_title;
            TextView accountBalanceLabel = ViewBindings.findChildViewById(rootView, id);
            if (accountBalanceLabel == null) {
                break missingId;
            }
            id = R.id.pay_google_pay_divider;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }
            id = R.id.pay_account_balance_divider;
            View dividerAccountBalance = ViewBindings.findChildViewById(rootView, id);
            if (dividerAccountBalance == null) {
                break missingId;
            }
            id = R.id.pay_message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }
            id = R.id.pay_promo_card;
            MaterialCardView promoCard = ViewBindings.findChildViewById(rootView, id);
            if (promoCard == null) {
                break missingId;
            }
            id = R.id.pay_email_input;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }
            id = R.id.pay_min_payable_text;
            TextView tvMinPayable = ViewBindings.findChildViewById(rootView, id);
            if (tvMinPayable == null) {
                break missingId;
            }
            id = R.id.pay_remaining_layout;
            LinearLayout remainingLayout = ViewBindings.findChildViewById(rootView, id);
            if (remainingLayout == null) {
                break missingId;
            }
            id = R.id.pay_remaining_amount_text;
            TextView tvRemainingAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvRemainingAmount == null) {
                break missingId;
            }
            id = R.id.pay_promo_code_input;
            EditText etPromoCode = ViewBindings.findChildViewById(rootView, id);
            if (etPromoCode == null) {
                break missingId;
            }
            id = R.id.pay_promo_code_layout;
            LinearLayout layoutPromoCode = ViewBindings.findChildViewById(rootView, id);
            if (layoutPromoCode == null) {
                break missingId;
            }
            id = R.id.pay_save_card_switch;
            SwitchMaterial saveCardSwitch = ViewBindings.findChildViewById(rootView, id);
            if (saveCardSwitch == null) {
                break missingId;
            }
            id = R.id.pay_save_card_layout;
            LinearLayout layoutSaveCard = ViewBindings.findChildViewById(rootView, id);
            if (layoutSaveCard == null) {
                break missingId;
            }
            id = R.id.pay_saved_cards_title;
            TextView tvSavedCards = ViewBindings.findChildViewById(rootView, id);
            if (tvSavedCards == null) {
                break missingId;
            }
            id = R.id.pay_saved_cards_card;
            MaterialCardView cardSavedCards = ViewBindings.findChildViewById(rootView, id);
            if (cardSavedCards == null) {
                break missingId;
            }
            // These twelve ids are only tested for presence. The constructor fetches the views
            // again, so removing one from the layout fails here instead of leaving a null in a
            // non-null field.
            id = R.id.pay_balance_amount_layout;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_balance_amount_input;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_apply_balance_button;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_modify_balance_button;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_account_balance_hint;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_balance_error_text;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_promo_applied_layout;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_promo_applied_text;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_subtotal_text;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_discount_text;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_discounted_total_text;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            id = R.id.pay_amount_text;
            if (ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }
            // Reached only when all forty-six ids were found. It passes thirty-four views, and the
            // cast requires the root to be a ConstraintLayout.
            return new PurchaseBinding2((ConstraintLayout) rootView, checkBoxView, cardCheckBox, layoutTotal, tvTotalAmount, tvTotalLabel, fpLogoView, tvFpLogo, checkbox, rvSavedCards, cardCreditCard, btnCheckout, tvCreditCardLabel, emailLayout, emailLabel, emailHint, layoutAccountBalance, tvEmail, paymentIcon, accountBalance, accountBalanceLabel, dividerTop, dividerAccountBalance, messageText, promoCard, emailInput, tvMinPayable, remainingLayout, tvRemainingAmount, etPromoCode, layoutPromoCode, saveCardSwitch, layoutSaveCard, tvSavedCards, cardSavedCards);
        }
        // getResourceName gives the full name of the id that broke out, such as one ending in
        // id/pay_promo_card. The NullPointerException carries that name in its message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
