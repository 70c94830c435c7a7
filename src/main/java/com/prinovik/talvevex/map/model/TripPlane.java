/*
 * Maps the trip planner's plan reply onto nested static classes for Gson. TripPlane holds a Plan
 * and an Error, a Plan holds Itineraries, and each Itinerary holds its Legs and a Fare. Place and
 * LegGeometry sit inside Leg, and FareTypes, Money and Currency sit under Fare. Gson fills the
 * private fields by their SerializedName keys, and the classes only add getters and setters. Plan
 * and error are parsed independently, so a caller has to check each for null. Itinerary.cost is
 * the only field outside the JSON mapping.
 */
package com.prinovik.talvevex.map.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The trip planner's plan reply: the itineraries between two places, or an error when none was
 * found. Times are epoch milliseconds, durations seconds, the fare in cents.
 */
@Keep
public class TripPlane {
    /**
     * Gson leaves this null when the reply has no plan key, and getPlan() passes that null
     * straight to the caller.
     */
    @SerializedName("plan")
    private Plan plan;
    /**
     * Inside TripPlane the simple name Error means the nested class below, not java.lang.Error.
     */
    @SerializedName("error")
    private Error error;

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public static class Plan {
        /**
         * Epoch milliseconds like the other times, and 0 if the reply leaves the key out.
         */
        @SerializedName("date")
        private long date;
        /**
         * Null, not an empty list, when the key is missing; an empty array in the reply gives an
         * empty list.
         */
        @SerializedName("itineraries")
        private List<Itinerary> itineraries;

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public List<Itinerary> getItineraries() {
            return itineraries;
        }

        public void setItineraries(List<Itinerary> itineraries) {
            this.itineraries = itineraries;
        }

        /**
         * Leg and Fare are declared inside this class, so outside code names them
         * TripPlane.Plan.Itinerary.Leg and TripPlane.Plan.Itinerary.Fare.
         */
        public static class Itinerary {
            /**
             * Seconds, while startTime and endTime are milliseconds. For example, startTime
             * 1000000 and endTime 2800000 span 1800000 ms, which is 1800 in duration's unit.
             */
            @SerializedName("duration")
            private long duration;
            @SerializedName("startTime")
            private long startTime;
            @SerializedName("endTime")
            private long endTime;
            /**
             * walkTime, transitTime and waitingTime are separate durations in seconds. Nothing
             * here adds them up or checks them against duration.
             */
            @SerializedName("walkTime")
            private long walkTime;
            @SerializedName("transitTime")
            private long transitTime;
            @SerializedName("waitingTime")
            private long waitingTime;
            @SerializedName("walkDistance")
            private double walkDistance;
            /**
             * Taken from the reply as is; a missing key gives 0.
             */
            @SerializedName("transfers")
            private int transfers;
            /**
             * The regular price sits three objects deep, in
             * fare.getFare().getRegular().getCents(). Any of those steps is null when the reply
             * leaves it out.
             */
            @SerializedName("fare")
            private Fare fare;
            /**
             * Legs come in the reply's array order; the list is null if the key is missing.
             */
            @SerializedName("legs")
            private List<Leg> legs;

            public long getDuration() {
                return duration;
            }

            public void setDuration(long duration) {
                this.duration = duration;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public long getWalkTime() {
                return walkTime;
            }

            public void setWalkTime(long walkTime) {
                this.walkTime = walkTime;
            }

            public long getTransitTime() {
                return transitTime;
            }

            public void setTransitTime(long transitTime) {
                this.transitTime = transitTime;
            }

            public long getWaitingTime() {
                return waitingTime;
            }

            public void setWaitingTime(long waitingTime) {
                this.waitingTime = waitingTime;
            }

            public double getWalkDistance() {
                return walkDistance;
            }

            public void setWalkDistance(double walkDistance) {
                this.walkDistance = walkDistance;
            }

            public int getTransfers() {
                return transfers;
            }

            public void setTransfers(int transfers) {
                this.transfers = transfers;
            }

            public Fare getFare() {
                return fare;
            }

            public void setFare(Fare fare) {
                this.fare = fare;
            }

            public List<Leg> getLegs() {
                return legs;
            }

            public void setLegs(List<Leg> legs) {
                this.legs = legs;
            }

            /** The regular fare in cents, set by the trip search; not part of the reply. */
            private transient Integer cost;

            /**
             * Null until setCost is called, because Gson skips the transient field when parsing.
             * It is also left out of any JSON Gson writes from this itinerary.
             */
            public Integer getCost() {
                return cost;
            }

            public void setCost(Integer cost) {
                this.cost = cost;
            }

        /**
         * One part of the itinerary. The route fields are plain strings from the reply and stay
         * null for any key it leaves out.
         */
        public static class Leg {
            @SerializedName("mode")
            private String mode;
            @SerializedName("route")
            private String route;
            @SerializedName("routeShortName")
            private String routeShortName;
            @SerializedName("routeLongName")
            private String routeLongName;
            @SerializedName("routeId")
            private String routeId;
            @SerializedName("tripId")
            private String tripId;
            @SerializedName("agencyName")
            private String agencyName;
            @SerializedName("headsign")
            private String headsign;
            /**
             * Epoch milliseconds, like the itinerary's times.
             */
            @SerializedName("startTime")
            private long startTime;
            @SerializedName("endTime")
            private long endTime;
            /**
             * Seconds as a double, unlike Itinerary.duration, which is a long. Code that sums leg
             * durations to compare with the itinerary has to convert between the two types.
             */
            @SerializedName("duration")
            private double duration;
            @SerializedName("distance")
            private double distance;
            @SerializedName("from")
            private Place from;
            @SerializedName("to")
            private Place to;
            @SerializedName("legGeometry")
            private LegGeometry legGeometry;

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public String getRoute() {
                return route;
            }

            public void setRoute(String route) {
                this.route = route;
            }

            public String getRouteShortName() {
                return routeShortName;
            }

            public void setRouteShortName(String routeShortName) {
                this.routeShortName = routeShortName;
            }

            public String getRouteLongName() {
                return routeLongName;
            }

            public void setRouteLongName(String routeLongName) {
                this.routeLongName = routeLongName;
            }

            public String getRouteId() {
                return routeId;
            }

            public void setRouteId(String routeId) {
                this.routeId = routeId;
            }

            public String getTripId() {
                return tripId;
            }

            public void setTripId(String tripId) {
                this.tripId = tripId;
            }

            public String getAgencyName() {
                return agencyName;
            }

            public void setAgencyName(String agencyName) {
                this.agencyName = agencyName;
            }

            public String getHeadsign() {
                return headsign;
            }

            public void setHeadsign(String headsign) {
                this.headsign = headsign;
            }

            public long getStartTime() {
                return startTime;
            }

            public void setStartTime(long startTime) {
                this.startTime = startTime;
            }

            public long getEndTime() {
                return endTime;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            public Place getFrom() {
                return from;
            }

            public void setFrom(Place from) {
                this.from = from;
            }

            public Place getTo() {
                return to;
            }

            public void setTo(Place to) {
                this.to = to;
            }

            public LegGeometry getLegGeometry() {
                return legGeometry;
            }

            public void setLegGeometry(LegGeometry legGeometry) {
                this.legGeometry = legGeometry;
            }

            /**
             * Place has no equals or hashCode, and Gson makes a separate object for each from and
             * to. Two Places for the same stop therefore compare unequal; match them by stopId or
             * by coordinates.
             */
            public static class Place {
                @SerializedName("name")
                private String name;
                @SerializedName("stopId")
                private String stopId;
                @SerializedName("stopCode")
                private String stopCode;
                /**
                 * lat and lon are primitives, so a missing coordinate reads as 0.0, which cannot
                 * be told apart from a real 0.0.
                 */
                @SerializedName("lat")
                private double lat;
                @SerializedName("lon")
                private double lon;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getStopId() {
                    return stopId;
                }

                public void setStopId(String stopId) {
                    this.stopId = stopId;
                }

                public String getStopCode() {
                    return stopCode;
                }

                public void setStopCode(String stopCode) {
                    this.stopCode = stopCode;
                }

                public double getLat() {
                    return lat;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public double getLon() {
                    return lon;
                }

                public void setLon(double lon) {
                    this.lon = lon;
                }

            }

            /**
             * Holds the leg's shape as the reply sends it: points stays one string, and nothing in
             * this class turns it into coordinates.
             */
            public static class LegGeometry {
                @SerializedName("points")
                private String points;
                /**
                 * Taken from the reply as is, not computed from points.
                 */
                @SerializedName("length")
                private int length;

                public String getPoints() {
                    return points;
                }

                public void setPoints(String points) {
                    this.points = points;
                }

                public int getLength() {
                    return length;
                }

                public void setLength(int length) {
                    this.length = length;
                }

            }
        }

        /**
         * Only the regular fare type is mapped. Gson drops any other keys in the reply's fare
         * object.
         */
        public static class Fare {
            @SerializedName("fare")
            private FareTypes fare;

            public FareTypes getFare() {
                return fare;
            }

            public void setFare(FareTypes fare) {
                this.fare = fare;
            }

            public static class FareTypes {
                @SerializedName("regular")
                private Money regular;

                public Money getRegular() {
                    return regular;
                }

                public void setRegular(Money regular) {
                    this.regular = regular;
                }

            }

            /**
             * cents is an int in the currency's minor unit. With defaultFractionDigits 2, 275
             * cents is 2.75 in the main unit.
             */
            public static class Money {
                @SerializedName("cents")
                private int cents;
                /**
                 * Null if the reply leaves the currency out; cents is then still set but has no
                 * unit attached.
                 */
                @SerializedName("currency")
                private Currency currency;

                public int getCents() {
                    return cents;
                }

                public void setCents(int cents) {
                    this.cents = cents;
                }

                public Currency getCurrency() {
                    return currency;
                }

                public void setCurrency(Currency currency) {
                    this.currency = currency;
                }

                public static class Currency {
                    @SerializedName("symbol")
                    private String symbol;
                    @SerializedName("currency")
                    private String currency;
                    @SerializedName("currencyCode")
                    private String currencyCode;
                    /**
                     * The number of minor-unit digits, 2 in the 275 to 2.75 example, and 0 if the
                     * key is missing.
                     */
                    @SerializedName("defaultFractionDigits")
                    private int defaultFractionDigits;

                    public String getSymbol() {
                        return symbol;
                    }

                    public void setSymbol(String symbol) {
                        this.symbol = symbol;
                    }

                    public String getCurrency() {
                        return currency;
                    }

                    public void setCurrency(String currency) {
                        this.currency = currency;
                    }

                    public String getCurrencyCode() {
                        return currencyCode;
                    }

                    public void setCurrencyCode(String currencyCode) {
                        this.currencyCode = currencyCode;
                    }

                    public int getDefaultFractionDigits() {
                        return defaultFractionDigits;
                    }

                    public void setDefaultFractionDigits(int defaultFractionDigits) {
                        this.defaultFractionDigits = defaultFractionDigits;
                    }

                }
            }
        }
        }
    }

    /**
     * Gson maps msg and message separately, so each can be null on its own. id is 0 when the key
     * is missing.
     */
    public static class Error {
        @SerializedName("id")
        private int id;
        @SerializedName("msg")
        private String msg;
        @SerializedName("message")
        private String message;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }
}
