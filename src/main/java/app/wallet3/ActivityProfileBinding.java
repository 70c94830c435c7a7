/*
 * Connects the activity_profile layout to typed fields: a caption TextView and an EditText under a
 * LinearLayout root. inflate creates the layout and hands it to bind. bind looks up both children
 * and throws if either is absent, so every binding it returns holds both views.
 */
package app.wallet3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout activity_profile (hand-written in the form view binding generates). */
public final class ActivityProfileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView text;

    @NonNull
    public final EditText edit;

    private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView text, @NonNull EditText edit) {
        this.rootView = rootView;
        this.text = text;
        this.edit = edit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout's own root, which bind needs. The
        // parent still supplies layout parameters, and addView attaches the view only when asked.
        View root = inflater.inflate(R.layout.activity_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProfileBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets either failed lookup jump to one error path. id keeps the id
        // looked up last, so if edit is missing the message names R.id.edit.
        missingId: {
            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            id = R.id.edit;
            EditText edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }
            return new ActivityProfileBinding((LinearLayout) rootView, text, edit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
