/*
 * Gives typed access to a template layout whose root is a LinearLayout holding a FrameLayout and a
 * TextView. The inflate overloads create the tree and pass it to bind. bind looks up the two
 * children in order and constructs the binding only when both exist, otherwise it throws with the
 * missing id's resource name.
 */
package app.db.query;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout template (hand-written in the form view binding generates). */
public final class TemplateBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout imageView2;

    @NonNull
    public final TextView printedIdTxt;

    /**
     * Private, so every instance comes from bind with both children already found.
     */
    private TemplateBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout imageView2, @NonNull TextView printedIdTxt) {
        this.rootView = rootView;
        this.imageView2 = imageView2;
        this.printedIdTxt = printedIdTxt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TemplateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TemplateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching, then calling addView, keeps the parent's layout params
        // while returning the template root itself for bind.
        View root = inflater.inflate(R.layout.template, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TemplateBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block is left at the first failed lookup, with id still set to that view.
        // For example, a missing printed_id_txt exits after the second lookup, and id names it.
        missingId: {
            id = R.id.imageView2;
            FrameLayout imageView2 = ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }
            id = R.id.printed_id_txt;
            TextView printedIdTxt = ViewBindings.findChildViewById(rootView, id);
            if (printedIdTxt == null) {
                break missingId;
            }
            // The cast requires a LinearLayout root; another root type throws ClassCastException
            // instead of the missing-view error.
            return new TemplateBinding((LinearLayout) rootView, imageView2, printedIdTxt);
        }
        // Turns the numeric id into its full resource name, so the exception message identifies
        // the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
