/*
 * Inflates or wraps the next_bus_dialog layout and keeps its four child views as public fields
 * next to the root. Each inflate ends in bind, which finds every view once and throws, naming the
 * first view it cannot find.
 */
package app.routes2;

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

/** View binding of layout next_bus_dialog, written by hand in the form view binding generates. */
public final class NextBusDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView queue;

  @NonNull
  public final ImageView primary;

  @NonNull
  public final TextView secondary;

  @NonNull
  public final RecyclerView pending;

  private NextBusDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView queue, @NonNull ImageView primary, @NonNull TextView secondary, @NonNull RecyclerView pending) {
    this.rootView = rootView;
    this.queue = queue;
    this.primary = primary;
    this.secondary = secondary;
    this.pending = pending;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextBusDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextBusDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached because attachToRoot true would make inflate return parent rather than
    // this layout's root; the view is added to parent just below.
    View root = inflater.inflate(R.layout.next_bus_dialog, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextBusDialogBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so when a lookup breaks out of the block, the error still
    // names the view that was missing.
    int id;
    missingId: {
      id = R.id.queue;
      // findChildViewById searches rootView's children, not rootView itself.
      TextView queue = ViewBindings.findChildViewById(rootView, id);
      if (queue == null) {
        break missingId;
      }

      id = R.id.primary;
      ImageView primary = ViewBindings.findChildViewById(rootView, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView secondary = ViewBindings.findChildViewById(rootView, id);
      if (secondary == null) {
        break missingId;
      }

      id = R.id.pending;
      RecyclerView pending = ViewBindings.findChildViewById(rootView, id);
      if (pending == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new NextBusDialogBinding((LinearLayout) rootView, queue, primary, secondary, pending);
    }
    // For example, a missing pending view gives a message ending in its resource name,
    // package:id/pending.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
