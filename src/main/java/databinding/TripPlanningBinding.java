/*
 * Binds the trip_planning layout to typed references: inflate builds the view tree from the layout
 * resource and passes it to bind, which looks up thirteen views under the LinearLayout root (a
 * back button image, eleven text views and the itinerary list) and hands them to the private
 * constructor. Instances come only from inflate or bind, so once one exists every field has been
 * found and is non-null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout trip_planning, written by hand in the form view binding generates. */
public final class TripPlanningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView currentLocationLabel;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView destinationLabel;

  @NonNull
  public final TextView destinationText;

  @NonNull
  public final TextView departAtLabel;

  @NonNull
  public final TextView arrivalTimeText;

  @NonNull
  public final TextView fareText;

  @NonNull
  public final TextView fastOption;

  @NonNull
  public final TextView cheapestOption;

  @NonNull
  public final TextView transfersOption;

  @NonNull
  public final TextView minwalkOption;

  @NonNull
  public final RecyclerView itineraryList;

  /**
   * Private, so bind is the only path that builds one, and only after every lookup has succeeded.
   */
  private TripPlanningBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView currentLocationLabel, @NonNull TextView startText, @NonNull TextView destinationLabel, @NonNull TextView destinationText, @NonNull TextView departAtLabel, @NonNull TextView arrivalTimeText, @NonNull TextView fareText, @NonNull TextView fastOption, @NonNull TextView cheapestOption, @NonNull TextView transfersOption, @NonNull TextView minwalkOption, @NonNull RecyclerView itineraryList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.currentLocationLabel = currentLocationLabel;
    this.startText = startText;
    this.destinationLabel = destinationLabel;
    this.destinationText = destinationText;
    this.departAtLabel = departAtLabel;
    this.arrivalTimeText = arrivalTimeText;
    this.fareText = fareText;
    this.fastOption = fastOption;
    this.cheapestOption = cheapestOption;
    this.transfersOption = transfersOption;
    this.minwalkOption = minwalkOption;
    this.itineraryList = itineraryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root LinearLayout of trip_planning, the view to use as the screen's content.
    return rootView;
  }

  @NonNull
  public static TripPlanningBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from one until it is later added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripPlanningBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false even when attachToParent is true: the parent only supplies layout
    // parameters, and addView below does the attaching, which throws if parent is null.
    View root = inflater.inflate(R.layout.trip_planning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TripPlanningBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in field order, and the first one that finds nothing
    // breaks out with id still set to its ID. For example, if fareText is missing, the lookups
    // stop there, the four option views and itineraryList are never searched, and the message
    // names fareText.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.currentLocationLabel;
      TextView currentLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationLabel == null) {
        break missingId;
      }

      id = R.id.startText;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.destinationLabel;
      TextView destinationLabel = ViewBindings.findChildViewById(rootView, id);
      if (destinationLabel == null) {
        break missingId;
      }

      id = R.id.destinationText;
      TextView destinationText = ViewBindings.findChildViewById(rootView, id);
      if (destinationText == null) {
        break missingId;
      }

      id = R.id.departAtLabel;
      TextView departAtLabel = ViewBindings.findChildViewById(rootView, id);
      if (departAtLabel == null) {
        break missingId;
      }

      id = R.id.arrivalTimeText;
      TextView arrivalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeText == null) {
        break missingId;
      }

      id = R.id.fareText;
      TextView fareText = ViewBindings.findChildViewById(rootView, id);
      if (fareText == null) {
        break missingId;
      }

      id = R.id.fastOption;
      TextView fastOption = ViewBindings.findChildViewById(rootView, id);
      if (fastOption == null) {
        break missingId;
      }

      id = R.id.cheapestOption;
      TextView cheapestOption = ViewBindings.findChildViewById(rootView, id);
      if (cheapestOption == null) {
        break missingId;
      }

      id = R.id.transfersOption;
      TextView transfersOption = ViewBindings.findChildViewById(rootView, id);
      if (transfersOption == null) {
        break missingId;
      }

      id = R.id.minwalkOption;
      TextView minwalkOption = ViewBindings.findChildViewById(rootView, id);
      if (minwalkOption == null) {
        break missingId;
      }

      id = R.id.itineraryList;
      RecyclerView itineraryList = ViewBindings.findChildViewById(rootView, id);
      if (itineraryList == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found their view; the cast needs the root to be a
      // LinearLayout.
      return new TripPlanningBinding((LinearLayout) rootView, backButton, currentLocationLabel, startText, destinationLabel, destinationText, departAtLabel, arrivalTimeText, fareText, fastOption, cheapestOption, transfersOption, minwalkOption, itineraryList);
    }
    // getResourceName turns the numeric ID into its package:id/name form, so the exception text
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
