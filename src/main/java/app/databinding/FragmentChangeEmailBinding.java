/*
 * Gives typed access to layout fragment_change_email: a button, a close icon, and email and
 * password inputs under a LinearLayout root. inflate inflates the layout without attaching it and
 * passes the root to bind. bind looks up the four views in order and throws NullPointerException
 * at the first one missing. The constructor is private, so bind is the only way to get an
 * instance, and any instance holds all four views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_change_email (hand-written in the form view binding generates). */
public final class FragmentChangeEmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final EditText emailInput;

    @NonNull
    public final EditText passwordInput;

    /**
     * Private: only bind creates instances, after every view has been found.
     */
    private FragmentChangeEmailBinding(@NonNull LinearLayout rootView, @NonNull Button button, @NonNull ImageView closeButton, @NonNull EditText emailInput, @NonNull EditText passwordInput) {
        this.rootView = rootView;
        this.button = button;
        this.closeButton = closeButton;
        this.emailInput = emailInput;
        this.passwordInput = passwordInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentChangeEmailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates standalone, with no parent to supply layout params and nothing to attach to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentChangeEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params at inflation; attaching is done by hand below,
        // so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_change_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentChangeEmailBinding bind(@NonNull View rootView) {
        // Each lookup first sets id, so a break leaves id on the missing view. For example, with
        // password_input absent, the button, close icon and email input are found, id is
        // R.id.password_input, and the message names it.
        int id;
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }
            id = R.id.email_input;
            EditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }
            id = R.id.password_input;
            EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
            if (passwordInput == null) {
                break missingId;
            }
            // The cast requires the inflated root to be a LinearLayout; another root type throws
            // ClassCastException here.
            return new FragmentChangeEmailBinding((LinearLayout) rootView, button, closeButton, emailInput, passwordInput);
        }
        // Reached only after a break; the resource name of the id in id becomes the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
