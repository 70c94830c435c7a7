/*
 * Binds layout password_change_layout. inflate builds the tree, and bind looks up one Button and
 * three EditTexts by id in order, throwing a NullPointerException that names the first one not
 * found. The constructor stores the EditText found under new_password_input in two public fields,
 * so both fields always point at the same view object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prinovik.R;

/**
 * View binding of layout password_change_layout (hand-written in the form view binding generates).
 * The new-password field is read under two names: newEmailInput (the request) and passwordField
 * (the value stored after success).
 */
public final class PasswordChangeLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button button;

    /**
     * confirmEmailInput holds the EditText with id confirm_password_input; the field name and the
     * id differ, so search by id when tracing it to the layout.
     */
    @NonNull
    public final EditText confirmEmailInput;

    @NonNull
    public final EditText currentPasswordInput;

    @NonNull
    public final EditText newEmailInput;

    /**
     * passwordField has no lookup or constructor parameter of its own, so any text read or set
     * through it is the text of newEmailInput's view.
     */
    @NonNull
    public final EditText passwordField;

    private PasswordChangeLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button button,
            @NonNull EditText confirmEmailInput, @NonNull EditText currentPasswordInput,
            @NonNull EditText newEmailInput) {
        this.rootView = rootView;
        this.button = button;
        this.confirmEmailInput = confirmEmailInput;
        this.currentPasswordInput = currentPasswordInput;
        this.newEmailInput = newEmailInput;
        // This assignment is the only source of passwordField, so a layout change to
        // new_password_input changes both fields at once.
        this.passwordField = newEmailInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PasswordChangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PasswordChangeLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root, not the parent, reaches bind. A true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.password_change_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PasswordChangeLayoutBinding bind(@NonNull View rootView) {
        int id;
        // A miss breaks to the throw with id still set to that lookup's id. Checks run button,
        // confirm, current, then new, so if the first two are both missing, only button is
        // reported.
        missingId: {
            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }
            id = R.id.confirm_password_input;
            EditText confirmEmailInput = ViewBindings.findChildViewById(rootView, id);
            if (confirmEmailInput == null) {
                break missingId;
            }
            id = R.id.current_password_input;
            EditText currentPasswordInput = ViewBindings.findChildViewById(rootView, id);
            if (currentPasswordInput == null) {
                break missingId;
            }
            id = R.id.new_password_input;
            EditText newEmailInput = ViewBindings.findChildViewById(rootView, id);
            if (newEmailInput == null) {
                break missingId;
            }
            // The root must be a LinearLayout; otherwise this cast throws even after all four
            // lookups succeed.
            return new PasswordChangeLayoutBinding((LinearLayout) rootView, button, confirmEmailInput,
                    currentPasswordInput, newEmailInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
