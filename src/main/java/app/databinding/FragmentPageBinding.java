/*
 * Gives typed access to layout fragment_page, a FrameLayout root holding an error text and a
 * WebView. inflate inflates the layout and calls bind, which requires both views and throws
 * NullPointerException naming the first one missing. The constructor is private, so bind is the
 * only way to get an instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_page (hand-written in the form view binding generates). */
public final class FragmentPageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView errorView;

    @NonNull
    public final WebView webView;

    /**
     * Private, so each instance has passed bind's check for both views.
     */
    private FragmentPageBinding(@NonNull FrameLayout rootView, @NonNull TextView errorView, @NonNull WebView webView) {
        this.rootView = rootView;
        this.errorView = errorView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating the layout also creates its WebView; the parent only gives the root layout
        // params, and attaching is done below.
        View root = inflater.inflate(R.layout.fragment_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPageBinding bind(@NonNull View rootView) {
        // id follows the lookup in progress: if the error view is found but the WebView is not, id
        // is R.id.web_view when the block is left.
        int id;
        missingId: {
            id = R.id.error_view;
            TextView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }
            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a FrameLayout; another root type throws
            // ClassCastException here.
            return new FragmentPageBinding((FrameLayout) rootView, errorView, webView);
        }
        // Runs only after a break; getResourceName turns the id into its package:type/entry name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
