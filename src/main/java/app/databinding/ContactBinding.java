/*
 * Gives typed access to the contact screen layout fragment_contact: contact detail texts, title
 * buttons, two icons, the privacy policy and terms texts, and the content and social layouts, all
 * under a RelativeLayout root. inflate inflates the layout without attaching it and hands the root
 * to bind. bind requires eighteen views to be present, checks them in a fixed order and throws
 * NullPointerException at the first one missing. Fifteen of them become fields; the social
 * section, the social RecyclerView and the app_ver view are checked only for presence and are then
 * dropped.
 */
package app.databinding;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinovik.R;

/** View binding of layout fragment_contact (hand-written in the form view binding generates). */
public final class ContactBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button phoneTitle;

    @NonNull
    public final Button emailTitle;

    @NonNull
    public final ImageView facebookIcon;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView noDataText;

    @NonNull
    public final TextView privacyPolicyText;

    @NonNull
    public final LinearLayout socialLayout;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final TextView phoneText;

    @NonNull
    public final TextView timesText;

    @NonNull
    public final TextView websiteText;

    @NonNull
    public final TextView termsOfUseText;

    @NonNull
    public final ImageView twitterIcon;

    @NonNull
    public final Button websiteTitle;

    /**
     * Public, so a binding can also be built from views the caller already has; this path skips
     * the presence checks and the three views bind checks without storing.
     */
    public ContactBinding(@NonNull RelativeLayout rootView, @NonNull Button phoneTitle,
            @NonNull Button emailTitle, @NonNull ImageView facebookIcon,
            @NonNull LinearLayout contentLayout, @NonNull TextView noDataText,
            @NonNull TextView privacyPolicyText, @NonNull LinearLayout socialLayout,
            @NonNull TextView addressText, @NonNull TextView emailText, @NonNull TextView phoneText,
            @NonNull TextView timesText, @NonNull TextView websiteText,
            @NonNull TextView termsOfUseText, @NonNull ImageView twitterIcon,
            @NonNull Button websiteTitle) {
        this.rootView = rootView;
        this.phoneTitle = phoneTitle;
        this.emailTitle = emailTitle;
        this.facebookIcon = facebookIcon;
        this.contentLayout = contentLayout;
        this.noDataText = noDataText;
        this.privacyPolicyText = privacyPolicyText;
        this.socialLayout = socialLayout;
        this.addressText = addressText;
        this.emailText = emailText;
        this.phoneText = phoneText;
        this.timesText = timesText;
        this.websiteText = websiteText;
        this.termsOfUseText = termsOfUseText;
        this.twitterIcon = twitterIcon;
        this.websiteTitle = websiteTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching: the root is inflated standalone with no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can give the root matching layout params;
        // attaching is done below, and a null parent with attachToParent true fails on addView.
        View root = inflater.inflate(R.layout.fragment_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so at a break it names the view that was not found.
        // For example, if contact_email_text is absent, the first nine lookups have passed, id is
        // R.id.contact_email_text, and the phone, times, website, terms, icon, app_ver and website
        // title lookups never run.
        int id;
        missingId: {
            id = R.id.contact_phone_title;
            Button phoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (phoneTitle == null) break missingId;
            id = R.id.contact_email_title;
            Button emailTitle = ViewBindings.findChildViewById(rootView, id);
            if (emailTitle == null) break missingId;
            id = R.id.graphic_site;
            ImageView facebookIcon = ViewBindings.findChildViewById(rootView, id);
            if (facebookIcon == null) break missingId;
            id = R.id.contact_content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) break missingId;
            id = R.id.contact_no_data_text;
            TextView noDataText = ViewBindings.findChildViewById(rootView, id);
            if (noDataText == null) break missingId;
            id = R.id.pp;
            TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyText == null) break missingId;
            // The social section must exist for bind to succeed, but the result of the lookup is
            // not kept in any field.
            id = R.id.contact_social_section;
            if (ViewBindings.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.contact_social_layout;
            LinearLayout socialLayout = ViewBindings.findChildViewById(rootView, id);
            if (socialLayout == null) break missingId;
            id = R.id.social_recycler;
            // Required and cast to RecyclerView, yet not passed to the constructor, so the binding
            // exposes no field for the social list.
            RecyclerView socialRecycler = ViewBindings.findChildViewById(rootView, id);
            if (socialRecycler == null) break missingId;
            id = R.id.contact_address_text;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) break missingId;
            id = R.id.contact_email_text;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) break missingId;
            id = R.id.contact_phone_text;
            TextView phoneText = ViewBindings.findChildViewById(rootView, id);
            if (phoneText == null) break missingId;
            id = R.id.contact_times_text;
            TextView timesText = ViewBindings.findChildViewById(rootView, id);
            if (timesText == null) break missingId;
            id = R.id.contact_website_text;
            TextView websiteText = ViewBindings.findChildViewById(rootView, id);
            if (websiteText == null) break missingId;
            id = R.id.tou;
            TextView termsOfUseText = ViewBindings.findChildViewById(rootView, id);
            if (termsOfUseText == null) break missingId;
            id = R.id.reg_sponsor_site;
            ImageView twitterIcon = ViewBindings.findChildViewById(rootView, id);
            if (twitterIcon == null) break missingId;
            // Like the social section, app_ver is required to be present but is not stored.
            id = R.id.app_ver;
            if (ViewBindings.findChildViewById(rootView, id) == null) break missingId;
            id = R.id.contact_website_title;
            Button websiteTitle = ViewBindings.findChildViewById(rootView, id);
            if (websiteTitle == null) break missingId;
            // The cast requires the inflated root to be a RelativeLayout; any other root type
            // throws ClassCastException even when every view was found.
            return new ContactBinding((RelativeLayout) rootView, phoneTitle, emailTitle, facebookIcon,
                    contentLayout, noDataText, privacyPolicyText, socialLayout, addressText, emailText,
                    phoneText, timesText, websiteText, termsOfUseText, twitterIcon, websiteTitle);
        }
        // Runs only after a break; getResourceName converts the id left in id into its
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
