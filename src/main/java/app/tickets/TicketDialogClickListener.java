/*
 * Runs the action picked in a confirmation dialog. A product type equal to NORMAL, ignoring case,
 * activates the ticket, and any other value starts scanning. Kind 0 sends this to a TicketFragment
 * and any other kind to an ActivationFragment, so the handler must match the kind or the cast
 * throws ClassCastException. The three options are passed on in their given order.
 */
package app.tickets;

import android.content.DialogInterface;

import com.prinovik.purchase.models.Products;
import com.prinovik.ticketing.models.WalletContents;

import app.base.BaseFragment;

public final class TicketDialogClickListener implements DialogInterface.OnClickListener {
   // 0 treats the handler as a TicketFragment, any other value as an ActivationFragment.
   public final int kind;
   public final String productType;
   public final BaseFragment handler;
   public final WalletContents walletContents;
   public final Products products;
   public final boolean optionA;
   public final boolean optionB;
   public final boolean optionC;

   public TicketDialogClickListener(String productType, BaseFragment handler, WalletContents walletContents, Products products, boolean optionA, boolean optionB, boolean optionC, int kind) {
      this.kind = kind;
      this.productType = productType;
      this.handler = handler;
      this.walletContents = walletContents;
      this.products = products;
      this.optionA = optionA;
      this.optionB = optionB;
      this.optionC = optionC;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      boolean isNormal;
      boolean firstOption;
      TicketFragment ticketFragment;
      WalletContents wallet;
      Products product;
      switch(this.kind) {
      case 0:
         // A null productType makes equalsIgnoreCase return false and so takes the scanner path,
         // as does a value like BRT.
         isNormal = "NORMAL".equalsIgnoreCase(this.productType);
         product = this.products;
         // The cast happens on each click rather than in the constructor, so a mismatched handler
         // only fails when the button is pressed.
         ticketFragment = (TicketFragment)this.handler;
         wallet = this.walletContents;
         firstOption = this.optionA;
         boolean ticketSecondOption = this.optionB;
         boolean ticketThirdOption = this.optionC;
         if(isNormal) {
            ticketFragment.activateTicket(product, wallet, firstOption, ticketSecondOption, ticketThirdOption);
         } else {
            ticketFragment.openScanner(product, wallet, firstOption, ticketSecondOption, ticketThirdOption);
         }
         break;
      default:
         isNormal = "NORMAL".equalsIgnoreCase(this.productType);
         product = this.products;
         ActivationFragment activationFragment = (ActivationFragment)this.handler;
         wallet = this.walletContents;
         firstOption = this.optionA;
         boolean activationSecondOption = this.optionB;
         boolean activationThirdOption = this.optionC;
         if(isNormal) {
            activationFragment.activateTicket(product, wallet, firstOption, activationSecondOption, activationThirdOption);
         } else {
            // On this path scanning goes through launchScanActivity, while the TicketFragment path
            // uses openScanner.
            activationFragment.launchScanActivity(product, wallet, firstOption, activationSecondOption, activationThirdOption);
         }
      }

   }
}
