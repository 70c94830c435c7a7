/*
 * Turns the fragment_web_view layout into a typed object that holds its LinearLayout root, a
 * ViewPager under pager and a Material TabLayout under tabs. inflate creates the tree and passes
 * the root to bind. bind requires both children and throws a NullPointerException naming the first
 * one absent. The binding only locates the two widgets: it sets no PagerAdapter and never connects
 * the tabs to the pager.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.prinovik.R;

/** View binding of layout fragment_web_view, in the form view binding generates. */
public final class FragmentWebViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final TabLayout tabs;

    /**
     * Public, unlike the private constructors that leave bind as the only entry point. A caller
     * can therefore build an instance from views it already holds, without bind's checks, so it
     * must pass non-null views itself.
     */
    public FragmentWebViewBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager, @NonNull TabLayout tabs) {
        this.rootView = rootView;
        this.pager = pager;
        this.tabs = tabs;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no layout params from a container until it is
        // added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params; the attach step follows separately. attachToParent
        // true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWebViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // pager is checked before tabs, so if both are missing the message names pager.
            id = R.id.pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // Both views were found. The cast requires the layout's root element to be a
            // LinearLayout and throws ClassCastException otherwise.
            return new FragmentWebViewBinding((LinearLayout) rootView, pager, tabs);
        }
        // id still holds the ID whose lookup failed, and getResourceName turns it into the
        // readable name used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
