/*
 * Binds item_stop_pattern, a row of three texts: routeName, patternName and one named text.
 * inflate produces the row, bind looks the three up by id in that order, and the private
 * constructor stores them with the root cast to LinearLayout. Only bind creates instances, so each
 * field is a non-null view of the same row.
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

/** View binding of layout item_stop_pattern, written by hand in the form view binding generates. */
public final class ItemStopPatternBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView routeName;

  @NonNull
  public final TextView patternName;

  @NonNull
  public final TextView text;

  private ItemStopPatternBinding(@NonNull LinearLayout rootView, @NonNull TextView routeName, @NonNull TextView patternName, @NonNull TextView text) {
    this.rootView = rootView;
    this.routeName = routeName;
    this.patternName = patternName;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStopPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStopPatternBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_stop_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStopPatternBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out on a miss. The error after the block therefore
    // reports the first of routeName, patternName and text that is absent, and checks none after
    // it.
    missingId: {
      id = R.id.routeName;
      TextView routeName = ViewBindings.findChildViewById(rootView, id);
      if (routeName == null) {
        break missingId;
      }

      id = R.id.patternName;
      TextView patternName = ViewBindings.findChildViewById(rootView, id);
      if (patternName == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; another root type throws ClassCastException here.
      return new ItemStopPatternBinding((LinearLayout) rootView, routeName, patternName, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
