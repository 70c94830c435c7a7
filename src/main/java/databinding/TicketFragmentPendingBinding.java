/*
 * Binds the ticket_fragment_pending layout to typed references: inflate builds the view tree from
 * the layout resource and passes it to bind, which finds the title text and the tickets list under
 * the RelativeLayout root and wraps all three in one object.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout ticket_fragment_pending, in the form view binding generates. */
public final class TicketFragmentPendingBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final RecyclerView ticketsList;

    public TicketFragmentPendingBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvTitle, @NonNull RecyclerView ticketsList) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.ticketsList = ticketsList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TicketFragmentPendingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TicketFragmentPendingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the parent supply layout parameters without taking
        // the view; addView does the attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.ticket_fragment_pending, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TicketFragmentPendingBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID being looked up, so a break names the first missing view: with
        // tv_title found and tickets_list absent, the exception names tickets_list.
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tickets_list;
            RecyclerView ticketsList = ViewBindings.findChildViewById(rootView, id);
            if (ticketsList == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, else the cast throws ClassCastException.
            return new TicketFragmentPendingBinding((RelativeLayout) rootView, tvTitle, ticketsList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
