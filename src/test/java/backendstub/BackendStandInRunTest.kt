package backendstub

import app.network.DataApiService
import com.google.gson.JsonParser
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.purchase.models.UpdateOrderRequest
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.ticketing.models.TransferSyncRequestItem
import com.prinovik.welsario.model.CreateWalletRequest
import com.prinovik.welsario.model.CreateWalletRequestForGuest
import kotlinx.coroutines.runBlocking
import model.LoginObject
import model.RegisterObject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One run of the app's own DataApiService (Retrofit + Gson, as the app builds it) against the backend
 * stand-in in stubs/server, over TLS with the truststore that surefire's argLine names: one call of each
 * family, and the refusals the app checks for.
 */
class BackendStandInRunTest {

    private val tenant = "bellevile"
    private val router = "default"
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

    private fun status(block: suspend () -> Any?): Int = runBlocking {
        try {
            block()
            200
        } catch (e: HttpException) {
            e.code()
        }
    }

    private fun errorMessage(block: suspend () -> Any?): String = runBlocking {
        try {
            block()
            ""
        } catch (e: HttpException) {
            JsonParser.parseString(e.response()!!.errorBody()!!.string()).asJsonObject.get("message").asString
        }
    }

    private fun page(url: String): Pair<Int, String> =
        client.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body!!.string() }

    @Test
    fun appServiceAgainstTheStandIn() = runBlocking {
        val api = Retrofit.Builder().baseUrl(base).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(DataApiService::class.java)

        // tokens: nothing without one; a client token, then a password token
        assertEquals(401, status { api.getAllWallets(tenant) })
        token = api.requestClientToken("YOUR_CLIENT_ID").access_token
        assertNotNull(token)

        // config: the trip planner and help texts point back at the stand-in
        val config = api.getAppConfig(tenant)
        assertTrue(config.resources!!.helpText!!.url!!.startsWith(base))
        val help = page(config.resources!!.helpText!!.url!!)
        assertEquals(200, help.first)
        assertTrue(help.second.contains("tenant_phone"))
        assertEquals(200, page(config.resources!!.barcodeBackground!!.url!!).first)

        // a guest: client token by tenant, guest wallet, its products, an order still to be paid
        val clientToken = token
        token = api.getClientToken(tenant).access_token
        val guest = api.createGuestWallet(CreateWalletRequestForGuest("guest-$device"), tenant).result
        val guestProduct = api.getAnonymousProducts(tenant).first { it.price > 0 }
        val guestOrder = api.createAnonymousOrder(arrayListOf(SelectedProduct(guestProduct.offeringId.toString(), "2")),
            guest.id.toString(), tenant)
        assertEquals(2 * guestProduct.price.toDouble(), api.updateAnonymousOrder(UpdateOrderRequest(), guest.id.toString(),
            guestOrder.result.toString(), tenant).result!!.totalAmount!!, 1e-6)
        assertTrue(api.getAnonymousWalletContents(guest.id.toString(), tenant).isEmpty())
        token = clientToken

        // register, with the SMS and e-mail codes the stand-in made
        val email = "new.rider.${System.nanoTime()}@example.org"
        val registered = api.registerUser(RegisterObject(email, "Pat", "Newman", "Secret-1", null, "5550142"), tenant)
        assertTrue(registered.success)
        assertEquals("Pending", registered.result.status)
        assertEquals(400, status { api.verifyCodes(tenant, "000000x", "000000x") })
        val codes = JsonParser.parseString(page(base + "stub/codes/$email").second).asJsonObject
        assertTrue(api.verifyCodes(tenant, codes.get("smsCode").asString, codes.get("emailCode").asString).success)

        // log in: wrong password refused, inactive account says so, then the real one
        assertEquals("Invalid e-mail address or password",
            errorMessage { api.login(LoginObject(email, "wrong", device), tenant) })
        val inactive = api.login(LoginObject("closed@example.org", "Closed123!", device), tenant)
        assertEquals("Inactive", inactive.result.status)
        assertFalse(inactive.success)
        val login = api.login(LoginObject(email, "Secret-1", device), tenant)
        assertEquals("Active", login.result.status)
        assertEquals(400, status { api.loginWithPassword(email, "wrong") })
        assertTrue(api.requestPasswordReset(email, tenant).success)
        assertEquals("NOT_FOUND", api.getDeviceUserStatus("unknown-device", tenant).getStatus())
        token = api.loginWithPassword(email, "Secret-1").access_token
        val userId = login.result.accountid!!

        // wallets
        val wallet = api.createMobileWallet(CreateWalletRequest(device, "Daily", userId), tenant).result
        assertEquals(device, wallet.deviceId)
        assertEquals(1, api.getAllWallets(tenant).result.size)
        assertEquals(wallet.farecode, api.getNextFareCode(device, tenant).result.fareCodeId)
        assertTrue(api.releaseWallet(wallet.id.toString(), tenant).success)
        assertTrue(api.assignWallet(wallet.id.toString(), device, tenant).success)
        val walletId = wallet.id.toString()

        // products and orders: promo code, account balance (here: none yet), completion of a zero total
        val products = api.getProducts(tenant, walletId)
        val payg = products.first { it.customValueEanbled == true }
        val dayPass = products.first { it.productDescription == "Day Pass" }
        val single = products.first { it.productDescription == "Single Ride" }
        val topUp = api.createOrder(arrayListOf(SelectedProduct(payg.offeringId.toString(), "1", "20")), walletId, tenant)
        assertEquals(400, status {
            api.updateOrder(UpdateOrderRequest(promoCode = "NOSUCHCODE"), walletId, topUp.result.toString(), tenant)
        })
        val card = page(base + "services/data-api/mobile/payment/page?tenant=$tenant&orderId=${topUp.result}&walletId=$walletId")
        assertTrue(card.second.contains("not completed")) // billing answers unpaid
        client.newCall(Request.Builder().url(base + "stub/orders/${topUp.result}/paid").post(ByteArray(0).toRequestBody()).build()).execute().close()
        assertTrue(page(base + "services/data-api/mobile/payment/page?tenant=$tenant&orderId=${topUp.result}&walletId=$walletId").second.contains("Payment received"))
        assertEquals("20.00", api.getAccountBalance(tenant).balance)

        val order = api.createOrder(arrayListOf(SelectedProduct(dayPass.offeringId.toString(), "1"),
            SelectedProduct(single.offeringId.toString(), "1")), walletId, tenant)
        assertEquals(400, status {
            api.updateOrder(UpdateOrderRequest(payments = listOf(UpdateOrderRequest.Payment(50.0, "ACCOUNT_BALANCE"))),
                walletId, order.result.toString(), tenant)
        })
        val updated = api.updateOrder(UpdateOrderRequest(promoCode = "WELCOME10",
            payments = listOf(UpdateOrderRequest.Payment(6.3, "ACCOUNT_BALANCE"))), walletId, order.result.toString(), tenant)
        assertEquals(0.7, updated.result!!.discountAmount!!, 1e-9)
        assertEquals(0.0, updated.result!!.totalAmount!!, 1e-9)
        assertTrue(api.getOptions("options", tenant, true, order.result.toString()).success)
        val done = page(base + "services/data-api/mobile/payment/completeorder?tenant=$tenant&orderId=${order.result}&walletId=$walletId")
        assertEquals(200, done.first)
        assertEquals("13.70", api.getAccountBalance(tenant).balance)

        // tickets: contents, charge (activate), transfer, activity, capped fares
        val contents = api.getWalletContents(walletId, tenant)
        val pass = contents.first { it.type == "period_pass" }
        val ride = contents.first { it.type == "stored_value" }
        val ticket = contents.first { it.type == "stored_ride" }
        assertTrue(api.chargeWalletContents(arrayListOf(EventSyncRequest("Activate", System.currentTimeMillis(), 0.0, pass.identifier)),
            walletId, pass.identifier!!, tenant).success)
        assertTrue(api.chargeWalletContents(arrayListOf(EventSyncRequest("Charge", System.currentTimeMillis(), 2.0, ride.identifier)),
            walletId, ride.identifier!!, tenant).success)
        assertEquals(400, status {
            api.chargeWalletContents(arrayListOf(EventSyncRequest("Charge", System.currentTimeMillis(), 99.0, ride.identifier)),
                walletId, ride.identifier!!, tenant)
        })
        assertEquals(400, status {
            api.transferWalletContents(arrayListOf(TransferSyncRequestItem().apply { ticketIdentifier = pass.identifier }), walletId, tenant)
        })
        assertEquals(1, api.transferWalletContents(arrayListOf(TransferSyncRequestItem().apply { ticketIdentifier = ticket.identifier }),
            walletId, tenant).result!!.size)
        assertEquals("Active", api.getWalletContents(walletId, tenant).first { it.identifier == pass.identifier }.status)
        assertTrue(api.getActivity(walletId, "0", tenant).result!!.any { it.getAmountCharged() == 2.0f })
        val caps = api.getCapThresholds(walletId, tenant).result!!
        assertEquals(2.0, caps.captiers!!.first { it.captierId == 1 }.accuredAmount!!, 1e-9)

        // auto-buy: create, change, cancel
        val until = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + 30L * 86400000))
        val visa = Card("************1111", "1111", "VISA", 1)
        val sub = api.createSubscription(CreateSubscriptionRequest(visa, until, true, 20.0, 10.0, 20.0, null), tenant)
        assertTrue(sub.success)
        assertEquals(400, status {
            api.updateSubscription(CreateSubscriptionRequest(visa, until, true, 2000.0, 10.0, 2000.0, null),
                sub.result.subscriptionId.toString(), tenant)
        })
        assertEquals(25.0, api.updateSubscription(CreateSubscriptionRequest(visa, until, true, 25.0, 10.0, 25.0, null),
            sub.result.subscriptionId.toString(), tenant).result.replenishValue, 1e-9)
        assertEquals(1, api.getSubscriptions(tenant).result.size)
        assertEquals("Cancelled", api.deleteSubscription(sub.result.subscriptionId.toString(), tenant).result.status)
        assertEquals(0, api.getSubscriptions(tenant).result.size)
        assertEquals("1111", api.getLastUsedCard(tenant).lastFour)

        // ID card and template, alerts
        assertTrue(api.getTemplate(userId, tenant).text!!.any { it.value == "Pat Newman" })
        assertEquals(userId.toInt(), api.getCustomerIdCard(userId, tenant).userId)
        assertEquals(403, status { api.getTemplate("1", tenant) })
        val alerts = api.getAlerts(router)
        assertTrue(alerts.isNotEmpty())
        assertEquals(alerts[0].header, api.fetchFromUrl(alerts[0].url!!).title)

        // trip planner: routes, stops, patterns, stop times, a plan between two points
        val routes = api.getRoutes(router)
        val patterns = api.getRoutePatterns(router, routes[0].id!!)
        val stops = api.getRouteStops(router, patterns[0].id!!)
        assertTrue(api.getStops(router).size >= stops.size)
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        assertTrue(api.getStopTimes(router, stops[1].id!!, today).first().times.isNotEmpty())
        assertEquals(routes[0].shortName, api.getUniqueRoute(router, routes[0].id!!).shortName)
        val first = stops.first()
        val last = stops.last()
        val plan = api.getPlanTrip(router, "WALK,BUS", "12/15/2026", "false", "false", "QUICK", "true",
            "${first.lat},${first.lon}", "${last.lat},${last.lon}", "1600", "08:00", 3).execute().body()!!
        assertTrue(plan.plan.itineraries.isNotEmpty())
        assertTrue(plan.plan.itineraries.all { it.startTime >= plan.plan.date })
        val far = api.getPlanTrip(router, "WALK,BUS", "12/15/2026", "false", "false", "QUICK", "true",
            "10.0,10.0", "${last.lat},${last.lon}", "1600", "08:00", 3).execute().body()!!
        assertNotNull(far.error)

        // change password, then e-mail; delete the account; its token is refused afterwards
        assertEquals("The password is not correct", errorMessage {
            api.changeEmail(email, tenant, ChangeEmailRequest("Pat", "Newman", "other.$email", "wrong"))
        })
        assertTrue(api.changeEmail(email, tenant, ChangeEmailRequest("Pat", "Newman", email, "Secret-2")).success)
        assertEquals(400, status { api.loginWithPassword(email, "Secret-1") })
        assertTrue(api.deleteUser(tenant).isSuccessful)
        assertEquals(401, status { api.getAccountBalance(tenant) })
    }
}
