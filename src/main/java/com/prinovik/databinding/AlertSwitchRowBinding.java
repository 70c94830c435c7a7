/*
 * Binds the alert_switch_row layout: inflate produces the views, and bind collects the switch and
 * label children by id into a binding whose fields are fixed at construction. A missing child
 * makes bind throw a NullPointerException naming that id, so callers never get a binding with a
 * null view.
 */
package com.prinovik.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.prinovik.R;

/** View binding of layout alert_switch_row, written by hand in the form view binding generates. */
public final class AlertSwitchRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final Switch alertSwitch;

  @NonNull
  public final TextView alertLabel;

  private AlertSwitchRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout switchRow, @NonNull Switch alertSwitch, @NonNull TextView alertLabel) {
    this.rootView = rootView;
    this.switchRow = switchRow;
    this.alertSwitch = alertSwitch;
    this.alertLabel = alertLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSwitchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSwitchRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alert_switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSwitchRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // switchRow is the root view itself, not a looked-up child, so switchRow and getRoot()
      // return the same LinearLayout. The cast throws ClassCastException if the layout's root is
      // another type.
      LinearLayout switchRow = (LinearLayout) rootView;

      id = R.id.alertSwitch;
      Switch alertSwitch = ViewBindings.findChildViewById(rootView, id);
      if (alertSwitch == null) {
        break missingId;
      }

      id = R.id.alertLabel;
      TextView alertLabel = ViewBindings.findChildViewById(rootView, id);
      if (alertLabel == null) {
        break missingId;
      }

      return new AlertSwitchRowBinding((LinearLayout) rootView, switchRow, alertSwitch, alertLabel);
    }
    // id still holds the last id tried, so the message names the first missing view. If alertLabel
    // is absent, the message reads "Missing required view with ID: " followed by a name of the
    // form package:id/alertLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
