package app.tickets;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.z0_2;

import app.wallet3.HomeBinding;

/**
 * Holds the four text views of one wallet row, taken from the binding once in the constructor.
 */
public final class WalletViewHolder extends z0_2 {
   public final TextView fareCollected;
   public final TextView fareDescription;
   public final TextView fareTitle;
   public final TextView slot;

   public WalletViewHolder(HomeBinding binding) {
      // The binding root must be a LinearLayout, or this cast throws ClassCastException.
      super((LinearLayout)binding.root);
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
