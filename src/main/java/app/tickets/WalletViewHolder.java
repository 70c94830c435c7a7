/*
 * Wraps the view binding for one wallet fare row and keeps its four text views as fields. Binding
 * code can then fill them without looking them up again.
 */
package app.tickets;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.WalletFareItemBinding;

public final class WalletViewHolder extends RecyclerView.ViewHolder {
   public final TextView fareCollected;
   public final TextView fareDescription;
   public final TextView fareTitle;
   public final TextView slot;

   public WalletViewHolder(WalletFareItemBinding binding) {
      // The binding root is cast to LinearLayout, so the row layout's root must be one or this
      // throws ClassCastException.
      super((LinearLayout)binding.getRoot());
      TextView titleView = (TextView)binding.fareTitle;
      this.fareTitle = titleView;
      TextView descriptionView = (TextView)binding.fareDescription;
      this.fareDescription = descriptionView;
      TextView slotView = (TextView)binding.slot;
      this.slot = slotView;
      TextView collectedView = (TextView)binding.fareCollected;
      this.fareCollected = collectedView;
   }
}
