/*
 * Gives typed access to the views of layout fragment_settings. inflate builds the view tree from
 * that layout and hands its root to bind, which looks up fourteen child views by id and stores
 * them, with the ScrollView root, in final public fields. bind can also take a tree inflated
 * elsewhere, provided its root is a ScrollView and every id is present. Lookups run in a fixed
 * order inside a labeled block, and the first one that finds nothing leaves the block. The id last
 * assigned then names the missing view in the thrown NullPointerException. The binding keeps no
 * state beyond these view references, so it is tied to the one tree it was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_settings (hand-written in the form view binding generates). */
public final class FragmentSettingsBinding implements ViewBinding {
    /**
     * The root is private and reached only through getRoot, which narrows the ViewBinding return
     * type to ScrollView so callers need no cast.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Every public view field is final and set once in the constructor. The constructor runs only
     * after bind has found every id, so none of these fields is null in a built binding.
     */
    @NonNull
    public final LinearLayout talveVexSection;

    @NonNull
    public final LinearLayout talveVexOptions;

    /**
     * The first, second and third groups each pair a LinearLayout with a TextView and an
     * ImageView, each under ids of its own. Code working on one group's fields does not reach the
     * other groups' views.
     */
    @NonNull
    public final LinearLayout firstAddressRow;

    @NonNull
    public final TextView firstAddressText;

    @NonNull
    public final ImageView firstClearButton;

    @NonNull
    public final LinearLayout secondAddressRow;

    @NonNull
    public final TextView secondAddressText;

    @NonNull
    public final ImageView secondClearButton;

    @NonNull
    public final LinearLayout thirdAddressRow;

    @NonNull
    public final TextView thirdAddressText;

    @NonNull
    public final ImageView thirdClearButton;

    @NonNull
    public final LinearLayout mainContent;

    @NonNull
    public final SwitchCompat talveVexSwitch;

    @NonNull
    public final Button addButton;

    /**
     * The constructor is private, so instances come only from bind, directly or through inflate,
     * and every argument has already been found by id.
     */
    private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout talveVexSection, @NonNull LinearLayout talveVexOptions, @NonNull LinearLayout firstAddressRow, @NonNull TextView firstAddressText, @NonNull ImageView firstClearButton, @NonNull LinearLayout secondAddressRow, @NonNull TextView secondAddressText, @NonNull ImageView secondClearButton, @NonNull LinearLayout thirdAddressRow, @NonNull TextView thirdAddressText, @NonNull ImageView thirdClearButton, @NonNull LinearLayout mainContent, @NonNull SwitchCompat talveVexSwitch, @NonNull Button addButton) {
        this.rootView = rootView;
        this.talveVexSection = talveVexSection;
        this.talveVexOptions = talveVexOptions;
        this.firstAddressRow = firstAddressRow;
        this.firstAddressText = firstAddressText;
        this.firstClearButton = firstClearButton;
        this.secondAddressRow = secondAddressRow;
        this.secondAddressText = secondAddressText;
        this.secondClearButton = secondClearButton;
        this.thirdAddressRow = thirdAddressRow;
        this.thirdAddressText = thirdAddressText;
        this.thirdClearButton = thirdClearButton;
        this.mainContent = mainContent;
        this.talveVexSwitch = talveVexSwitch;
        this.addButton = addButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent type to build LayoutParams from, so the
        // layout_ attributes on the XML root are not applied to it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than the parent. The parent, when given, only supplies layout params, and attaching is
        // done separately below so that the inflated root is what reaches bind.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        // attachToParent true needs a non-null parent; with a null parent the addView call throws
        // a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block so that, after a break, it still holds the id
        // of the lookup that failed.
        int id;
        // Each break leaves this block and skips the return, landing on the throw below. Lookups
        // run top to bottom, so only the first missing view is reported. For example, if
        // talve_vex_switch and add_button were both absent, id would hold R.id.talve_vex_switch
        // when the break runs, and add_button would never be looked up.
        missingId: {
            id = R.id.talve_vex_section;
            // findChildViewById searches the views below rootView, not rootView itself, and
            // returns null when no view has the id. Each null is turned into a break.
            LinearLayout talveVexSection = ViewBindings.findChildViewById(rootView, id);
            if (talveVexSection == null) {
                break missingId;
            }
            id = R.id.talve_vex_options;
            LinearLayout talveVexOptions = ViewBindings.findChildViewById(rootView, id);
            if (talveVexOptions == null) {
                break missingId;
            }
            id = R.id.first_address_row;
            LinearLayout firstAddressRow = ViewBindings.findChildViewById(rootView, id);
            if (firstAddressRow == null) {
                break missingId;
            }
            id = R.id.first_address_text;
            TextView firstAddressText = ViewBindings.findChildViewById(rootView, id);
            if (firstAddressText == null) {
                break missingId;
            }
            id = R.id.first_clear_button;
            ImageView firstClearButton = ViewBindings.findChildViewById(rootView, id);
            if (firstClearButton == null) {
                break missingId;
            }
            id = R.id.second_address_row;
            LinearLayout secondAddressRow = ViewBindings.findChildViewById(rootView, id);
            if (secondAddressRow == null) {
                break missingId;
            }
            id = R.id.second_address_text;
            TextView secondAddressText = ViewBindings.findChildViewById(rootView, id);
            if (secondAddressText == null) {
                break missingId;
            }
            id = R.id.second_clear_button;
            ImageView secondClearButton = ViewBindings.findChildViewById(rootView, id);
            if (secondClearButton == null) {
                break missingId;
            }
            id = R.id.third_address_row;
            LinearLayout thirdAddressRow = ViewBindings.findChildViewById(rootView, id);
            if (thirdAddressRow == null) {
                break missingId;
            }
            id = R.id.third_address_text;
            TextView thirdAddressText = ViewBindings.findChildViewById(rootView, id);
            if (thirdAddressText == null) {
                break missingId;
            }
            id = R.id.third_clear_button;
            ImageView thirdClearButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdClearButton == null) {
                break missingId;
            }
            id = R.id.main_content;
            LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
            if (mainContent == null) {
                break missingId;
            }
            id = R.id.talve_vex_switch;
            SwitchCompat talveVexSwitch = ViewBindings.findChildViewById(rootView, id);
            if (talveVexSwitch == null) {
                break missingId;
            }
            id = R.id.add_button;
            Button addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a ScrollView. A tree with any other root type
            // makes bind fail with a ClassCastException even when every id is present.
            return new FragmentSettingsBinding((ScrollView) rootView, talveVexSection, talveVexOptions, firstAddressRow, firstAddressText, firstClearButton, secondAddressRow, secondAddressText, secondClearButton, thirdAddressRow, thirdAddressText, thirdClearButton, mainContent, talveVexSwitch, addButton);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the missing view in readable form.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is raised as a NullPointerException, so a caller cannot tell it from other
        // null failures by type; only the message carries the id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
