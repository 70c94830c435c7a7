// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is billing and not served here.
package com.google.android.gms.wallet;

/** A payment sheet request: holds the request JSON as given. */
public final class PaymentDataRequest {
    private final String json;

    private PaymentDataRequest(String json) {
        this.json = json;
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest(json);
    }

    public String toJson() {
        return json;
    }
}
