/*
 * Binds the itinerary steps layout to typed fields: the back image, the steps RecyclerView and the
 * done button, held next to the LinearLayout root. Both inflate overloads end in bind, so a
 * freshly inflated tree and an existing view are checked the same way. bind looks up each child
 * under the root and throws a NullPointerException naming the first view it cannot find.
 */
package com.prinovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout itinerary_steps_fragment, written by hand in the form view binding generates. */
public final class ItineraryStepsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView stepsContainer;

  @NonNull
  public final Button btnDone;

  private ItineraryStepsFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull RecyclerView stepsContainer, @NonNull Button btnDone) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.stepsContainer = stepsContainer;
    this.btnDone = btnDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItineraryStepsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container, and the caller must attach
    // it, for example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItineraryStepsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root's layout params fit that container. false keeps the
    // inflater from attaching, so the addView below is the only attach.
    View root = inflater.inflate(R.layout.itinerary_steps_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItineraryStepsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the id of the view that was missing.
    // The lookups run back, steps, done, and the message names the first one absent.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.stepsContainer;
      RecyclerView stepsContainer = ViewBindings.findChildViewById(rootView, id);
      if (stepsContainer == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another view type throws
      // ClassCastException here.
      return new ItineraryStepsFragmentBinding((LinearLayout) rootView, backButton, stepsContainer, btnDone);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message shows a
    // readable id name such as com.prinovik:id/btnDone rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
