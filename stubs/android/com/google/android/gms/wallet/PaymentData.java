// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is billing and not served here.
package com.google.android.gms.wallet;

import android.content.Intent;

/** The result of a payment sheet, carried in the result Intent as its JSON. */
public final class PaymentData {
    static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData fromJson(String json) {
        return new PaymentData(json);
    }

    /** Null when the Intent carries no payment data (nothing was paid). */
    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
