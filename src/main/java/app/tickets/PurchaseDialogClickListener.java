/*
 * Handles a button press in a ticket dialog. A boolean resource decides whether TicketFragment
 * first shows a confirmation dialog or acts at once. Kind 0 uses one resource and, without
 * confirmation, opens the scanner; any other kind uses a second resource and activates the ticket.
 * The confirmation is tagged BRT or NORMAL, the strings TicketDialogClickListener tests, where
 * NORMAL leads to activateTicket and anything else to openScanner.
 */
package app.tickets;

import android.content.Context;
import android.content.DialogInterface;

import com.prinovik.purchase.models.Products;
import com.prinovik.ticketing.models.WalletContents;

public final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {
   // 0 handles the BRT choice, any other value the normal one.
   public final int kind;
   public final Context context;
   public final TicketFragment handler;
   public final Products products;
   public final WalletContents walletContentsDetails;
   public final boolean isRidePayTrainProduct;
   public final boolean isDemoMode;
   public final boolean isInGooglePlay;

   public PurchaseDialogClickListener(Context context, TicketFragment handler, Products products, WalletContents walletContentsDetails, boolean isRidePayTrainProduct, boolean isDemoMode, boolean isInGooglePlay, int kind) {
      this.kind = kind;
      this.context = context;
      this.handler = handler;
      this.products = products;
      this.walletContentsDetails = walletContentsDetails;
      this.isRidePayTrainProduct = isRidePayTrainProduct;
      this.isDemoMode = isDemoMode;
      this.isInGooglePlay = isInGooglePlay;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
      case 0:
         Context brtContext = this.context;
         boolean confirmBrt;
         // The confirm-first choice comes from a resource boolean, so it can differ by resource
         // configuration without code changes.
         if(brtContext.getResources().getBoolean(2131034119)) {
            confirmBrt = true;
         } else {
            confirmBrt = false;
         }

         Products brtProducts = this.products;
         TicketFragment brtHandler = this.handler;
         WalletContents brtWallet = this.walletContentsDetails;
         boolean brtRidePayTrain = this.isRidePayTrainProduct;
         boolean brtDemoMode = this.isDemoMode;
         boolean brtInGooglePlay = this.isInGooglePlay;
         if(confirmBrt) {
            // The stored product, wallet and three flags are passed on unchanged and in
            // constructor order.
            brtHandler.showConfirmDialog(brtContext, "BRT", brtProducts, brtWallet, brtRidePayTrain, brtDemoMode, brtInGooglePlay);
         } else {
            brtHandler.openScanner(brtProducts, brtWallet, brtRidePayTrain, brtDemoMode, brtInGooglePlay);
         }

         dialog.dismiss();
         break;
      default:
         Context normalContext = this.context;
         boolean confirmNormal;
         // This resource is separate from the BRT one, so each choice can require confirmation on
         // its own.
         if(normalContext.getResources().getBoolean(2131034120)) {
            confirmNormal = true;
         } else {
            confirmNormal = false;
         }

         Products normalProducts = this.products;
         TicketFragment normalHandler = this.handler;
         WalletContents normalWallet = this.walletContentsDetails;
         boolean normalRidePayTrain = this.isRidePayTrainProduct;
         boolean normalDemoMode = this.isDemoMode;
         boolean normalInGooglePlay = this.isInGooglePlay;
         if(confirmNormal) {
            normalHandler.showConfirmDialog(normalContext, "NORMAL", normalProducts, normalWallet, normalRidePayTrain, normalDemoMode, normalInGooglePlay);
         } else {
            normalHandler.activateTicket(normalProducts, normalWallet, normalRidePayTrain, normalDemoMode, normalInGooglePlay);
         }

         dialog.dismiss();
      }

   }
}
