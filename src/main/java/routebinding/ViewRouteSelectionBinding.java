/*
 * Binds the route-selection row. inflate() builds the layout's views and hands the root to bind(),
 * which looks up the icon and name children by id and keeps them with the root in final fields. A
 * list row can then reach its views without looking them up again on every use.
 */
package routebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout view_route_selection (hand-written in the form view binding generates). */
public final class ViewRouteSelectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView routeIcon;

    @NonNull
    public final TextView routeName;

    private ViewRouteSelectionBinding(@NonNull LinearLayout rootView, @NonNull ImageView routeIcon, @NonNull TextView routeName) {
        this.rootView = rootView;
        this.routeIcon = routeIcon;
        this.routeName = routeName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewRouteSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewRouteSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout's own root view, whereas attaching
        // would return the parent. addView below then attaches it when asked, so bind always
        // receives the row's root.
        View root = inflater.inflate(R.layout.view_route_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewRouteSelectionBinding bind(@NonNull View rootView) {
        int id;
        // id holds the id being looked up when the block breaks out, so the exception names the
        // first absent child. For example, it names route_name when only the icon is found.
        missingId: {
            id = R.id.route_icon;
            ImageView routeIcon = ViewBindings.findChildViewById(rootView, id);
            if (routeIcon == null) {
                break missingId;
            }
            id = R.id.route_name;
            TextView routeName = ViewBindings.findChildViewById(rootView, id);
            if (routeName == null) {
                break missingId;
            }
            // The root must be a LinearLayout, because getRoot hands it out as that type.
            return new ViewRouteSelectionBinding((LinearLayout) rootView, routeIcon, routeName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
