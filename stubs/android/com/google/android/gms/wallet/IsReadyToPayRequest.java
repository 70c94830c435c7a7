// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), which is billing and not served here.
package com.google.android.gms.wallet;

/** A readiness request: holds the request JSON as given. */
public final class IsReadyToPayRequest {
    private final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }

    public String toJson() {
        return json;
    }
}
