/*
 * Turns one auto_buy_row layout into a typed object that holds its LinearLayout root and four
 * child views. dao is the EditText under row_input, executor and lock are the TextViews under
 * row_label and row_value, and taskChain is the LinearLayout under row_picker. inflate builds the
 * tree and hands the root to bind. bind resolves the four IDs in that order and returns a binding
 * only when every one is present. So each row layout must contain all four views, even where some
 * of them are never shown.
 */
package databinding;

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

/**
 * View binding of layout auto_buy_row (hand-written in the form view binding generates), one labelled
 * row of the auto-buy screen: executor is the label, lock the value, dao the amount input and
 * taskChain the date picker row (the last two only shown where the screen uses them).
 */
public final class AutoBuyRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Chosen by R.id.row_input, not by its name. Renaming the field does not change which view it
     * holds; only the ID in bind does.
     */
    @NonNull
    public final EditText dao;

    @NonNull
    public final TextView executor;

    @NonNull
    public final TextView lock;

    @NonNull
    public final LinearLayout taskChain;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private AutoBuyRowBinding(@NonNull LinearLayout rootView, @NonNull EditText dao, @NonNull TextView executor, @NonNull TextView lock, @NonNull LinearLayout taskChain) {
        this.rootView = rootView;
        this.dao = dao;
        this.executor = executor;
        this.lock = lock;
        this.taskChain = taskChain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AutoBuyRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AutoBuyRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout params here, and attaching is done separately
        // below. Passing attachToParent as true with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.auto_buy_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AutoBuyRowBinding bind(@NonNull View rootView) {
        int id;
        // The lookup order decides which ID is reported when several are missing. For example, if
        // both row_label and row_picker are absent, the block breaks at row_label and never checks
        // row_picker.
        missingId: {
            id = R.id.row_input;
            EditText dao = ViewBindings.findChildViewById(rootView, id);
            if (dao == null) {
                break missingId;
            }
            id = R.id.row_label;
            TextView executor = ViewBindings.findChildViewById(rootView, id);
            if (executor == null) {
                break missingId;
            }
            id = R.id.row_value;
            TextView lock = ViewBindings.findChildViewById(rootView, id);
            if (lock == null) {
                break missingId;
            }
            id = R.id.row_picker;
            LinearLayout taskChain = ViewBindings.findChildViewById(rootView, id);
            if (taskChain == null) {
                break missingId;
            }
            return new AutoBuyRowBinding((LinearLayout) rootView, dao, executor, lock, taskChain);
        }
        // getResourceName turns the integer ID into its full package:type/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
