// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is billing and not served here.
// It answers unpaid: not ready to pay, and every payment sheet ends cancelled. Only a test's own call to
// setTestPaymentData may make it ready and let a payment sheet return that data.
package com.google.android.gms.wallet;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PaymentsClient {
    private static String testPaymentData;

    private final Context context;
    private final Wallet.WalletOptions options;

    PaymentsClient(Context context, Wallet.WalletOptions options) {
        this.context = context;
        this.options = options;
    }

    /** For tests only: the payment data JSON a payment sheet returns; null (the default) is unpaid. */
    public static void setTestPaymentData(String paymentDataJson) {
        testPaymentData = paymentDataJson;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(testPaymentData != null);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        String paid = testPaymentData;
        if (paid == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        return Tasks.forResult(PaymentData.fromJson(paid));
    }
}
