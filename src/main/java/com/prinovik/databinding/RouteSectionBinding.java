/*
 * Binds the route section layout: its LinearLayout root, also exposed as the layout field, plus
 * the search and text views and the RecyclerView list. inflate builds the tree without attaching
 * and then hands it to bind. bind finds each child under the root and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.prinovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout route_section, written by hand in the form view binding generates. */
public final class RouteSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView search;

  @NonNull
  public final TextView text;

  @NonNull
  public final RecyclerView list;

  private RouteSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull TextView search, @NonNull TextView text, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.layout = layout;
    this.search = search;
    this.text = text;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; false stops the inflater from attaching, so the
    // explicit addView attaches the root once.
    View root = inflater.inflate(R.layout.route_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteSectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // layout is the root itself, not a looked-up child, so it needs no id check. It is the same
      // object that getRoot returns, and the cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout layout = (LinearLayout) rootView;

      // Lookups run search, text, list, and id keeps the last id tried. A break therefore reports
      // exactly the view that was not found.
      id = R.id.search;
      TextView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as layout, so both fields point at one
      // view.
      return new RouteSectionBinding((LinearLayout) rootView, layout, search, text, list);
    }
    // The int id is turned into its package:type/entry name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
