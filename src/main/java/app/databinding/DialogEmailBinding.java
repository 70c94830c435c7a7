/*
 * Gives typed access to the two views of layout dialog_email, a label and an email input, under a
 * LinearLayout root. The constructor is private, so instances come only from inflate, which
 * inflates the layout and calls bind, or from bind itself. bind throws NullPointerException naming
 * whichever of the two views is absent first.
 */
package app.databinding;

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

/** View binding of layout dialog_email, in the form view binding generates. */
public final class DialogEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView emailText;

    @NonNull
    public final EditText email;

    /**
     * Private, so every instance has passed bind's lookup of both views.
     */
    private DialogEmailBinding(@NonNull LinearLayout rootView, @NonNull TextView emailText, @NonNull EditText email) {
        this.rootView = rootView;
        this.emailText = emailText;
        this.email = email;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only gives the root layout params during inflation; attaching happens next
        // and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogEmailBinding bind(@NonNull View rootView) {
        // id tracks the current lookup. If the label exists but the input does not, id is
        // R.id.email when the block is left, and the message names that view.
        int id;
        missingId: {
            id = R.id.email_text;
            TextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.email;
            EditText email = ViewBindings.findChildViewById(rootView, id);
            if (email == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout, matching the root field's
            // type.
            return new DialogEmailBinding((LinearLayout) rootView, emailText, email);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
