/*
 * Stand-in for Google's Places server (Place Autocomplete and Place Details), which can't be reached here: the
 * app's Places stand-in (stubs/android/com/google/android/libraries/places/api/Places.java) asks these routes.
 * The places (id, name, address, lat, lon) come from stubs/server/data.json ("places").
 */
package backendstub;

import backendstub.StandIn.Fail;
import backendstub.StandIn.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

final class PlacesApi {

    private final StandIn server;
    private final JsonArray places;

    PlacesApi(StandIn server, JsonObject data) {
        this.server = server;
        this.places = data.getAsJsonArray("places");
    }

    void register() {
        server.route("GET", "places/autocomplete", this::autocomplete);
        server.route("GET", "places/details/{placeId}", this::details);
    }

    /** The places (id, name, address) whose name and address hold every word of input, any case; five at most, as Google answers. */
    private JsonArray autocomplete(Req r) throws Fail {
        String[] words = r.requireQuery("input").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        JsonArray out = new JsonArray();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            String text = (p.get("name").getAsString() + " " + p.get("address").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= text.contains(w);
            if (all && out.size() < 5) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "name", "address"}) o.add(k, p.get(k));
                out.add(o);
            }
        }
        return out;
    }

    /** One place with its location. */
    private JsonObject details(Req r) throws Fail {
        for (JsonElement e : places) if (e.getAsJsonObject().get("id").getAsString().equals(r.path("placeId"))) return e.getAsJsonObject();
        throw new Fail(404, "No place " + r.path("placeId"));
    }
}
