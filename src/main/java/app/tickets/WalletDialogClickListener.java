/*
 * Counterpart of PurchaseDialogClickListener for ActivationFragment. On a button press it reads a
 * boolean resource and either shows an activation dialog tagged BRT or NORMAL or acts at once.
 * Kind 0 reads the first resource and otherwise launches the scan activity; any other kind reads
 * the second and otherwise activates the ticket. It reads the same two resources as
 * PurchaseDialogClickListener, so both screens follow the same confirmation setting.
 */
package app.tickets;

import android.content.Context;
import android.content.DialogInterface;

import com.prinovik.purchase.models.Products;
import com.prinovik.ticketing.models.WalletContents;

public final class WalletDialogClickListener implements DialogInterface.OnClickListener {
   // 0 handles the BRT choice, any other value the normal one.
   public final int kind;
   public final Context context;
   public final ActivationFragment handler;
   public final Products products;
   public final WalletContents wallet;
   public final boolean optionA;
   public final boolean optionB;
   public final boolean optionC;

   public WalletDialogClickListener(Context context, ActivationFragment handler, Products products, WalletContents wallet, boolean optionA, boolean optionB, boolean optionC, int kind) {
      this.kind = kind;
      this.context = context;
      this.handler = handler;
      this.products = products;
      this.wallet = wallet;
      this.optionA = optionA;
      this.optionB = optionB;
      this.optionC = optionC;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.kind) {
      case 0:
         Context brtContext = this.context;
         boolean confirmBrt;
         if(brtContext.getResources().getBoolean(2131034119)) {
            confirmBrt = true;
         } else {
            confirmBrt = false;
         }

         Products brtProducts = this.products;
         ActivationFragment brtHandler = this.handler;
         WalletContents brtWallet = this.wallet;
         boolean brtOptionA = this.optionA;
         boolean brtOptionB = this.optionB;
         boolean brtOptionC = this.optionC;
         if(confirmBrt) {
            // TicketDialogClickListener sends any tag other than NORMAL, BRT included, to
            // launchScanActivity on its ActivationFragment path. That is the same call made here
            // when no confirmation is set.
            brtHandler.showActivationDialog(brtContext, "BRT", brtProducts, brtWallet, brtOptionA, brtOptionB, brtOptionC);
         } else {
            brtHandler.launchScanActivity(brtProducts, brtWallet, brtOptionA, brtOptionB, brtOptionC);
         }

         dialog.dismiss();
         break;
      default:
         Context normalContext = this.context;
         boolean confirmNormal;
         // This resource is separate from the BRT one.
         if(normalContext.getResources().getBoolean(2131034120)) {
            confirmNormal = true;
         } else {
            confirmNormal = false;
         }

         Products normalProducts = this.products;
         ActivationFragment normalHandler = this.handler;
         WalletContents normalWallet = this.wallet;
         boolean normalOptionA = this.optionA;
         boolean normalOptionB = this.optionB;
         boolean normalOptionC = this.optionC;
         if(confirmNormal) {
            normalHandler.showActivationDialog(normalContext, "NORMAL", normalProducts, normalWallet, normalOptionA, normalOptionB, normalOptionC);
         } else {
            normalHandler.activateTicket(normalProducts, normalWallet, normalOptionA, normalOptionB, normalOptionC);
         }

         dialog.dismiss();
      }

   }
}
