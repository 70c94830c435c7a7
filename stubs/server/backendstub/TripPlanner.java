/*
 * Stand-in for the app's backend: the trip planner under otp/routers/... (router info, routes, stops,
 * patterns, stop times, vehicle positions, service alerts and trip plans). Routes, stops and timetables
 * come from stubs/server/data.json; plans are computed from them between the two points asked for
 * (walk to a stop, ride one pattern, walk to the destination, or walk only when that is short enough).
 */
package backendstub;

import backendstub.StandIn.Fail;
import backendstub.StandIn.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers the planner's REST paths from the JSON data held in memory. Each handler first checks
 * the router name, then builds OTP-shaped JSON from routes, stops and patterns whose trips repeat
 * at a fixed headway. Trip plans are built here from straight-line distances and the timetable,
 * with at most one change between two routes. OTP instead routes walking over its street graph and
 * can return itineraries with more transfers.
 */
final class TripPlanner {

    private static final double WALK_METERS_PER_SECOND = 1.33;

    private final StandIn server;
    private final JsonObject data;
    private final ZoneId zone;

    TripPlanner(StandIn server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.zone = ZoneId.of(data.getAsJsonObject("agency").get("timezone").getAsString());
    }

    void register() {
        StandIn s = server;
        s.route("GET", "otp/routers/default", r -> routerInfo("default"));
        s.route("GET", "otp/routers/{tenant}/index/routes", this::routes);
        s.route("GET", "otp/routers/{tenant}/index/routes/{routeId}/patterns", this::patterns);
        s.route("GET", "otp/routers/{tenant}/index/routes/{routeId}", this::route);
        s.route("GET", "otp/routers/{tenant}/index/patterns/{patternId}/stops", this::patternStops);
        s.route("GET", "otp/routers/{tenant}/index/stops", this::stops);
        s.route("GET", "otp/routers/{tenant}/index/stops/{stopId}/stoptimes/{date}", this::stopTimes);
        s.route("GET", "otp/routers/{tenant}/vehiclepositions", this::vehicles);
        s.route("GET", "otp/routers/{tenant}/alerts", this::alerts);
        s.route("GET", "otp/routers/{tenant}/plan", this::plan);
        s.route("GET", "otp/routers/{tenant}", r -> routerInfo(router(r)));
        s.route("GET", "otp", r -> routerList());
    }

    // ------------------------------------------------------------- data access

    String router(Req r) throws Fail {
        String t = r.path("tenant");
        for (JsonElement e : data.getAsJsonArray("otpRouters")) if (e.getAsString().equals(t)) return t;
        throw new Fail(404, "Unknown router: " + t);
    }

    JsonArray arr(String k) {
        return data.getAsJsonArray(k);
    }

