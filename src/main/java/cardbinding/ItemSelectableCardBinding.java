/*
 * Binds the item_selectable_card layout. inflate builds the views and bind looks up the title,
 * icon and radio button under the LinearLayout root, throwing an exception that names the first
 * view it cannot find.
 */
package cardbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout item_selectable_card (hand-written in the form view binding generates). */
public final class ItemSelectableCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cardTitle;

    @NonNull
    public final ImageView cardIcon;

    @NonNull
    public final RadioButton cardRadio;

    /**
     * Takes views already found and does no checking of its own; bind is the path that confirms
     * each one exists first.
     */
    public ItemSelectableCardBinding(@NonNull LinearLayout rootView, @NonNull TextView cardTitle, @NonNull ImageView cardIcon, @NonNull RadioButton cardRadio) {
        this.rootView = rootView;
        this.cardTitle = cardTitle;
        this.cardIcon = cardIcon;
        this.cardRadio = cardRadio;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSelectableCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSelectableCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params for it without attaching. When
        // attachToParent is true the root is added below, and a null parent then throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_selectable_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSelectableCardBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order title, icon, radio, and id is set before each one, so a break
        // leaves id on the view that was missing.
        missingId: {
            id = R.id.card_title;
            TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
            if (cardTitle == null) {
                break missingId;
            }
            id = R.id.card_icon;
            ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
            if (cardIcon == null) {
                break missingId;
            }
            id = R.id.card_radio;
            RadioButton cardRadio = ViewBindings.findChildViewById(rootView, id);
            if (cardRadio == null) {
                break missingId;
            }
            // A root that is not a LinearLayout fails this cast with ClassCastException.
            return new ItemSelectableCardBinding((LinearLayout) rootView, cardTitle, cardIcon, cardRadio);
        }
        // getResourceName gives the full package:type/entry name of the missing id, so the message
        // says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
