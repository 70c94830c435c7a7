/*
 * Gives typed access to the thirty-one views of layout passes_wallet plus its LinearLayout root.
 * inflate builds the tree from the layout and hands the root to bind. bind looks up each id in a
 * fixed order inside a labeled block and builds the binding only when all are found. On the first
 * miss it breaks out, and the id variable, set just before that lookup, is turned into a resource
 * name for the NullPointerException. The public final fields are then plain references into that
 * one view tree, and the binding keeps no other state.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout passes_wallet, in the form view binding generates. */
public final class PassesWalletBinding implements ViewBinding {
    /**
     * The root is private and reached through getRoot, which returns it as a LinearLayout so
     * callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The fields follow the order of the constructor parameters and of the lookups in bind. A new
     * view needs a field, a parameter, an assignment and a lookup, with the argument in the same
     * position. Many neighbours here are TextViews, so two swapped arguments still compile and
     * simply put views in the wrong fields.
     */
    @NonNull
    public final TextView header;

    @NonNull
    public final LinearLayout titleContainer;

    @NonNull
    public final TextView titleText;

    /**
     * helpButton and icon are ImageViews, while actionButton, walletButton and hubFareButton are
     * Buttons. The type each lookup is assigned to must match the view in the layout; otherwise
     * the generic lookup's result fails with a ClassCastException at run time.
     */
    @NonNull
    public final ImageView helpButton;

    @NonNull
    public final LinearLayout balanceContainer;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final LinearLayout accountDescriptionView;

    @NonNull
    public final TextView accountText;

    @NonNull
    public final LinearLayout nicknameContainer;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final LinearLayout typeContainer;

    @NonNull
    public final TextView typeText;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final Button walletButton;

    @NonNull
    public final TextView hubNameText;

    @NonNull
    public final Button hubFareButton;

    /**
     * The lookup for icon searches only below this binding's root, so a view with the same id
     * elsewhere in the window is not picked up.
     */
    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView noFares;

    /**
     * The bonus ride and capped ride groups each have a LinearLayout and two TextViews of their
     * own, so the container and its label and value are reached through separate fields.
     */
    @NonNull
    public final LinearLayout bonusRideContainer;

    @NonNull
    public final TextView bonusRideLabel;

    @NonNull
    public final TextView bonusRideValue;

    @NonNull
    public final LinearLayout cappedRideContainer;

    @NonNull
    public final TextView cappedRideLabel;

    @NonNull
    public final TextView cappedRideValue;

    @NonNull
    public final TextView primaryInfoText;

    @NonNull
    public final TextView secondaryInfoText;

    @NonNull
    public final TextView renteRaPresetText;

    @NonNull
    public final LinearLayout passLayout;

    @NonNull
    public final TextView legalBonusPassTextView;

