/*
 * Binds item_recent_address, a row of a from text and a to text. inflate creates the row, and bind
 * finds fromText and toText by id. The private constructor keeps them with the LinearLayout root
 * in final fields, and a missing text makes bind throw a NullPointerException naming its id.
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

/** View binding of layout item_recent_address, written by hand in the form view binding generates. */
public final class ItemRecentAddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fromText;

  @NonNull
  public final TextView toText;

  private ItemRecentAddressBinding(@NonNull LinearLayout rootView, @NonNull TextView fromText, @NonNull TextView toText) {
    this.rootView = rootView;
    this.fromText = fromText;
    this.toText = toText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the row's own root, which bind then searches. Passing
    // parent lets it supply layout params, and attachToParent true needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.item_recent_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentAddressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fromText;
      TextView fromText = ViewBindings.findChildViewById(rootView, id);
      if (fromText == null) {
        break missingId;
      }

      id = R.id.toText;
      TextView toText = ViewBindings.findChildViewById(rootView, id);
      if (toText == null) {
        break missingId;
      }

      return new ItemRecentAddressBinding((LinearLayout) rootView, fromText, toText);
    }
    // With fromText found and toText absent, id is R.id.toText here, so the message names toText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
