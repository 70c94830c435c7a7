/*
 * Turns the ticket_fragment layout into a typed object that holds its LinearLayout root and
 * twenty-seven child views. These are text views, two CardViews, four Buttons, a NestedScrollView,
 * three LinearLayout sections and four RecyclerViews. inflate creates the tree and hands the root
 * to bind. bind looks up every ID in one fixed sequence, the same order as the fields and
 * constructor parameters, and throws a NullPointerException naming the first ID it cannot find.
 * The binding holds references only; it sets no adapters, text, visibility or listeners.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout ticket_fragment, in the form view binding generates. */
public final class TicketFragmentBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout. bind casts the root view to this type, so the
     * layout's root element must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView bannerMessageText;

    /**
     * An androidx CardView. Like every other child, it is searched for from the root rather than
     * through any parent container, so moving it inside another group in the layout does not break
     * bind.
     */
    @NonNull
    public final CardView infoCard;

    /**
     * Uses R.id.account_balance_text, an ID CheckoutBinding also looks up. Each binding searches
     * only beneath its own root, so the two layouts do not pick up each other's view.
     */
    @NonNull
    public final TextView accountBalanceText;

    @NonNull
    public final TextView bonusRidesText;

    @NonNull
    public final TextView autoBuyLabel;

    @NonNull
    public final TextView autoBuyText;

    @NonNull
    public final TextView walletActionLabel;

    /**
     * buyButton, secondaryButton, activateButton and viewAll are the four Button fields. bind
     * finds them but wires no click handling.
     */
    @NonNull
    public final Button buyButton;

    @NonNull
    public final Button secondaryButton;

    @NonNull
    public final Button activateButton;

    @NonNull
    public final TextView moreLink;

    /**
     * Only located here. The views after it are still searched from rootView, not from inside this
     * scroll view, so bind does not care which of them it contains.
     */
    @NonNull
    public final NestedScrollView passesScrollView;

    @NonNull
    public final LinearLayout ticketSection;

    @NonNull
    public final TextView ticketCount;

    /**
     * One of four RecyclerViews, along with passesRecycler, walletContentsList and walletList.
     * None gets an adapter or layout manager in this class, so each shows nothing until a caller
     * supplies both.
     */
    @NonNull
    public final RecyclerView ticketsRecycler;

    @NonNull
    public final Button viewAll;

    @NonNull
    public final LinearLayout passesSection;

    @NonNull
    public final TextView passesCount;

    @NonNull
    public final RecyclerView passesRecycler;

    /**
     * A plain LinearLayout container. bind only requires that it exists, not that it has any
     * children.
     */
    @NonNull
    public final LinearLayout activationProductsLayout;

    @NonNull
    public final CardView walletContentsCard;

    @NonNull
    public final TextView walletContentsHeader;

    @NonNull
    public final TextView walletContentsCount;

    @NonNull
    public final RecyclerView walletContentsList;

    @NonNull
    public final TextView activitiesTitle;

    @NonNull
    public final RecyclerView walletList;


    /**
     * Last in the lookup sequence, so a missing empty_text is reported only when all twenty-six
     * earlier views were found.
     */
    @NonNull
    public final TextView emptyText;

    /**
     * Private. The parameter order must stay aligned with the fields, the lookups in bind and the
     * argument list at its end. A view added in one place but not the others breaks compilation or
     * swaps references of the same type silently.
     */
    private TicketFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView bannerMessageText, @NonNull CardView infoCard, @NonNull TextView accountBalanceText, @NonNull TextView bonusRidesText, @NonNull TextView autoBuyLabel, @NonNull TextView autoBuyText, @NonNull TextView walletActionLabel, @NonNull Button buyButton, @NonNull Button secondaryButton, @NonNull Button activateButton, @NonNull TextView moreLink, @NonNull NestedScrollView passesScrollView, @NonNull LinearLayout ticketSection, @NonNull TextView ticketCount, @NonNull RecyclerView ticketsRecycler, @NonNull Button viewAll, @NonNull LinearLayout passesSection, @NonNull TextView passesCount, @NonNull RecyclerView passesRecycler, @NonNull LinearLayout activationProductsLayout, @NonNull CardView walletContentsCard, @NonNull TextView walletContentsHeader, @NonNull TextView walletContentsCount, @NonNull RecyclerView walletContentsList, @NonNull TextView activitiesTitle, @NonNull RecyclerView walletList, @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.bannerMessageText = bannerMessageText;
        this.infoCard = infoCard;
        this.accountBalanceText = accountBalanceText;
        this.bonusRidesText = bonusRidesText;
        this.autoBuyLabel = autoBuyLabel;
        this.autoBuyText = autoBuyText;
        this.walletActionLabel = walletActionLabel;
        this.buyButton = buyButton;
        this.secondaryButton = secondaryButton;
        this.activateButton = activateButton;
        this.moreLink = moreLink;
        this.passesScrollView = passesScrollView;
        this.ticketSection = ticketSection;
        this.ticketCount = ticketCount;
        this.ticketsRecycler = ticketsRecycler;
        this.viewAll = viewAll;
        this.passesSection = passesSection;
        this.passesCount = passesCount;
        this.passesRecycler = passesRecycler;
        this.activationProductsLayout = activationProductsLayout;
        this.walletContentsCard = walletContentsCard;
        this.walletContentsHeader = walletContentsHeader;
        this.walletContentsCount = walletContentsCount;
        this.walletContentsList = walletContentsList;
        this.activitiesTitle = activitiesTitle;
        this.walletList = walletList;
        this.emptyText = emptyText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TicketFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attach. The caller adds getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TicketFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; attaching happens in the branch below. That branch
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.ticket_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TicketFragmentBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup assigns id before searching. A null result breaks out of this labeled block
        // with id naming the view that failed, and code after the block runs only in that case.
        missingId: {
            id = R.id.banner_message_text;
            TextView bannerMessageText = ViewBindings.findChildViewById(rootView, id);
            if (bannerMessageText == null) {
                break missingId;
            }

            // For example, if banner_message_text is present but info_card is absent, the break
            // happens here with id set to info_card. The message names info_card, and none of the
            // later views are checked.
            id = R.id.info_card;
            CardView infoCard = ViewBindings.findChildViewById(rootView, id);
            if (infoCard == null) {
                break missingId;
            }

            id = R.id.account_balance_text;
            TextView accountBalanceText = ViewBindings.findChildViewById(rootView, id);
            if (accountBalanceText == null) {
                break missingId;
            }

            id = R.id.bonus_rides_text;
            TextView bonusRidesText = ViewBindings.findChildViewById(rootView, id);
            if (bonusRidesText == null) {
                break missingId;
            }

            id = R.id.auto_buy_label;
            TextView autoBuyLabel = ViewBindings.findChildViewById(rootView, id);
            if (autoBuyLabel == null) {
                break missingId;
            }

            id = R.id.auto_buy_text;
            TextView autoBuyText = ViewBindings.findChildViewById(rootView, id);
            if (autoBuyText == null) {
                break missingId;
            }

            id = R.id.wallet_action_label;
            TextView walletActionLabel = ViewBindings.findChildViewById(rootView, id);
            if (walletActionLabel == null) {
                break missingId;
            }

            id = R.id.buy_button;
            Button buyButton = ViewBindings.findChildViewById(rootView, id);
            if (buyButton == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = R.id.activate_button;
            Button activateButton = ViewBindings.findChildViewById(rootView, id);
            if (activateButton == null) {
                break missingId;
            }

            id = R.id.more_link;
            TextView moreLink = ViewBindings.findChildViewById(rootView, id);
            if (moreLink == null) {
                break missingId;
            }

            // The generic lookup is cast to NestedScrollView at this assignment. A view of another
            // class under passes_scroll_view throws ClassCastException rather than taking the
            // missing-ID path.
            id = R.id.passes_scroll_view;
            NestedScrollView passesScrollView = ViewBindings.findChildViewById(rootView, id);
            if (passesScrollView == null) {
                break missingId;
            }

            id = R.id.ticket_section;
            LinearLayout ticketSection = ViewBindings.findChildViewById(rootView, id);
            if (ticketSection == null) {
                break missingId;
            }

            id = R.id.ticket_count;
            TextView ticketCount = ViewBindings.findChildViewById(rootView, id);
            if (ticketCount == null) {
                break missingId;
            }

            id = R.id.tickets_recycler;
            RecyclerView ticketsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (ticketsRecycler == null) {
                break missingId;
            }

            id = R.id.view_all;
            Button viewAll = ViewBindings.findChildViewById(rootView, id);
            if (viewAll == null) {
                break missingId;
            }

            id = R.id.passes_section;
            LinearLayout passesSection = ViewBindings.findChildViewById(rootView, id);
            if (passesSection == null) {
                break missingId;
            }

            id = R.id.passes_count;
            TextView passesCount = ViewBindings.findChildViewById(rootView, id);
            if (passesCount == null) {
                break missingId;
            }

            id = R.id.passes_recycler;
            RecyclerView passesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (passesRecycler == null) {
                break missingId;
            }

            id = R.id.activation_products_layout;
            LinearLayout activationProductsLayout = ViewBindings.findChildViewById(rootView, id);
            if (activationProductsLayout == null) {
                break missingId;
            }

            id = R.id.wallet_contents_card;
            CardView walletContentsCard = ViewBindings.findChildViewById(rootView, id);
            if (walletContentsCard == null) {
                break missingId;
            }

            id = R.id.wallet_contents_header;
            TextView walletContentsHeader = ViewBindings.findChildViewById(rootView, id);
            if (walletContentsHeader == null) {
                break missingId;
            }

            id = R.id.wallet_contents_count;
            TextView walletContentsCount = ViewBindings.findChildViewById(rootView, id);
            if (walletContentsCount == null) {
                break missingId;
            }

            id = R.id.wallet_contents_list;
            RecyclerView walletContentsList = ViewBindings.findChildViewById(rootView, id);
            if (walletContentsList == null) {
                break missingId;
            }

            id = R.id.activities_title;
            TextView activitiesTitle = ViewBindings.findChildViewById(rootView, id);
            if (activitiesTitle == null) {
                break missingId;
            }

            id = R.id.wallet_list;
            RecyclerView walletList = ViewBindings.findChildViewById(rootView, id);
            if (walletList == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // Reached only after all twenty-seven lookups returned non-null views. The
            // LinearLayout cast on the root is the last check that can fail.
            return new TicketFragmentBinding((LinearLayout) rootView, bannerMessageText, infoCard, accountBalanceText, bonusRidesText, autoBuyLabel, autoBuyText, walletActionLabel, buyButton, secondaryButton, activateButton, moreLink, passesScrollView, ticketSection, ticketCount, ticketsRecycler, viewAll, passesSection, passesCount, passesRecycler, activationProductsLayout, walletContentsCard, walletContentsHeader, walletContentsCount, walletContentsList, activitiesTitle, walletList, emptyText);
        }
        // id still holds the first ID whose lookup returned null. getResourceName turns it into a
        // readable package:type/entry name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