    /**
     * The constructor is private, so only bind creates instances, and every binding a caller gets
     * has all thirty-one views found.
     */
    private PassesWalletBinding(@NonNull LinearLayout rootView, @NonNull TextView header, @NonNull LinearLayout titleContainer, @NonNull TextView titleText, @NonNull ImageView helpButton, @NonNull LinearLayout balanceContainer, @NonNull TextView balanceText, @NonNull TextView hintText, @NonNull LinearLayout accountDescriptionView, @NonNull TextView accountText, @NonNull LinearLayout nicknameContainer, @NonNull TextView nicknameText, @NonNull LinearLayout typeContainer, @NonNull TextView typeText, @NonNull TextView emailText, @NonNull Button actionButton, @NonNull Button walletButton, @NonNull TextView hubNameText, @NonNull Button hubFareButton, @NonNull ImageView icon, @NonNull TextView noFares, @NonNull LinearLayout bonusRideContainer, @NonNull TextView bonusRideLabel, @NonNull TextView bonusRideValue, @NonNull LinearLayout cappedRideContainer, @NonNull TextView cappedRideLabel, @NonNull TextView cappedRideValue, @NonNull TextView primaryInfoText, @NonNull TextView secondaryInfoText, @NonNull TextView renteRaPresetText, @NonNull LinearLayout passLayout, @NonNull TextView legalBonusPassTextView) {
        this.rootView = rootView;
        this.header = header;
        this.titleContainer = titleContainer;
        this.titleText = titleText;
        this.helpButton = helpButton;
        this.balanceContainer = balanceContainer;
        this.balanceText = balanceText;
        this.hintText = hintText;
        this.accountDescriptionView = accountDescriptionView;
        this.accountText = accountText;
        this.nicknameContainer = nicknameContainer;
        this.nicknameText = nicknameText;
        this.typeContainer = typeContainer;
        this.typeText = typeText;
        this.emailText = emailText;
        this.actionButton = actionButton;
        this.walletButton = walletButton;
        this.hubNameText = hubNameText;
        this.hubFareButton = hubFareButton;
        this.icon = icon;
        this.noFares = noFares;
        this.bonusRideContainer = bonusRideContainer;
        this.bonusRideLabel = bonusRideLabel;
        this.bonusRideValue = bonusRideValue;
        this.cappedRideContainer = cappedRideContainer;
        this.cappedRideLabel = cappedRideLabel;
        this.cappedRideValue = cappedRideValue;
        this.primaryInfoText = primaryInfoText;
        this.secondaryInfoText = secondaryInfoText;
        this.renteRaPresetText = renteRaPresetText;
        this.passLayout = passLayout;
        this.legalBonusPassTextView = legalBonusPassTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PassesWalletBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are not applied, since there is no
        // parent type to create them from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PassesWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's own root rather than the
        // parent, and bind needs that root.
        View root = inflater.inflate(R.layout.passes_wallet, parent, false);
        // A true attachToParent requires a non-null parent; otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PassesWalletBinding bind(@NonNull View rootView) {
        // id outlives the labeled block so the throw can name the lookup that failed.
        int id;
        // Each failed check breaks out of this block, skipping every later lookup and the return.
        // Order decides only which id is reported. For example, if no_fares and pass_layout are
        // both missing, the check on no_fares runs first, so its name is reported and pass_layout
        // is never looked up.
        missingId: {
            id = R.id.header;
            // findChildViewById searches below rootView, not rootView itself, so an id placed on
            // the root would be reported as missing.
            TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.title_container;
            LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.help_button;
            ImageView helpButton = ViewBindings.findChildViewById(rootView, id);
            if (helpButton == null) {
                break missingId;
            }

            id = R.id.balance_container;
            LinearLayout balanceContainer = ViewBindings.findChildViewById(rootView, id);
            if (balanceContainer == null) {
                break missingId;
            }

            id = R.id.balance_text;
            TextView balanceText = ViewBindings.findChildViewById(rootView, id);
            if (balanceText == null) {
                break missingId;
            }

            id = R.id.hint_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.account_description_view;
            LinearLayout accountDescriptionView = ViewBindings.findChildViewById(rootView, id);
            if (accountDescriptionView == null) {
                break missingId;
            }

            id = R.id.account_text;
            TextView accountText = ViewBindings.findChildViewById(rootView, id);
            if (accountText == null) {
                break missingId;
            }

            id = R.id.nickname_container;
            LinearLayout nicknameContainer = ViewBindings.findChildViewById(rootView, id);
            if (nicknameContainer == null) {
                break missingId;
            }

            id = R.id.nickname_text;
            TextView nicknameText = ViewBindings.findChildViewById(rootView, id);
            if (nicknameText == null) {
                break missingId;
            }

            id = R.id.type_container;
            LinearLayout typeContainer = ViewBindings.findChildViewById(rootView, id);
            if (typeContainer == null) {
                break missingId;
            }

            id = R.id.type_text;
            TextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = R.id.email_text;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.wallet_button;
            Button walletButton = ViewBindings.findChildViewById(rootView, id);
            if (walletButton == null) {
                break missingId;
            }

            id = R.id.hub_name_text;
            TextView hubNameText = ViewBindings.findChildViewById(rootView, id);
            if (hubNameText == null) {
                break missingId;
            }

            id = R.id.hub_fare_button;
            Button hubFareButton = ViewBindings.findChildViewById(rootView, id);
            if (hubFareButton == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.no_fares;
            TextView noFares = ViewBindings.findChildViewById(rootView, id);
            if (noFares == null) {
                break missingId;
            }

            id = R.id.bonus_ride_container;
            LinearLayout bonusRideContainer = ViewBindings.findChildViewById(rootView, id);
            if (bonusRideContainer == null) {
                break missingId;
            }

            id = R.id.bonus_ride_label;
            TextView bonusRideLabel = ViewBindings.findChildViewById(rootView, id);
            if (bonusRideLabel == null) {
                break missingId;
            }

            id = R.id.bonus_ride_value;
            TextView bonusRideValue = ViewBindings.findChildViewById(rootView, id);
            if (bonusRideValue == null) {
                break missingId;
            }

            id = R.id.capped_ride_container;
            LinearLayout cappedRideContainer = ViewBindings.findChildViewById(rootView, id);
            if (cappedRideContainer == null) {
                break missingId;
            }

            id = R.id.capped_ride_label;
            TextView cappedRideLabel = ViewBindings.findChildViewById(rootView, id);
            if (cappedRideLabel == null) {
                break missingId;
            }

            id = R.id.capped_ride_value;
            TextView cappedRideValue = ViewBindings.findChildViewById(rootView, id);
            if (cappedRideValue == null) {
                break missingId;
            }

            id = R.id.primary_info_text;
            TextView primaryInfoText = ViewBindings.findChildViewById(rootView, id);
            if (primaryInfoText == null) {
                break missingId;
            }

            id = R.id.secondary_info_text;
            TextView secondaryInfoText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryInfoText == null) {
                break missingId;
            }

            id = R.id.rente_ra_preset_text;
            TextView renteRaPresetText = ViewBindings.findChildViewById(rootView, id);
            if (renteRaPresetText == null) {
                break missingId;
            }

            id = R.id.pass_layout;
            LinearLayout passLayout = ViewBindings.findChildViewById(rootView, id);
            if (passLayout == null) {
                break missingId;
            }

            id = R.id.legal_bonus_pass_text_view;
            TextView legalBonusPassTextView = ViewBindings.findChildViewById(rootView, id);
            if (legalBonusPassTextView == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order exactly. The cast
            // needs the root to be a LinearLayout; otherwise a ClassCastException follows even
            // after all lookups have passed.
            return new PassesWalletBinding((LinearLayout) rootView, header, titleContainer, titleText, helpButton, balanceContainer, balanceText, hintText, accountDescriptionView, accountText, nicknameContainer, nicknameText, typeContainer, typeText, emailText, actionButton, walletButton, hubNameText, hubFareButton, icon, noFares, bonusRideContainer, bonusRideLabel, bonusRideValue, cappedRideContainer, cappedRideLabel, cappedRideValue, primaryInfoText, secondaryInfoText, renteRaPresetText, passLayout, legalBonusPassTextView);
        }
        // getResourceName maps the numeric id to its full package:type/entry name, giving a
        // readable message.
        String missingId = rootView.getResources().getResourceName(id);
        // Because the failure is a NullPointerException, only the message identifies the missing
        // view, not the exception type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
