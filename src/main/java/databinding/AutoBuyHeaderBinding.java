/*
 * Turns the auto_buy_header layout into a typed object that holds its LinearLayout root and three
 * TextViews as final fields. Both inflate overloads create the view tree and pass its root to
 * bind. bind looks up link_text, subtitle_text and title_text in that order and builds the binding
 * only when all three are found. If any is missing, it throws a NullPointerException naming the
 * first one absent. The object keeps only view references: it sets no text and registers no
 * listeners.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout auto_buy_header (hand-written in the form view binding generates). */
public final class AutoBuyHeaderBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the incoming view to LinearLayout, so a root of any other
     * type fails with ClassCastException before any field is set.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView linkText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private AutoBuyHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView linkText, @NonNull TextView subtitleText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.linkText = linkText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoBuyHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout_* attributes have no container to build params
        // from, and the new tree stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoBuyHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed here only to supply layout params, and the attach flag is always false.
        // Attaching is done by hand below so the root is added exactly once. If attachToParent is
        // true, parent must be non-null, or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.auto_buy_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoBuyHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still set to the view that
        // was not found, so the message below names that view. Reaching the return means all three
        // lookups succeeded.
        missingId: {
            id = R.id.link_text;
            TextView linkText = ViewBindings.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }
            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            return new AutoBuyHeaderBinding((LinearLayout) rootView, linkText, subtitleText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