    JsonObject byId(String list, String id) {
        for (JsonElement e : arr(list)) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject agencyJson() {
        JsonObject a = data.getAsJsonObject("agency");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "url", "timezone", "lang", "phone"}) o.add(k, a.get(k));
        return o;
    }

    JsonObject routeJson(JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("agency", agencyJson());
        // Bike permission is always reported as 0, the GTFS value for no information, whatever the
        // route data holds; OTP passes on the feed's bikes_allowed value.
        o.addProperty("bikesAllowed", 0);
        o.add("color", r.get("color"));
        o.add("id", r.get("id"));
        o.add("longName", r.get("longName"));
        o.addProperty("routeBikesAllowed", 0);
        o.add("shortName", r.get("shortName"));
        o.add("sortOrder", r.get("sortOrder"));
        o.addProperty("sortOrderSet", true);
        o.add("textColor", r.get("textColor"));
        o.addProperty("alertTopic", "route_" + r.get("id").getAsString().replaceAll("[^A-Za-z0-9_-]", "_"));
        o.add("type", r.get("type"));
        return o;
    }

    JsonObject stopJson(JsonObject s, int autoKey) {
        JsonObject o = new JsonObject();
        o.addProperty("autoKey", autoKey);
        o.add("code", s.get("code"));
        o.add("id", s.get("id"));
        o.add("lat", s.get("lat"));
        o.addProperty("locationType", 0);
        o.add("lon", s.get("lon"));
        o.add("name", s.get("name"));
        o.addProperty("vehicleType", 3);
        o.addProperty("vehicleTypeSet", true);
        o.add("wheelchairBoarding", s.get("wheelchairBoarding"));
        return o;
    }

    JsonObject patternJson(JsonObject p) {
        JsonObject o = new JsonObject();
        o.add("id", p.get("id"));
        o.add("desc", p.get("desc"));
        o.add("routeId", p.get("routeId"));
        return o;
    }

    List<String> patternStopIds(JsonObject p) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("stops")) ids.add(e.getAsString());
        return ids;
    }

    int minutesAt(JsonObject p, int i) {
        return p.getAsJsonArray("minutes").get(i).getAsInt();
    }

    /** The pattern's trip start times on a day, in seconds after midnight: first, first+headway, ... last. */
    List<Integer> tripStarts(JsonObject p) {
        JsonObject d = p.getAsJsonObject("departures");
        int first = LocalTime.parse(d.get("first").getAsString()).toSecondOfDay();
        int last = LocalTime.parse(d.get("last").getAsString()).toSecondOfDay();
        int headway = d.get("headwayMinutes").getAsInt() * 60;
        List<Integer> out = new ArrayList<>();
        for (int t = first; t <= last; t += headway) out.add(t);
        return out;
    }

    static String tripId(JsonObject p, int start) {
        return p.get("id").getAsString() + ":" + String.format(Locale.ROOT, "%02d%02d", start / 3600, (start / 60) % 60);
    }

    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371008.8, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ------------------------------------------------------------- index

    private Object routerList() {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        for (JsonElement e : arr("otpRouters")) a.add(routerInfo(e.getAsString()));
        o.add("routerInfo", a);
        return o;
    }

    private JsonObject routerInfo(String id) {
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (JsonElement e : arr("stops")) {
            JsonObject s = e.getAsJsonObject();
            double lat = s.get("lat").getAsDouble(), lon = s.get("lon").getAsDouble();
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
        }
        JsonObject o = new JsonObject();
        o.addProperty("routerId", id);
        o.addProperty("centerLatitude", (minLat + maxLat) / 2);
        o.addProperty("centerLongitude", (minLon + maxLon) / 2);
        o.addProperty("lowerLeftLatitude", minLat);
        o.addProperty("lowerLeftLongitude", minLon);
        o.addProperty("upperRightLatitude", maxLat);
        o.addProperty("upperRightLongitude", maxLon);
        JsonArray modes = new JsonArray();
        for (JsonElement e : arr("routes")) {
            String m = mode(e.getAsJsonObject().get("type").getAsInt());
            if (!modes.contains(new com.google.gson.JsonPrimitive(m))) modes.add(m);
        }
        modes.add("WALK");
        o.add("transitModes", modes);
        return o;
    }

    static String mode(int gtfsType) {
        switch (gtfsType) {
            case 0: return "TRAM";
            case 1: return "SUBWAY";
            case 2: return "RAIL";
            case 4: return "FERRY";
            default: return "BUS";
        }
    }

    private Object routes(Req r) throws Fail {
        router(r);
        JsonArray a = new JsonArray();
        for (JsonElement e : arr("routes")) a.add(routeJson(e.getAsJsonObject()));
        return a;
    }

    private Object route(Req r) throws Fail {
        router(r);
        JsonObject rt = byId("routes", r.path("routeId"));
        if (rt == null) throw new Fail(404, "No route " + r.path("routeId"));
        JsonObject o = new JsonObject();
        o.add("id", rt.get("id"));
        o.add("agency", agencyJson());
        o.add("shortName", rt.get("shortName"));
        o.add("longName", rt.get("longName"));
        o.add("type", rt.get("type"));
        o.add("desc", rt.get("desc"));
        o.add("color", rt.get("color"));
        o.add("textColor", rt.get("textColor"));
        return o;
    }

    private Object patterns(Req r) throws Fail {
        router(r);
        if (byId("routes", r.path("routeId")) == null) throw new Fail(404, "No route " + r.path("routeId"));
        JsonArray a = new JsonArray();
        for (JsonElement e : arr("patterns")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("routeId").getAsString().equals(r.path("routeId"))) a.add(patternJson(p));
        }
        return a;
    }

    private Object patternStops(Req r) throws Fail {
        router(r);
        JsonObject p = byId("patterns", r.path("patternId"));
        if (p == null) throw new Fail(404, "No pattern " + r.path("patternId"));
        JsonArray a = new JsonArray();
        for (String id : patternStopIds(p)) a.add(stopJson(byId("stops", id), stopKey(id)));
        return a;
    }

    int stopKey(String id) {
        int i = 0;
        for (JsonElement e : arr("stops")) {
            i++;
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return i;
        }
        return 0;
    }

    private Object stops(Req r) throws Fail {
        router(r);
        JsonArray a = new JsonArray();
        int i = 0;
        for (JsonElement e : arr("stops")) a.add(stopJson(e.getAsJsonObject(), ++i));
        return a;
    }

    private Object stopTimes(Req r) throws Fail {
        router(r);
        String stopId = r.path("stopId");
        if (byId("stops", stopId) == null) throw new Fail(404, "No stop " + stopId);
        LocalDate day;
        try {
            day = LocalDate.parse(r.path("date"), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "The date must be yyyyMMdd: " + r.path("date"));
        }
        long serviceDay = day.atStartOfDay(zone).toEpochSecond();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("patterns")) {
            JsonObject p = e.getAsJsonObject();
            List<String> ids = patternStopIds(p);
            int idx = ids.indexOf(stopId);
            if (idx < 0) continue;
            JsonArray times = new JsonArray();
            for (int start : tripStarts(p)) {
                long t = start + minutesAt(p, idx) * 60L;
                JsonObject x = new JsonObject();
                x.addProperty("stopId", stopId);
                x.addProperty("stopIndex", idx);
                x.addProperty("stopCount", ids.size());
                // Every stop time is reported as scheduled, with realtime false and zero delay, so
                // realtime and scheduled values are always equal. OTP reports live predictions for
                // trips that have realtime updates.
                x.addProperty("scheduledArrival", t);
                x.addProperty("scheduledDeparture", t);
                x.addProperty("realtimeArrival", t);
                x.addProperty("realtimeDeparture", t);
                x.addProperty("arrivalDelay", 0);
                x.addProperty("departureDelay", 0);
                x.addProperty("timepoint", true);
                x.addProperty("realtime", false);
                x.addProperty("realtimeState", "SCHEDULED");
                x.addProperty("serviceDay", serviceDay);
                x.addProperty("tripId", tripId(p, start));
                x.add("headsign", p.get("headsign"));
                times.add(x);
            }
            JsonObject o = new JsonObject();
            o.add("pattern", patternJson(p));
            o.add("times", times);
            out.add(o);
        }
        return out;
    }

    /** Buses running now, placed between the stops of their timetable. */
    private Object vehicles(Req r) throws Fail {
        router(r);
        String route = r.query("route"), trip = r.query("trip");
        ZonedDateTime now = ZonedDateTime.now(zone);
        int sec = now.toLocalTime().toSecondOfDay();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("patterns")) {
            JsonObject p = e.getAsJsonObject();
            if (route != null && !route.isBlank() && !p.get("routeId").getAsString().equals(route)) continue;
            List<String> ids = patternStopIds(p);
            for (int start : tripStarts(p)) {
                String tid = tripId(p, start);
                if (trip != null && !trip.isBlank() && !tid.equals(trip)) continue;
                int end = start + minutesAt(p, ids.size() - 1) * 60;
                if (sec < start || sec > end) continue;
                for (int i = 0; i + 1 < ids.size(); i++) {
                    int a = start + minutesAt(p, i) * 60, b = start + minutesAt(p, i + 1) * 60;
                    if (sec < a || sec > b) continue;
                    JsonObject s1 = byId("stops", ids.get(i)), s2 = byId("stops", ids.get(i + 1));
                    // The bus is placed by the share of the hop's time already elapsed. For
                    // example, 2 of 4 minutes gives f 0.5, the midpoint between the two stops. No
                    // live vehicle data is used, so every timetabled trip appears exactly on
                    // schedule and on the straight line between stops.
                    double f = b == a ? 0 : (sec - a) / (double) (b - a);
                    double lat1 = s1.get("lat").getAsDouble(), lon1 = s1.get("lon").getAsDouble();
                    double lat2 = s2.get("lat").getAsDouble(), lon2 = s2.get("lon").getAsDouble();
                    JsonObject v = new JsonObject();
                    v.addProperty("vehicleId", "bus-" + tid);
                    v.addProperty("lat", lat1 + (lat2 - lat1) * f);
                    v.addProperty("lon", lon1 + (lon2 - lon1) * f);
                    v.addProperty("heading", (Math.toDegrees(Math.atan2(lon2 - lon1, lat2 - lat1)) + 360) % 360);
                    v.add("routeId", p.get("routeId"));
                    v.addProperty("tripId", tid);
                    v.addProperty("lastUpdate", System.currentTimeMillis());
                    out.add(v);
                    break;
                }
            }
        }
        return out;
    }

    private Object alerts(Req r) throws Fail {
        router(r);
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("alerts")) {
            JsonObject a = e.getAsJsonObject();
            long start = LocalDate.parse(a.get("from").getAsString()).atStartOfDay(zone).toInstant().toEpochMilli();
            long end = LocalDate.parse(a.get("until").getAsString()).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            if (now < start || now >= end) continue;
            JsonObject o = new JsonObject();
            o.add("id", a.get("id"));
            o.add("alertHeaderText", a.get("header"));
            o.add("alertDescriptionText", a.get("description"));
            o.addProperty("alertUrl", server.baseUrl + "services/data-api/mobile/alerts/" + a.get("id").getAsString());
            o.addProperty("effectiveStartDate", start);
            o.addProperty("effectiveEndDate", end);
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------- plan

    static double[] place(String s, String name) throws Fail {
        if (s == null || s.isBlank()) throw new Fail(400, name + " is required");
        String v = s.contains("::") ? s.substring(s.lastIndexOf("::") + 2) : s;
        String[] parts = v.split(",");
        try {
            if (parts.length == 2) return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, name + " must be \"lat,lon\": " + s);
    }

    ZonedDateTime when(String date, String time) throws Fail {
        LocalDate d = LocalDate.now(zone);
        if (date != null && !date.isBlank()) {
            d = null;
            for (String f : new String[]{"MM/dd/yyyy", "MM-dd-yyyy", "yyyy-MM-dd"}) {
                try {
                    d = LocalDate.parse(date.trim(), DateTimeFormatter.ofPattern(f, Locale.US));
                    break;
                } catch (DateTimeParseException ignored) {
                }
            }
            if (d == null) throw new Fail(400, "Unreadable date: " + date);
        }
        LocalTime t = LocalTime.now(zone);
        if (time != null && !time.isBlank()) {
            t = null;
            String tt = time.trim().toUpperCase(Locale.US).replace(" ", "");
            for (String f : new String[]{"H:mm", "HH:mm", "h:mma", "hh:mma", "H:mm:ss"}) {
                try {
                    t = LocalTime.parse(tt, DateTimeFormatter.ofPattern(f, Locale.US));
                    break;
                } catch (DateTimeParseException ignored) {
                }
            }
            if (t == null) throw new Fail(400, "Unreadable time: " + time);
        }
        return ZonedDateTime.of(d, t, zone);
    }

    private Object plan(Req r) throws Fail {
        router(r);
        double[] from = place(r.query("fromPlace"), "fromPlace");
        double[] to = place(r.query("toPlace"), "toPlace");
        ZonedDateTime at = when(r.query("date"), r.query("time"));
        boolean arriveBy = "true".equalsIgnoreCase(r.query("arriveBy"));
        double maxWalk = r.query("maxWalkDistance") == null || r.query("maxWalkDistance").isBlank() ? 1600
                : Double.parseDouble(r.query("maxWalkDistance"));
        int wanted = r.query("numItineraries") == null ? 3 : Math.max(1, Integer.parseInt(r.query("numItineraries")));
        String modes = r.query("mode") == null ? "WALK,BUS" : r.query("mode").toUpperCase(Locale.ROOT);
        long atMs = at.toInstant().toEpochMilli();

        List<JsonObject> found = new ArrayList<>();
        // the day asked for; after its last trips (departing), the next day's first ones, as the planner's search goes on past midnight
        for (int day = 0; day < (arriveBy ? 1 : 2) && found.isEmpty(); day++) {
            long serviceDayMs = at.toLocalDate().plusDays(day).atStartOfDay(zone).toInstant().toEpochMilli();
            for (JsonElement e : arr("patterns")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject route = byId("routes", p.get("routeId").getAsString());
                if (!modes.contains(mode(route.get("type").getAsInt())) && !modes.contains("TRANSIT")) continue;
                List<String> ids = patternStopIds(p);
                // best boarding stop (nearest the origin), then best alighting stop after it (nearest the destination)
                int board = -1, alight = -1;
                double walk1 = 0, walk2 = 0;
                for (int i = 0; i < ids.size(); i++) {
                    JsonObject s = byId("stops", ids.get(i));
                    // Walking distances here are great-circle straight lines from meters(), and
                    // walking time is that distance at 1.33 m/s. OTP measures walks along the
                    // street network, so its walk distances and times are usually longer.
                    double d = meters(from[0], from[1], s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
                    if (d <= maxWalk && (board < 0 || d < walk1)) {
                        board = i;
                        walk1 = d;
                    }
                }
                if (board < 0) continue;
                for (int j = board + 1; j < ids.size(); j++) {
                    JsonObject s = byId("stops", ids.get(j));
                    double d = meters(s.get("lat").getAsDouble(), s.get("lon").getAsDouble(), to[0], to[1]);
                    if (d <= maxWalk && (alight < 0 || d < walk2)) {
                        alight = j;
                        walk2 = d;
                    }
                }
                if (alight < 0) continue;
                long walk1Ms = Math.round(walk1 / WALK_METERS_PER_SECOND) * 1000, walk2Ms = Math.round(walk2 / WALK_METERS_PER_SECOND) * 1000;
                List<Integer> starts = tripStarts(p);
                List<JsonObject> mine = new ArrayList<>();
                for (int start : starts) {
                    long dep = serviceDayMs + (start + minutesAt(p, board) * 60L) * 1000;
                    long arr = serviceDayMs + (start + minutesAt(p, alight) * 60L) * 1000;
                    boolean fits = arriveBy ? arr + walk2Ms <= atMs : dep - walk1Ms >= atMs;
                    if (!fits) continue;
                    mine.add(itinerary(p, route, start, board, alight, from, to, walk1, walk2, serviceDayMs));
                }
                if (arriveBy) {
                    mine.sort(Comparator.comparingLong((JsonObject x) -> x.get("endTime").getAsLong()).reversed());
                }
                found.addAll(mine.subList(0, Math.min(wanted, mine.size())));
            }
            if (!arriveBy) {
                // one change between two routes, when that gets there before the direct rides found so far
                for (JsonElement ea : arr("patterns")) {
                    for (JsonElement eb : arr("patterns")) {
                        JsonObject a = ea.getAsJsonObject(), b = eb.getAsJsonObject();
                        if (a.get("routeId").getAsString().equals(b.get("routeId").getAsString())) continue;
                        // Only rides with a single change are tried, and the two change stops must
                        // be at most 200 m apart (see withTransfer). OTP's planner can chain more
                        // than one transfer.
                        if (!modes.contains("BUS") && !modes.contains("TRANSIT")) continue;
                        found.addAll(withTransfer(a, b, from, to, maxWalk, atMs, serviceDayMs, wanted));
                    }
                }
            }
        }
        double direct = meters(from[0], from[1], to[0], to[1]);
        // The walk-only option is judged by straight-line distance against maxWalkDistance and is
        // offered only when the mode list contains WALK.
        if (direct <= maxWalk && modes.contains("WALK")) {
            long dur = Math.round(direct / WALK_METERS_PER_SECOND) * 1000;
            long start = arriveBy ? atMs - dur : atMs;
            JsonObject it = new JsonObject();
            JsonArray legs = new JsonArray();
            legs.add(walkLeg("Origin", null, from, "Destination", null, to, start, start + dur, direct));
            fillItinerary(it, legs, start, start + dur, dur / 1000, 0, direct, 0, 0);
            found.add(it);
        }
        found.sort(Comparator.comparingLong((JsonObject x) -> x.get("endTime").getAsLong()));
        JsonArray its = new JsonArray();
        for (int i = 0; i < Math.min(wanted, found.size()); i++) its.add(found.get(i));

        JsonObject plan = new JsonObject();
        plan.addProperty("date", atMs);
        plan.add("itineraries", its);
        JsonObject o = new JsonObject();
        o.add("plan", plan);
        if (its.size() == 0) {
            JsonObject err = new JsonObject();
            err.addProperty("id", 404);
            err.addProperty("msg", "PATH_NOT_FOUND");
            err.addProperty("message", "No trip found. There may be no transit service within the maximum walking "
                    + "distance or at the time asked for.");
            o.add("error", err);
        }
        return o;
    }

    private JsonObject itinerary(JsonObject p, JsonObject route, int start, int board, int alight, double[] from,
                                 double[] to, double walk1, double walk2, long serviceDayMs) {
        List<String> ids = patternStopIds(p);
        JsonObject sb = byId("stops", ids.get(board)), sa = byId("stops", ids.get(alight));
        long dep = serviceDayMs + (start + minutesAt(p, board) * 60L) * 1000;
        long arr = serviceDayMs + (start + minutesAt(p, alight) * 60L) * 1000;
        long w1 = Math.round(walk1 / WALK_METERS_PER_SECOND) * 1000, w2 = Math.round(walk2 / WALK_METERS_PER_SECOND) * 1000;
        double[] pb = {sb.get("lat").getAsDouble(), sb.get("lon").getAsDouble()};
        double[] pa = {sa.get("lat").getAsDouble(), sa.get("lon").getAsDouble()};
        JsonArray legs = new JsonArray();
        legs.add(walkLeg("Origin", null, from, sb.get("name").getAsString(), sb, pb, dep - w1, dep, walk1));

        JsonObject ride = rideLeg(p, route, start, board, alight, serviceDayMs);
        legs.add(ride);

        legs.add(walkLeg(sa.get("name").getAsString(), sa, pa, "Destination", null, to, arr, arr + w2, walk2));
        JsonObject it = new JsonObject();
        fillItinerary(it, legs, dep - w1, arr + w2, (w1 + w2) / 1000, (arr - dep) / 1000, walk1 + walk2, 0,
                route.get("fareCents").getAsInt());
        return it;
    }

    private JsonObject rideLeg(JsonObject p, JsonObject route, int start, int board, int alight, long serviceDayMs) {
        List<String> ids = patternStopIds(p);
        JsonObject sb = byId("stops", ids.get(board)), sa = byId("stops", ids.get(alight));
        long dep = serviceDayMs + (start + minutesAt(p, board) * 60L) * 1000;
        long arr = serviceDayMs + (start + minutesAt(p, alight) * 60L) * 1000;
        double[] pb = {sb.get("lat").getAsDouble(), sb.get("lon").getAsDouble()};
        double[] pa = {sa.get("lat").getAsDouble(), sa.get("lon").getAsDouble()};
        JsonObject ride = new JsonObject();
        ride.addProperty("mode", mode(route.get("type").getAsInt()));
        ride.add("route", route.get("shortName"));
        ride.add("routeShortName", route.get("shortName"));
        ride.add("routeLongName", route.get("longName"));
        ride.add("routeId", route.get("id"));
        ride.addProperty("tripId", tripId(p, start));
        ride.addProperty("agencyName", data.getAsJsonObject("agency").get("name").getAsString());
        ride.add("headsign", p.get("headsign"));
        ride.addProperty("startTime", dep);
        ride.addProperty("endTime", arr);
        ride.addProperty("duration", (arr - dep) / 1000.0);
        List<double[]> line = new ArrayList<>();
        double dist = 0;
        // The leg's geometry and distance join the served stops with straight segments. OTP
        // follows the GTFS shapes when the feed has them, so its ride distances differ from these.
        for (int i = board; i <= alight; i++) {
            JsonObject s = byId("stops", ids.get(i));
            double[] pt = {s.get("lat").getAsDouble(), s.get("lon").getAsDouble()};
            if (!line.isEmpty()) dist += meters(line.get(line.size() - 1)[0], line.get(line.size() - 1)[1], pt[0], pt[1]);
            line.add(pt);
        }
        ride.addProperty("distance", Math.round(dist * 10) / 10.0);
        ride.add("from", placeJson(sb.get("name").getAsString(), sb, pb));
        ride.add("to", placeJson(sa.get("name").getAsString(), sa, pa));
        ride.add("legGeometry", geometry(line));
        return ride;
    }

    /**
     * Rides with one change: board pattern a near the origin, change at a stop of a that pattern b
     * also serves (or one within a short walk), and leave b near the destination.
     */
    private List<JsonObject> withTransfer(JsonObject a, JsonObject b, double[] from, double[] to, double maxWalk,
                                          long atMs, long serviceDayMs, int wanted) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject ra = byId("routes", a.get("routeId").getAsString()), rb = byId("routes", b.get("routeId").getAsString());
        List<String> ia = patternStopIds(a), ib = patternStopIds(b);
        int board = nearest(ia, from, maxWalk, 0, ia.size());
        if (board < 0) return out;
        int alight = -1, changeA = -1, changeB = -1;
        double best = Double.MAX_VALUE;
        for (int k = board + 1; k < ia.size(); k++) {
            JsonObject sk = byId("stops", ia.get(k));
            for (int m = 0; m + 1 < ib.size(); m++) {
                JsonObject sm = byId("stops", ib.get(m));
                double change = meters(sk.get("lat").getAsDouble(), sk.get("lon").getAsDouble(),
                        sm.get("lat").getAsDouble(), sm.get("lon").getAsDouble());
                if (change > 200) continue;
                int j = nearest(ib, to, maxWalk, m + 1, ib.size());
                if (j < 0) continue;
                JsonObject sj = byId("stops", ib.get(j));
                double score = change + meters(sj.get("lat").getAsDouble(), sj.get("lon").getAsDouble(), to[0], to[1]);
                if (score < best) {
                    best = score;
                    changeA = k;
                    changeB = m;
                    alight = j;
                }
            }
        }
        if (alight < 0) return out;
        JsonObject s0 = byId("stops", ia.get(board)), s1 = byId("stops", ia.get(changeA));
        JsonObject s2 = byId("stops", ib.get(changeB)), s3 = byId("stops", ib.get(alight));
        double[] p0 = {s0.get("lat").getAsDouble(), s0.get("lon").getAsDouble()};
        double[] p1 = {s1.get("lat").getAsDouble(), s1.get("lon").getAsDouble()};
        double[] p2 = {s2.get("lat").getAsDouble(), s2.get("lon").getAsDouble()};
        double[] p3 = {s3.get("lat").getAsDouble(), s3.get("lon").getAsDouble()};
        double walk1 = meters(from[0], from[1], p0[0], p0[1]), walkChange = meters(p1[0], p1[1], p2[0], p2[1]);
        double walk2 = meters(p3[0], p3[1], to[0], to[1]);
        long w1 = Math.round(walk1 / WALK_METERS_PER_SECOND) * 1000, wc = Math.round(walkChange / WALK_METERS_PER_SECOND) * 1000;
        long w2 = Math.round(walk2 / WALK_METERS_PER_SECOND) * 1000;
        List<Integer> startsB = tripStarts(b);
        for (int start : tripStarts(a)) {
            long dep = serviceDayMs + (start + minutesAt(a, board) * 60L) * 1000;
            if (dep - w1 < atMs) continue;
            long reach = serviceDayMs + (start + minutesAt(a, changeA) * 60L) * 1000 + wc + 60_000;
            Integer next = null;
            for (int sb : startsB) {
                if (serviceDayMs + (sb + minutesAt(b, changeB) * 60L) * 1000 >= reach) {
                    next = sb;
                    break;
                }
            }
            if (next == null) break;
            JsonObject r1 = rideLeg(a, ra, start, board, changeA, serviceDayMs);
            JsonObject r2 = rideLeg(b, rb, next, changeB, alight, serviceDayMs);
            long arr = r2.get("endTime").getAsLong();
            JsonArray legs = new JsonArray();
            legs.add(walkLeg("Origin", null, from, s0.get("name").getAsString(), s0, p0, dep - w1, dep, walk1));
            legs.add(r1);
            if (walkChange > 1) {
                long t = r1.get("endTime").getAsLong();
                legs.add(walkLeg(s1.get("name").getAsString(), s1, p1, s2.get("name").getAsString(), s2, p2, t, t + wc, walkChange));
            }
            legs.add(r2);
            legs.add(walkLeg(s3.get("name").getAsString(), s3, p3, "Destination", null, to, arr, arr + w2, walk2));
            JsonObject it = new JsonObject();
            long transit = (r1.get("endTime").getAsLong() - dep + arr - r2.get("startTime").getAsLong()) / 1000;
            fillItinerary(it, legs, dep - w1, arr + w2, (w1 + wc + w2) / 1000, transit, walk1 + walkChange + walk2, 1,
                    ra.get("fareCents").getAsInt());
            out.add(it);
            if (out.size() >= wanted) break;
        }
        return out;
    }

    /** The index in [from, to) of the stop nearest the point within maxWalk, or -1. */
    private int nearest(List<String> ids, double[] pt, double maxWalk, int fromIndex, int toIndex) {
        int best = -1;
        double bestD = 0;
        for (int i = fromIndex; i < toIndex; i++) {
            JsonObject s = byId("stops", ids.get(i));
            double d = meters(pt[0], pt[1], s.get("lat").getAsDouble(), s.get("lon").getAsDouble());
            if (d <= maxWalk && (best < 0 || d < bestD)) {
                best = i;
                bestD = d;
            }
        }
        return best;
    }

    private void fillItinerary(JsonObject it, JsonArray legs, long start, long end, long walkTime, long transitTime,
                               double walkDistance, int transfers, int fareCents) {
        it.addProperty("duration", (end - start) / 1000);
        it.addProperty("startTime", start);
        it.addProperty("endTime", end);
        it.addProperty("walkTime", walkTime);
        it.addProperty("transitTime", transitTime);
        it.addProperty("waitingTime", Math.max(0, (end - start) / 1000 - walkTime - transitTime));
        it.addProperty("walkDistance", Math.round(walkDistance * 10) / 10.0);
        it.addProperty("transfers", transfers);
        JsonObject currency = new JsonObject();
        JsonObject cur = data.getAsJsonObject("agency").getAsJsonObject("currency");
        currency.add("symbol", cur.get("symbol"));
        currency.add("currency", cur.get("code"));
        currency.add("currencyCode", cur.get("code"));
        currency.addProperty("defaultFractionDigits", 2);
        JsonObject money = new JsonObject();
        money.addProperty("cents", fareCents);
        money.add("currency", currency);
        JsonObject types = new JsonObject();
        types.add("regular", money);
        JsonObject fare = new JsonObject();
        fare.add("fare", types);
        it.add("fare", fare);
        it.add("legs", legs);
    }

    private JsonObject walkLeg(String fromName, JsonObject fromStop, double[] a, String toName, JsonObject toStop,
                               double[] b, long start, long end, double distance) {
        JsonObject l = new JsonObject();
        l.addProperty("mode", "WALK");
        l.addProperty("startTime", start);
        l.addProperty("endTime", end);
        l.addProperty("duration", (end - start) / 1000.0);
        l.addProperty("distance", Math.round(distance * 10) / 10.0);
        l.add("from", placeJson(fromName, fromStop, a));
        l.add("to", placeJson(toName, toStop, b));
        // A walk leg is a single two-point straight line from start to end. OTP's walk legs trace
        // the streets actually walked.
        List<double[]> line = new ArrayList<>();
        line.add(a);
        line.add(b);
        l.add("legGeometry", geometry(line));
        return l;
    }

    private static JsonObject placeJson(String name, JsonObject stop, double[] pt) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        if (stop != null) {
            o.add("stopId", stop.get("id"));
            o.add("stopCode", stop.get("code"));
        }
        o.addProperty("lat", pt[0]);
        o.addProperty("lon", pt[1]);
        return o;
    }

    private static JsonObject geometry(List<double[]> pts) {
        JsonObject g = new JsonObject();
        g.addProperty("points", encodePolyline(pts));
        g.addProperty("length", pts.size());
        return g;
    }

    /** Google's encoded polyline format, as OTP sends legGeometry.points. */
    static String encodePolyline(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLon = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lon - lastLon, sb);
            lastLat = lat;
            lastLon = lon;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
