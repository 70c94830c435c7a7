/*
 * Holds a product row's card, container, icon and four text views for RecyclerView reuse. The
 * constructor assigns none of them, so each field is null until set.
 */
package app.tickets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
   public CardView cardView;
   public LinearLayout container;
   public ImageView iconView;
   public TextView priceText;
   public TextView statusText;
   public TextView subtitleText;
   public TextView titleText;

   public ProductViewHolder(View view) {
      super(view);
   }
}
