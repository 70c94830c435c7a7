/*
 * Binds item_itinerary_step, a row of an icon and two texts. inflate creates the row, and bind
 * finds stepIcon, stepText and stepTime by id and passes them with the LinearLayout root to the
 * private constructor. Because only bind constructs the binding, each field holds a non-null view
 * from that one row.
 */
package com.prinovik.databinding;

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

/** View binding of layout item_itinerary_step, written by hand in the form view binding generates. */
public final class ItemItineraryStepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView stepIcon;

  @NonNull
  public final TextView stepText;

  @NonNull
  public final TextView stepTime;

  private ItemItineraryStepBinding(@NonNull LinearLayout rootView, @NonNull ImageView stepIcon, @NonNull TextView stepText, @NonNull TextView stepTime) {
    this.rootView = rootView;
    this.stepIcon = stepIcon;
    this.stepText = stepText;
    this.stepTime = stepTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemItineraryStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemItineraryStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the row's own root, not parent, because attaching is left to the branch below.
    View root = inflater.inflate(R.layout.item_itinerary_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemItineraryStepBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets every failed lookup jump to the shared error code after it. A
    // successful run returns inside the block, so the throw is reached only on a miss.
    missingId: {
      id = R.id.stepIcon;
      ImageView stepIcon = ViewBindings.findChildViewById(rootView, id);
      if (stepIcon == null) {
        break missingId;
      }

      id = R.id.stepText;
      TextView stepText = ViewBindings.findChildViewById(rootView, id);
      if (stepText == null) {
        break missingId;
      }

      id = R.id.stepTime;
      TextView stepTime = ViewBindings.findChildViewById(rootView, id);
      if (stepTime == null) {
        break missingId;
      }

      return new ItemItineraryStepBinding((LinearLayout) rootView, stepIcon, stepText, stepTime);
    }
    // For a missing stepTime, id is R.id.stepTime here, and the message gives its name in the form
    // package:id/stepTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
