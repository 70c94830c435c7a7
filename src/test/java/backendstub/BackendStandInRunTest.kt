package backendstub

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One run against the backend stand-in in stubs/server, over TLS with the truststore that surefire's
 * argLine names: one call of each endpoint family at the paths app/network/DataApiService.kt declares,
 * with the bodies and field names of the app's models, and the refusals the app checks for.
 * (DataApiService itself still waits in pending/, so this run uses plain OkHttp requests.)
 */
class BackendStandInRunTest {

    private val t = "tenant=bellevile"
    private val m = "services/data-api/mobile/"
    private val otp = "otp/routers/default/"
    private var token: String? = null
    private val device = "device-" + System.nanoTime()

    // The stand-in writes the truststore before the first TLS client of this run is built.
    private val base = StandIn.ensureStarted().baseUrl()

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder()
        token?.let { request.header("Authorization", "bearer $it") }
        request.header("DeviceId", device)
        chain.proceed(request.build())
    }.build()

    private class Answer(val code: Int, val text: String) {
        val json: JsonElement get() = JsonParser.parseString(text)
        val obj: JsonObject get() = json.asJsonObject
        val result: JsonElement get() = obj.get("result")
        fun str(key: String): String = obj.get(key).asString
    }

    private fun call(method: String, path: String, body: Any? = null): Answer {
        val rb: RequestBody? = when (body) {
            null -> if (method == "GET" || method == "DELETE") null else ByteArray(0).toRequestBody()
            is RequestBody -> body
            else -> body.toString().toRequestBody("application/json".toMediaType())
        }
        val request = Request.Builder().url(base + path.removePrefix("/")).method(method, rb).build()
        return client.newCall(request).execute().use { Answer(it.code, it.body!!.string()) }
    }

    private fun get(path: String) = call("GET", path)
    private fun post(path: String, body: Any? = null) = call("POST", path, body)
    private fun put(path: String, body: Any) = call("PUT", path, body)
    private fun delete(path: String) = call("DELETE", path)

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            null -> add(k, JsonNull.INSTANCE)
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }

    private fun arr(vararg items: JsonElement) = JsonArray().apply { items.forEach { add(it) } }

    @Test
    fun appPathsAgainstTheStandIn() {
        // tokens: nothing without one; a client token (requestClientToken), later a password token
        assertEquals(401, get(m + "v2/wallets/all?$t").code)
        token = post("authenticate/oauth/token?grant_type=client_credentials",
            FormBody.Builder().add("client_id", "YOUR_CLIENT_ID").build()).str("access_token")

        // config (getAppConfig): trip planner and help texts point back at the stand-in
        val config = get(m + "v2/config?$t").obj
        assertEquals(base, config.getAsJsonObject("talvevex").get("host").asString)
        val helpUrl = config.getAsJsonObject("resources").getAsJsonObject("helpText").get("url").asString
        assertTrue(get(helpUrl.removePrefix(base)).obj.has("ContactUs"))
        val background = config.getAsJsonObject("resources").getAsJsonObject("barcodeBackground").get("url").asString
        assertEquals(200, get(background.removePrefix(base)).code)
        assertEquals(false, get(m + "app/android/2.9.32/?$t").obj.get("forceUpdate").asBoolean)

        // a guest (getClientToken by tenant): guest wallet, its products, an order still to be paid
        val clientToken = token
        token = get("authenticate/oauth/token?grant_type=client_credentials&$t").str("access_token")
        val guest = post(m + "wallets/anonymous?$t", obj("deviceUUID" to "guest-$device")).result.asJsonObject.get("id").asString
        val guestProduct = get(m + "products/anonymous?$t").json.asJsonArray.map { it.asJsonObject }.first { it.get("price").asDouble > 0 }
        val guestOrder = post(m + "wallets/$guest/order/anonymous?$t",
            arr(obj("offeringId" to guestProduct.get("offeringId").asString, "totalSelections" to "2"))).str("result")
        assertEquals(2 * guestProduct.get("price").asDouble,
            put(m + "wallets/$guest/order/anonymous/$guestOrder?$t", obj()).result.asJsonObject.get("totalAmount").asDouble, 1e-6)
        assertEquals(0, get(m + "wallets/anonymous/$guest/contents?$t").json.asJsonArray.size())
        token = clientToken

        // register (registerUser), with the SMS and e-mail codes the stand-in made (verifyCodes)
        val email = "new.rider.${System.nanoTime()}@example.org"
        val registered = post("/services/data-api/mobile/users?&$t", obj("emailaddress" to email, "firstname" to "Pat",
            "lastname" to "Newman", "password" to "Secret-1", "orgcode" to null, "mobilenumber" to "5550142"))
        assertEquals("Pending", registered.result.asJsonObject.get("status").asString)
        assertEquals(400, get(m + "users/codes/verify?$t&smsCode=000000x&emailCode=000000x").code)
        val codes = get("stub/codes/$email").obj
        assertTrue(get(m + "users/codes/verify?$t&smsCode=${codes.get("smsCode").asString}&emailCode=${codes.get("emailCode").asString}")
            .obj.get("success").asBoolean)

        // log in: wrong password refused, an inactive account says so, then the real one
        val wrong = post(m + "login?$t", obj("emailaddress" to email, "password" to "wrong", "deviceUUid" to device))
        assertEquals(400, wrong.code)
        assertEquals("Invalid e-mail address or password", wrong.str("message"))
        val inactive = post(m + "login?$t", obj("emailaddress" to "closed@example.org", "password" to "Closed123!", "deviceUUid" to device))
        assertFalse(inactive.obj.get("success").asBoolean)
        assertEquals("Inactive", inactive.result.asJsonObject.get("status").asString)
        val login = post(m + "login?$t", obj("emailaddress" to email, "password" to "Secret-1", "deviceUUid" to device))
        assertEquals("Active", login.result.asJsonObject.get("status").asString)
        val userId = login.result.asJsonObject.get("accountid").asString
        val passwordGrant = "authenticate/oauth/token?grant_type=password"
        assertEquals(400, post(passwordGrant, FormBody.Builder().add("username", email).add("password", "wrong").build()).code)
        assertTrue(post(m + "users/$email/password/forgot?$t").obj.get("success").asBoolean)
        assertEquals("NOT_FOUND", get(m + "users/on/unknown-device/status?$t").str("status"))
        token = post(passwordGrant, FormBody.Builder().add("username", email).add("password", "Secret-1").build()).str("access_token")

        // wallets: create, list, next fare code, release and assign to this device
        val wallet = post(m + "v2/wallets/create?$t", obj("deviceUUID" to device, "nickname" to "Daily", "personId" to userId))
            .result.asJsonObject
        val w = wallet.get("id").asString
        assertEquals(device, wallet.get("deviceId").asString)
        assertEquals(1, get(m + "v2/wallets/all?$t").result.asJsonArray.size())
        assertEquals(wallet.get("farecode").asInt, get(m + "v2/wallets/nextfarecode/$device?$t").result.asJsonObject.get("farecodeid").asInt)
        assertTrue(post(m + "v2/wallets/$w/release?$t").obj.get("success").asBoolean)
        assertTrue(post(m + "v2/wallets/$w/assignto/$device?$t").obj.get("success").asBoolean)

        // products and orders: promo code, account balance; the card page is billing (unpaid until marked)
        val products = get(m + "v2/products?$t&walletId=$w").json.asJsonArray.map { it.asJsonObject }
        fun offering(desc: String) = products.first { it.get("productDescription").asString == desc }.get("offeringId").asString
        val topUp = post(m + "wallets/$w/order?$t", arr(obj("offeringId" to offering("Pay As You Go"), "totalSelections" to "1", "price" to "20"))).str("result")
        assertEquals(400, put(m + "wallets/$w/order/$topUp?$t", obj("promoCode" to "NOSUCHCODE")).code)
        val cardPage = m + "payment/page?$t&orderId=$topUp&walletId=$w"
        assertTrue(get(cardPage).text.contains("not completed"))
        post("stub/orders/$topUp/paid")
        assertTrue(get(cardPage).text.contains("Payment received"))
        assertEquals("20.00", get(m + "account/balance?$t").str("balance"))

        val order = post(m + "wallets/$w/order?$t", arr(obj("offeringId" to offering("Day Pass"), "totalSelections" to "1"),
            obj("offeringId" to offering("Single Ride"), "totalSelections" to "1"))).str("result")
        fun balancePayment(amount: Double) = arr(obj("amount" to amount, "paymentType" to "ACCOUNT_BALANCE"))
        assertEquals(400, put(m + "wallets/$w/order/$order?$t", obj("payments" to balancePayment(50.0))).code)
        val updated = put(m + "wallets/$w/order/$order?$t", obj("promoCode" to "WELCOME10", "payments" to balancePayment(6.3)))
            .result.asJsonObject
        assertEquals(0.7, updated.get("discountAmount").asDouble, 1e-9)
        assertEquals(0.0, updated.get("totalAmount").asDouble, 1e-9)
        assertTrue(get(m + "payment/options?$t&includeAdditional=true&orderId=$order").result.asJsonObject.has("paybyAccBal"))
        assertEquals(200, get(m + "payment/completeorder?$t&orderId=$order&walletId=$w").code)
        assertEquals("13.70", get(m + "account/balance?$t").str("balance"))

        // tickets: contents, charge (activate), transfer, activity, capped fares
        val contents = get(m + "wallets/$w/contents?$t").json.asJsonArray.map { it.asJsonObject }
        fun ident(type: String) = contents.first { it.get("type").asString == type }.get("identifier").asString
        val pass = ident("period_pass")
        val payg = ident("payAsYouGo")
        fun event(type: String, amount: Double, id: String) =
            arr(obj("activityType" to type, "eventTime" to System.currentTimeMillis(), "amount" to amount, "ticketIdentifier" to id))
        assertTrue(post(m + "wallets/$w/contents/$pass/charge?$t", event("Activate", 0.0, pass)).obj.get("success").asBoolean)
        assertTrue(post(m + "wallets/$w/contents/$payg/charge?$t", event("Charge", 2.0, payg)).obj.get("success").asBoolean)
        assertEquals(400, post(m + "wallets/$w/contents/$payg/charge?$t", event("Charge", 99.0, payg)).code)
        assertEquals(400, post(m + "wallets/$w/contents/transfer?$t", arr(obj("ticketIdentifier" to pass))).code)
        assertEquals(1, post(m + "wallets/$w/contents/transfer?$t", arr(obj("ticketIdentifier" to ident("stored_ride"))))
            .result.asJsonArray.size())
        assertTrue(get(m + "wallets/$w/activity/after/0/?$t").result.asJsonArray.any { it.asJsonObject.get("amountCharged").asDouble == 2.0 })
        val tiers = get(m + "wallets/$w/captierthresholds?$t").result.asJsonObject.getAsJsonArray("captiers")
        assertEquals(2.0, tiers.map { it.asJsonObject }.first { it.get("captierId").asInt == 1 }.get("accuredAmount").asDouble, 1e-9)

        // auto-buy: create, change (refused out of range, then accepted), cancel
        val until = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + 30L * 86400000))
        fun subscription(value: Double) = obj("card" to obj("cardNumber" to "************1111", "lastFour" to "1111",
            "cardType" to "VISA", "paymentTypeId" to 5), "dateReplenishExpires" to until, "isAccountBased" to true,
            "replenishPrice" to value, "replenishThreshold" to 10.0, "replenishValue" to value, "walletContentsId" to null)
        val sub = post(m + "subscriptions?$t", subscription(20.0)).result.asJsonObject.get("subscriptionId").asString
        assertEquals(400, put(m + "subscriptions/$sub?$t", subscription(2000.0)).code)
        assertEquals(25.0, put(m + "subscriptions/$sub?$t", subscription(25.0)).result.asJsonObject.get("replenishValue").asDouble, 1e-9)
        assertEquals(1, get(m + "subscriptions?$t").result.asJsonArray.size())
        assertEquals("Cancelled", delete(m + "subscriptions/$sub?$t").result.asJsonObject.get("status").asString)
        assertEquals(0, get(m + "subscriptions?$t").result.asJsonArray.size())
        assertEquals("1111", get("/services/data-api/mobile/account/lastusedcard?$t").str("lastFour"))

        // ID card and template, alerts (list, then the detail at its URL)
        val idCard = "services/data-api/v1/wpf/id_card/"
        assertTrue(get(idCard + "templateJSON/$userId?$t").obj.getAsJsonArray("text").any { it.asJsonObject.get("value").asString == "Pat Newman" })
        assertEquals(userId.toInt(), get(idCard + "customer/$userId?$t").obj.get("userId").asInt)
        assertEquals(403, get(idCard + "templateJSON/1?$t").code)
        val alert = get("/otp/routers/default/alerts").json.asJsonArray[0].asJsonObject
        assertEquals(alert.get("alertHeaderText").asString, get(alert.get("alertUrl").asString.removePrefix(base)).str("title"))

        // trip planner: routes, patterns, stops, stop times, a plan between two points, and none from far away
        val route = get(otp + "index/routes").json.asJsonArray[0].asJsonObject.get("id").asString
        val pattern = get(otp + "index/routes/$route/patterns").json.asJsonArray[0].asJsonObject.get("id").asString
        val stops = get(otp + "index/patterns/$pattern/stops").json.asJsonArray.map { it.asJsonObject }
        assertTrue(get(otp + "index/stops").json.asJsonArray.size() >= stops.size)
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        assertTrue(get(otp + "index/stops/${stops[1].get("id").asString}/stoptimes/$today").json.asJsonArray[0]
            .asJsonObject.getAsJsonArray("times").size() > 0)
        assertEquals(route, get(otp + "index/routes/$route").str("id"))
        fun plan(from: String, to: String) = get(otp + "plan?mode=WALK,BUS&date=12/15/2026&arriveBy=false&wheelchair=false" +
            "&optimize=QUICK&showIntermediateStops=true&fromPlace=$from&toPlace=$to&maxWalkDistance=1600&time=08:00&numItineraries=3").obj
        fun at(s: JsonObject) = "${s.get("lat").asDouble},${s.get("lon").asDouble}"
        val found = plan(at(stops.first()), at(stops.last()))
        assertTrue(found.getAsJsonObject("plan").getAsJsonArray("itineraries").size() > 0)
        assertTrue(plan("10.0,10.0", at(stops.last())).has("error"))
        assertEquals(200, get(otp + "vehiclepositions?route=$route&trip=").code)

        // change password, then a refused e-mail change; delete the account; its token is refused afterwards
        assertEquals("The password is not correct",
            put(m + "users/$email?$t", obj("firstName" to "Pat", "lastName" to "Newman", "emailaddress" to "other.$email", "password" to "wrong")).str("message"))
        assertTrue(put(m + "users/$email?$t", obj("firstName" to "Pat", "lastName" to "Newman", "emailaddress" to email, "password" to "Secret-2"))
            .obj.get("success").asBoolean)
        assertEquals(400, post(passwordGrant, FormBody.Builder().add("username", email).add("password", "Secret-1").build()).code)
        assertEquals(200, delete(m + "users/deleteuser?$t").code)
        assertEquals(401, get(m + "account/balance?$t").code)
    }
}
