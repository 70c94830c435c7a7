/*
 * Turns the fragment_activation layout into a typed object that holds its LinearLayout root, a
 * ListView found under list_view and a TextView found under empty_view. inflate builds the tree
 * and hands the root to bind. bind requires both children and otherwise throws a
 * NullPointerException naming the first one missing. The binding stores references only and never
 * calls setEmptyView, so any link between the two views is up to the caller.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_activation, in the form view binding generates. */
public final class FragmentActivationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * ListView from the platform widgets, not a RecyclerView. Its rows come from whatever
     * ListAdapter a caller sets later.
     */
    @NonNull
    public final ListView listView;

    @NonNull
    public final TextView emptyView;

    private FragmentActivationBinding(@NonNull LinearLayout rootView, @NonNull ListView listView, @NonNull TextView emptyView) {
        this.rootView = rootView;
        this.listView = listView;
        this.emptyView = emptyView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentActivationBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflation. With no parent, the root's layout_* attributes are not turned into
        // params until the root is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentActivationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; attaching is done by the branch below. That branch
        // needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_activation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentActivationBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // list_view is checked first, so when both children are absent the error names
            // list_view.
            id = R.id.list_view;
            ListView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = R.id.empty_view;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            // Reached only when both lookups succeed. The cast assumes the layout's root element
            // is a LinearLayout.
            return new FragmentActivationBinding((LinearLayout) rootView, listView, emptyView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
