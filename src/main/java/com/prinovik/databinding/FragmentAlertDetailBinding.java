/*
 * Binds fragment_alert_detail. inflate produces the view tree without attaching it and attaches it
 * by hand when asked. bind fills the backButton, alertHeader and alertDescription fields from the
 * tree before building the binding through its private constructor. The fields are final and set
 * once, so a binding always refers to the views of the one tree it was built from.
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

/** View binding of layout fragment_alert_detail, written by hand in the form view binding generates. */
public final class FragmentAlertDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView alertHeader;

  @NonNull
  public final TextView alertDescription;

  private FragmentAlertDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView alertHeader, @NonNull TextView alertDescription) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.alertHeader = alertHeader;
    this.alertDescription = alertDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_alert_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertDetailBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in the order backButton, alertHeader, alertDescription. The first miss
    // breaks out of the block with id left at that view's id, and later views are not checked, so
    // only the first missing one is reported.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.alertHeader;
      TextView alertHeader = ViewBindings.findChildViewById(rootView, id);
      if (alertHeader == null) {
        break missingId;
      }

      id = R.id.alertDescription;
      TextView alertDescription = ViewBindings.findChildViewById(rootView, id);
      if (alertDescription == null) {
        break missingId;
      }

      return new FragmentAlertDetailBinding((LinearLayout) rootView, backButton, alertHeader, alertDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
