/*
 * Binds item_itinerary, one row with time, duration, legs and fare texts and a steps button, all
 * of them TextViews. inflate builds the row, and bind collects the five texts by id into final
 * fields. bind throws a NullPointerException if any one is absent, so a returned binding is always
 * complete.
 */
package com.prinovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout item_itinerary, written by hand in the form view binding generates. */
public final class ItemItineraryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView legsText;

  @NonNull
  public final TextView fareText;

  @NonNull
  public final TextView stepsButton;

  private ItemItineraryBinding(@NonNull LinearLayout rootView, @NonNull TextView timeText, @NonNull TextView durationText, @NonNull TextView legsText, @NonNull TextView fareText, @NonNull TextView stepsButton) {
    this.rootView = rootView;
    this.timeText = timeText;
    this.durationText = durationText;
    this.legsText = legsText;
    this.fareText = fareText;
    this.stepsButton = stepsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemItineraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemItineraryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but never attached by the inflater itself. Attaching
    // happens only in the branch below, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_itinerary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemItineraryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order timeText, durationText, legsText, fareText, stepsButton. Each one
    // reassigns id before searching, so at a miss id names exactly the view not found, for example
    // fareText when only the first three exist.
    missingId: {
      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.legsText;
      TextView legsText = ViewBindings.findChildViewById(rootView, id);
      if (legsText == null) {
        break missingId;
      }

      id = R.id.fareText;
      TextView fareText = ViewBindings.findChildViewById(rootView, id);
      if (fareText == null) {
        break missingId;
      }

      id = R.id.stepsButton;
      TextView stepsButton = ViewBindings.findChildViewById(rootView, id);
      if (stepsButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another view type fails here
      // with ClassCastException even when all five children exist.
      return new ItemItineraryBinding((LinearLayout) rootView, timeText, durationText, legsText, fareText, stepsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
