// Stand-in for Google Places (com.google.android.libraries.places 6.0.2, the real library on the class path),
// whose server can't be reached here: this class takes the place of the library's facade Places (it is compiled
// over it in target/classes), and its clients ask the backend stand-in's Places routes (places/autocomplete,
// places/details/{placeId}; places from stubs/server/data.json) instead of Google's server. Only the members the
// app calls: initializeWithNewPlacesApiEnabled, isInitialized, createClient, and the client's
// findAutocompletePredictions and fetchPlace. Requests, responses, models and Tasks are the SDK's own.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.api.net.PlacesStatusCodes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class Places {

    private static String apiKey;

    /** The clients' calls go out one after another off the main thread; their Tasks answer on it. */
    private static final Executor NETWORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "places-stand-in");
        t.setDaemon(true);
        return t;
    });

    private Places() {
    }

    public static synchronized void initializeWithNewPlacesApiEnabled(Context context, String key) {
        if (key == null || key.isEmpty()) throw new IllegalArgumentException("API Key must not be null or empty.");
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!isInitialized()) throw new IllegalStateException("Places must be initialized first.");
        String server = context.getString(com.zentalio.bellevile.R.string.base_url) + "places/";
        return (PlacesClient) Proxy.newProxyInstance(PlacesClient.class.getClassLoader(), new Class<?>[]{PlacesClient.class},
                (self, method, args) -> {
                    switch (method.getName()) {
                        case "findAutocompletePredictions":
                            String query = ((FindAutocompletePredictionsRequest) args[0]).getQuery();
                            return Tasks.call(NETWORK, () -> predictions(server, query == null ? "" : query));
                        case "fetchPlace":
                            String placeId = ((FetchPlaceRequest) args[0]).getPlaceId();
                            return Tasks.call(NETWORK, () -> FetchPlaceResponse.newInstance(place(server, placeId)));
                        case "equals":
                            return self == args[0];
                        case "hashCode":
                            return System.identityHashCode(self);
                        case "toString":
                            return "PlacesClient stand-in";
                        default:
                            throw new UnsupportedOperationException(method.getName() + " is not stood in for");
                    }
                });
    }

    /** The places whose name and address hold the typed words, as the SDK's predictions. */
    private static FindAutocompletePredictionsResponse predictions(String server, String query) throws Exception {
        List<AutocompletePrediction> list = new ArrayList<>();
        for (JsonElement e : get(server + "autocomplete?input=" + URLEncoder.encode(query, "UTF-8")).getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            String name = p.get("name").getAsString();
            String address = p.get("address").getAsString();
            list.add(AutocompletePrediction.builder(p.get("id").getAsString())
                    .setPrimaryText(name).setSecondaryText(address).setFullText(name + ", " + address).build());
        }
        return FindAutocompletePredictionsResponse.newInstance(list);
    }

    /** The place of {@code placeId}, with its location. */
    private static Place place(String server, String placeId) throws Exception {
        JsonObject p = get(server + "details/" + URLEncoder.encode(placeId, "UTF-8")).getAsJsonObject();
        return Place.builder().setId(p.get("id").getAsString()).setDisplayName(p.get("name").getAsString())
                .setFormattedAddress(p.get("address").getAsString())
                .setLocation(new LatLng(p.get("lat").getAsDouble(), p.get("lon").getAsDouble())).build();
    }

    private static JsonElement get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        int status = c.getResponseCode();
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (status == 404) throw new ApiException(new Status(PlacesStatusCodes.NOT_FOUND, text));
            if (status >= 400) throw new ApiException(new Status(PlacesStatusCodes.INVALID_REQUEST, text));
            return JsonParser.parseString(text);
        }
    }
}
