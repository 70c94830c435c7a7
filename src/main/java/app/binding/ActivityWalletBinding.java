/*
 * Binds the itinerary details layout. bind looks up the legs container and the route, countdown
 * and duration texts under the given root, in that fixed order. It returns a holder whose getRoot
 * is that same root, cast to LinearLayout. The first view that is not found stops the lookup with
 * an exception naming it.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of the itinerary details content view (R.id.content), in the form view binding generates for an included layout. */
public final class ActivityWalletBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout legsLayout;

    @NonNull
    public final TextView routeText;

    @NonNull
    public final TextView countdownText;

    @NonNull
    public final TextView durationText;

    private ActivityWalletBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout legsLayout, @NonNull TextView routeText, @NonNull TextView countdownText, @NonNull TextView durationText) {
        this.rootView = rootView;
        this.legsLayout = legsLayout;
        this.routeText = routeText;
        this.countdownText = countdownText;
        this.durationText = durationText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWalletBinding bind(@NonNull View rootView) {
        int id;
        // Labelled block: a failed lookup breaks out with id still holding the ID that was not
        // found, so the code after the block reports the first missing view. A full match returns
        // from inside the block.
        missingId: {
            id = R.id.legs_layout;
            LinearLayout legsLayout = ViewBindings.findChildViewById(rootView, id);
            if (legsLayout == null) {
                break missingId;
            }

            id = R.id.route_text;
            TextView routeText = ViewBindings.findChildViewById(rootView, id);
            if (routeText == null) {
                break missingId;
            }

            id = R.id.countdown_text;
            TextView countdownText = ViewBindings.findChildViewById(rootView, id);
            if (countdownText == null) {
                break missingId;
            }

            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            // The root itself is cast, so bind throws ClassCastException when the view passed in
            // is not a LinearLayout.
            return new ActivityWalletBinding((LinearLayout) rootView, legsLayout, routeText, countdownText, durationText);
        }
        // getResourceName gives the package-qualified name, such as "package:id/route_text", so
        // the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
