/*
 * Binds fragment_stop_details, the screen with a back button, a stop name, a favorite button, a
 * bus list and a progress bar. inflate creates the tree and optionally attaches it. bind then
 * finds all five children by id in field order, and the private constructor stores them with the
 * root cast to LinearLayout. Since instances come only from bind, callers can use every field,
 * including the RecyclerView busList, without null checks.
 */
package com.prinovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout fragment_stop_details, written by hand in the form view binding generates. */
public final class FragmentStopDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView stopName;

  @NonNull
  public final ImageView favoriteButton;

  @NonNull
  public final RecyclerView busList;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentStopDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton, @NonNull TextView stopName, @NonNull ImageView favoriteButton, @NonNull RecyclerView busList, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.stopName = stopName;
    this.favoriteButton = favoriteButton;
    this.busList = busList;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStopDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStopDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false returns the layout's own root and lets parent
    // generate its layout params. The explicit addView below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_stop_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStopDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in a fixed order and stop at the first miss, leaving id at that view.
    // For example, with backButton and stopName present but favoriteButton absent, the code never
    // searches for busList or progressBar and reports favoriteButton.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.stopName;
      TextView stopName = ViewBindings.findChildViewById(rootView, id);
      if (stopName == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      ImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.busList;
      RecyclerView busList = ViewBindings.findChildViewById(rootView, id);
      if (busList == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentStopDetailsBinding((LinearLayout) rootView, backButton, stopName, favoriteButton, busList, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception text ends with the resource name of the missing id, in the form
    // package:id/name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
