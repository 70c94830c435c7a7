/*
 * Wraps typed Parcelable lookups, Geocoder requests and back-callback registration in static
 * methods, each passing straight through to one Android call. The getters use the class-typed
 * getParcelableExtra and getParcelable overloads, which check the stored object's class, and
 * return it as Object, so callers must cast. Several types share the INTENT_DATA key, so what that
 * key holds depends on which screen filled it. Each geocoder method asks for at most one result
 * and delivers it through the listener, not as a return value.
 */
package app.purchase;

import android.content.Intent;
import android.location.Geocoder;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Messenger;
import android.window.OnBackInvokedDispatcher;


import com.prinovik.autobuy.model.Card;
import com.prinovik.purchase.models.Products;
import com.prinovik.purchase.models.UpdateOrderResponse;
import com.prinovik.routes.model.Route;
import com.prinovik.routes.model.RoutePatterns;
import com.prinovik.routes.model.Stop;
import com.prinovik.ticketing.models.WalletContents;

import model.UpdateUserObject;

/**
 * Static helpers for typed parcelable lookups, geocoder requests and back-callback registration.
 */
public abstract class ParcelableExtras {

    public static Object getUpdateDataExtra(Intent intent) {
        // Returns null when the intent has no UpdateData extra.
        return intent.getParcelableExtra("UpdateData", UpdateUserObject.class);
    }

    public static Object getOrderResultFromBundle(Bundle bundle) {
        return bundle.getParcelable("INTENT_DATA", UpdateOrderResponse.Result.class);
    }

    /**
     * reverseGeocodeListener and reverseGeocodeCallback make the same call: up to one address near
     * the given latitude and longitude, reported to the listener.
     */
    public static void reverseGeocodeListener(Geocoder geocoder, double latitude, double longitude, Geocoder.GeocodeListener listener) {
        geocoder.getFromLocation(latitude, longitude, 1, listener);
    }

    public static void reverseGeocodeCallback(Geocoder geocoder, double latitude, double longitude, Geocoder.GeocodeListener callback) {
        geocoder.getFromLocation(latitude, longitude, 1, callback);
    }

    /**
     * Looks up a place name, again capped at one match; forwardGeocodeCallback does the same.
     */
    public static void forwardGeocodeListener(Geocoder geocoder, String locationName, Geocoder.GeocodeListener listener) {
        geocoder.getFromLocationName(locationName, 1, listener);
    }

    public static void forwardGeocodeCallback(Geocoder geocoder, String locationName, Geocoder.GeocodeListener callback) {
        geocoder.getFromLocationName(locationName, 1, callback);
    }

    public static void registerBackCallback(android.window.OnBackInvokedDispatcher dispatcher, android.window.OnBackInvokedCallback callback) {
        // A positive priority such as 1000000 ranks above callbacks registered at the default
        // priority, so this one gets back events first.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }

    /**
     * WalletContents is read here from an Intent and from a Bundle in getWalletContentsFromBundle,
     * both under INTENT_DATA.
     */
    public static Object getWalletContentsExtra(Intent intent) {
        return intent.getParcelableExtra("INTENT_DATA", WalletContents.class);
    }

    public static Object getRouteFromBundle(Bundle bundle) {
        return bundle.getParcelable("INTENT_DATA", Route.class);
    }

    public static Object getCardExtra(Intent intent) {
        return intent.getParcelableExtra("INTENT_DATA", Card.class);
    }

    public static Object getProductsExtra(Intent intent) {
        // Products use their own PRODUCTS_DATA key rather than the shared INTENT_DATA.
        return intent.getParcelableExtra("PRODUCTS_DATA", Products.class);
    }

    public static Object getStopFromBundle(Bundle bundle) {
        return bundle.getParcelable("INTENT_DATA", Stop.class);
    }

    public static Object getNfcTagExtra(Intent intent) {
        // The tag is read under the platform key android.nfc.extra.TAG, not an app key.
        return intent.getParcelableExtra("android.nfc.extra.TAG", android.nfc.Tag.class);
    }

    public static Object getRoutePatternsFromBundle(Bundle bundle) {
        return bundle.getParcelable("INTENT_DATA", RoutePatterns.class);
    }

    public static Object getClientMessengerExtra(Intent intent) {
        // Returns the Messenger a client placed under ClientCallbackMessenger, or null if none was
        // sent.
        return intent.getParcelableExtra("ClientCallbackMessenger", android.os.Messenger.class);
    }

    public static Object getWalletContentsFromBundle(Bundle bundle) {
        return bundle.getParcelable("INTENT_DATA", WalletContents.class);
    }
}
