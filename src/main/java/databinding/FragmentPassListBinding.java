/*
 * Turns the fragment_pass_list layout into a typed object that holds its LinearLayout root and
 * three children: a ListView under pass_list, a Button under button and a TextView under
 * empty_message. Both inflate overloads end in bind. bind resolves the three IDs in that order and
 * returns a binding only when all are found; otherwise it throws a NullPointerException naming the
 * first missing ID. Nothing is populated here: the list has no adapter and the button has no
 * listener until a caller adds them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_pass_list, in the form view binding generates. */
public final class FragmentPassListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView passList;

    /**
     * Found under the generic R.id.button. The search covers only views beneath this root, so
     * other layouts that reuse that ID do not affect which view is picked.
     */
    @NonNull
    public final Button button;

    @NonNull
    public final TextView emptyMessage;

    /**
     * Private, so construction goes through bind, which has already checked that all three views
     * exist.
     */
    private FragmentPassListBinding(@NonNull LinearLayout rootView, @NonNull ListView passList, @NonNull Button button, @NonNull TextView emptyMessage) {
        this.rootView = rootView;
        this.passList = passList;
        this.button = button;
        this.emptyMessage = emptyMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPassListBinding inflate(@NonNull LayoutInflater inflater) {
        // Returns a detached tree. The caller adds getRoot() to a container when ready.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPassListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag stays false here so the root is added at most once, by the branch below.
        // That branch dereferences parent and needs it to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_pass_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPassListBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this labeled block with id naming it. Falling through to
        // the return means pass_list, button and empty_message were all found.
        missingId: {
            id = R.id.pass_list;
            ListView passList = ViewBindings.findChildViewById(rootView, id);
            if (passList == null) {
                break missingId;
            }

            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.empty_message;
            TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessage == null) {
                break missingId;
            }

            return new FragmentPassListBinding((LinearLayout) rootView, passList, button, emptyMessage);
        }
        // Converts the integer ID into its resource name so the message shows which view is
        // missing rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
