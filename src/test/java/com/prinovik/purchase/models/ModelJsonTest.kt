/*
 * Serializes and parses model classes with a plain Gson instance and checks the resulting JSON
 * tree field by field. The first test builds two order-update requests, one through items and one
 * through orderItems, serializes each, reparses the text into a JsonObject and reads the array
 * under orderItems. The second deserializes a token reply and a nested trip plan and walks down to
 * leaf values.
 */
package com.prinovik.purchase.models

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.talvevex.map.model.TripPlane
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelJsonTest {
    private val gson = Gson()

    @Test
    fun anOrderUpdateSendsItsItemsUnderOrderItemsWhicheverNameTheCallerUsed() {
        // The offeringId with totalSelections 2 must come out as offeringId and quantity 2 under
        // orderItems, with no items key left in the JSON.
        val byItems = UpdateOrderRequest(items = listOf(UpdateOrderRequest.OrderItem(offeringId = "5", totalSelections = 2)), promoCode = "X")
        // Set through offeringIds here, yet the second half expects the JSON key offeringId with
        // the value "6".
        val byOrderItems = UpdateOrderRequest(orderItems = listOf(UpdateOrderRequest.OrderItem(offeringIds = "6", price = 3.5)))

        val first = JsonParser.parseString(gson.toJson(byItems)).asJsonObject
        assertEquals("5", first["orderItems"].asJsonArray[0].asJsonObject["offeringId"].asString)
        assertEquals(2, first["orderItems"].asJsonArray[0].asJsonObject["quantity"].asInt)
        assertEquals("X", first["promoCode"].asString)
        assertFalse(first.has("items"))

        val second = JsonParser.parseString(gson.toJson(byOrderItems)).asJsonObject["orderItems"].asJsonArray[0].asJsonObject
        assertEquals("6", second["offeringId"].asString)
        // A delta of 0.0 demands the exact double back; 3.5 is exactly representable in binary, so
        // no rounding slack is needed.
        assertEquals(3.5, second["price"].asDouble, 0.0)
    }

    @Test
    fun readsTheTokenReplyAndATripPlan() {
        val auth = gson.fromJson("""{"access_token":"t","expires_in":3600,"needSmsVerification":true}""", FirstAuthResponse::class.java)
        assertEquals("t", auth.access_token)
        assertEquals(3600L, auth.expires_in)
        assertEquals(true, auth.needSmsVerification)

        val plan = gson.fromJson(
            """{"plan":{"itineraries":[{"duration":600,"startTime":5,"fare":{"fare":{"regular":{"cents":275,"currency":{"symbol":"$","defaultFractionDigits":2}}}},
               "legs":[{"mode":"BUS","routeShortName":"7","from":{"lat":1.5,"lon":2.5},"legGeometry":{"points":"abc"}}]}]}}""",
            TripPlane::class.java
        )
        val itinerary = plan.plan.itineraries[0]
        assertEquals(275, itinerary.fare.fare.regular.cents)
        assertEquals("$", itinerary.fare.fare.regular.currency.symbol)
        assertEquals("BUS", itinerary.legs[0].mode)
        assertEquals(1.5, itinerary.legs[0].from.lat, 0.0)
        assertEquals("abc", itinerary.legs[0].legGeometry.points)
    }
}
