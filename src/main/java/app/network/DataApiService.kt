/*
 * Declares the Retrofit HTTP endpoints the app calls: OAuth token requests, the mobile data API
 * for users, verification codes, wallets, orders, payments, subscriptions and ID cards, and
 * trip-planner routers for alerts, routes, stops, plans and vehicle positions. Retrofit generates
 * the implementation, and each suspend method sends one request when called and returns the
 * decoded body, throwing on a non-2xx status or an I/O failure. deleteUser instead returns the raw
 * Response, so the caller reads the status itself. The three methods returning Call send nothing
 * until the caller executes or enqueues that Call. Most data-API methods carry the tenant as a
 * query parameter, while every router method that takes a tenant puts it in the path.
 */
package app.network

import app.login.ui.ForgotPasswordResponse
import app.payment.PaymentPayload
import app.ticketing.BalanceInfo
import com.prinovik.alerts.model.Alert
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.CreateSubscriptionRequest
import com.prinovik.autobuy.model.SubscriptionListResponse
import com.prinovik.autobuy.model.SubscriptionResponse
import com.prinovik.barcode.model.EventSyncRequest
import com.prinovik.barcode.model.TransferResponse
import com.prinovik.base.model.AppConfigResponse
import com.prinovik.base.model.AppUpdateResponse
import com.prinovik.base.model.BaseResponse
import com.prinovik.base.model.FirstAuthResponse
import com.prinovik.fare_cap.models.RenteRaResponse
import com.prinovik.notification.AlertResponse
import com.prinovik.purchase.models.CardListResponse
import com.prinovik.purchase.models.CreateOrderResponse
import com.prinovik.purchase.models.Products
import com.prinovik.purchase.models.SelectedProduct
import com.prinovik.purchase.models.UpdateOrderRequest
import com.prinovik.purchase.models.UpdateOrderResponse
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop
import com.prinovik.routes.model.StopDetails
import com.prinovik.routes.model.UniqueRoute
import com.prinovik.settings.model.ChangeEmailRequest
import com.prinovik.settings.model.CustomerIdCardResponse
import com.prinovik.settings.model.TemplateResponse
import com.prinovik.ticketing.models.ActivityResponse
import com.prinovik.ticketing.models.EncryptionKeyResponse
import com.prinovik.ticketing.models.TransferSyncRequestItem
import com.prinovik.ticketing.models.WalletContents
import com.prinovik.talvevex.map.model.TripPlane
import com.prinovik.talvevex.map.model.VehicleLocation
import com.prinovik.talvevex.models.Default
import com.prinovik.welsario.model.AssignWalletResponse
import com.prinovik.welsario.model.CreateWalletRequest
import com.prinovik.welsario.model.CreateWalletRequestForGuest
import com.prinovik.welsario.model.CreateWalletResponse
import com.prinovik.welsario.model.NextFareCodeResponse
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import model.LoginObject
import model.LoginResponse
import model.RegisterObject
import model.SMSAuthStatusResponse
import model.UpdateUserObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface DataApiService {

    /**
     * Sends client_id as a form field, with the grant type fixed in the URL query, so the token is
     * granted to a client rather than to a user.
     */
    @FormUrlEncoded
    @POST("/authenticate/oauth/token?grant_type=client_credentials")
    suspend fun requestClientToken(@Field("client_id") clientId: String): FirstAuthResponse

    /**
     * Username and password travel in the form-encoded POST body, never in the URL; the header
     * adds an explicit UTF-8 charset to the form content type.
     */
    @FormUrlEncoded
    @POST("/authenticate/oauth/token?grant_type=password")
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    suspend fun loginWithCredentials(
        @Field("username") username: String,
        @Field("password") password: String
    ): FirstAuthResponse

    /**
     * Builds the same request as loginWithCredentials: same path, grant type, header and form
     * fields.
     */
    @FormUrlEncoded
    @POST("/authenticate/oauth/token?grant_type=password")
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    suspend fun loginWithPassword(
        @Field("username") username: String,
        @Field("password") password: String
    ): FirstAuthResponse

    // The caller passes the complete request URL
    @GET
    suspend fun fetchFromUrl(@Url url: String): AlertResponse

    /**
     * version fills a path segment and the trailing slash is kept, so version "3.1" requests
     * services/data-api/mobile/app/android/3.1/?tenant=... under the base URL.
     */
    @GET("services/data-api/mobile/app/android/{version}/")
    suspend fun getAppUpdate(
        @Path("version") version: String,
        @Query("tenant") tenant: String
    ): AppUpdateResponse

    /**
     * This path has no leading "/", so it resolves under the base URL's path, whereas paths
     * starting with "/", like the token endpoints, resolve from the host root.
     */
    @GET("services/data-api/mobile/v2/config")
    suspend fun getAppConfig(
        @Query("tenant") tenant: String
    ): AppConfigResponse

    /**
     * The agency's help texts at url (the app config's resources.helpText.url, stored as RTC
     * HELP_TEXT_LAST_URL) in language (a language tag); version is the config's lastmodified of
     * the help texts, so no cache answers an older copy.
     */
    @GET
    suspend fun getHelpText(
        @Url url: String,
        @Query("version") version: String,
        @Query("language") language: String
    ): com.prinovik.base.model.HelpTextResponse

    /**
     * Unlike requestClientToken, this asks for a client token with a GET and sends tenant as a
     * query parameter instead of client_id as a form field.
     */
    @GET("/authenticate/oauth/token?grant_type=client_credentials")
    suspend fun getClientToken(
        @Query("tenant") tenant: String
    ): FirstAuthResponse

    /**
     * The configured converter serializes registerObject as the request body; tenant is appended
     * to the query that the path's trailing "?" opens.
     */
    @POST("/services/data-api/mobile/users?")
    suspend fun registerUser(
        @Body registerObject: RegisterObject,
        @Query("tenant") tenant: String
    ): LoginResponse

    /**
     * The email fills a path segment and is percent-encoded, because encoded defaults to false, so
     * a "/" in the value cannot add path segments.
     */
    @POST("services/data-api/mobile/users/{email}/password/forgot")
    suspend fun requestPasswordReset(
        @Path("email") email: String,
        @Query("tenant") tenant: String
    ): ForgotPasswordResponse

    /**
     * Unlike the OAuth endpoints, this sends a LoginObject body to the data API, and it returns
     * LoginResponse, the type registerUser and updateUser also return.
     */
    @POST("services/data-api/mobile/login")
    suspend fun login(
        @Body loginObject: LoginObject,
        @Query("tenant") tenant: String
    ): LoginResponse

    /**
     * A PUT to the user resource named by id, with updateUserObject as the body.
     */
    @PUT("/services/data-api/mobile/users/{id}")
    suspend fun updateUser(
        @Body updateUserObject: UpdateUserObject,
        @Path("id") id: String,
        @Query("tenant") tenant: String
    ): LoginResponse

    @GET("services/data-api/mobile/encryptionkey?")
    suspend fun getEncryptionKey(@Query("tenant") tenant: String): EncryptionKeyResponse

    /**
     * Differs from getEncryptionKey only in the extra anonymous path segment; both return
     * EncryptionKeyResponse.
     */
    @GET("services/data-api/mobile/encryptionkey/anonymous?")
    suspend fun getAnonymousEncryptionKey(@Query("tenant") tenant: String): EncryptionKeyResponse

    @GET("services/data-api/mobile/users/codes/resend")
    suspend fun resendCodes(@Query("tenant") tenant: String): BaseResponse

    /**
     * Three methods share this endpoint and differ only in which codes go in the query; this one
     * sends tenant and smsCode, giving ?tenant=t&smsCode=1234.
     */
    @GET("services/data-api/mobile/users/codes/verify")
    suspend fun verifySmsCode(
        @Query("tenant") tenant: String,
        @Query("smsCode") smsCode: String
    ): BaseResponse

    /**
     * Sends emailCode in place of smsCode, giving ?tenant=t&emailCode=5678.
     */
    @GET("services/data-api/mobile/users/codes/verify")
    suspend fun verifyEmailCode(
        @Query("tenant") tenant: String,
        @Query("emailCode") emailCode: String
    ): BaseResponse

    /**
     * Query parameters follow declaration order, so verifyCodes("t", "1234", "5678") yields
     * ?tenant=t&smsCode=1234&emailCode=5678.
     */
    @GET("services/data-api/mobile/users/codes/verify")
    suspend fun verifyCodes(
        @Query("tenant") tenant: String,
        @Query("smsCode") smsCode: String,
        @Query("emailCode") emailCode: String
    ): BaseResponse

    @GET("services/data-api/mobile/users/on/{deviceId}/status")
    suspend fun getDeviceUserStatus(
        @Path("deviceId") deviceId: String,
        @Query("tenant") tenant: String
    ): SMSAuthStatusResponse

    /**
     * The leading "/" resolves from the host root: with a base URL whose path is /api/, this
     * reaches /otp/routers/{tenant}/alerts, while getRoutes reaches
     * /api/otp/routers/{tenant}/index/routes.
     */
    @GET("/otp/routers/{tenant}/alerts")
    suspend fun getAlerts(@Path("tenant") tenant: String): List<Alert>

    /**
     * Takes only the tenant, whereas getProducts uses the v2 path and also sends walletId.
     */
    @GET("services/data-api/mobile/products/anonymous?")
    suspend fun getAnonymousProducts(@Query("tenant") tenant: String): List<Products>

    /**
     * The whole list of selected products is sent as one request body for the wallet in the path.
     */
    @POST("services/data-api/mobile/wallets/{walletId}/order/anonymous?")
    suspend fun createAnonymousOrder(
        @Body orderData: ArrayList<SelectedProduct>,
        @Path("walletId") walletId: String,
        @Query("tenant") tenant: String
    ): CreateOrderResponse

    /**
     * afterNumber is a String path segment, so "0" requests .../activity/after/0/ and the trailing
     * slash is kept.
     */
    @GET("services/data-api/mobile/wallets/anonymous/{walletId}/activity/after/{afterNumber}/")
    suspend fun getAnonymousWalletActivity(
        @Path("walletId") walletId: String,
        @Path("afterNumber") afterNumber: String,
        @Query("tenant") tenant: String
    ): ActivityResponse

    /**
     * Takes the same body and path values as updateOrder but targets the anonymous order path.
     */
    @PUT("services/data-api/mobile/wallets/{walletId}/order/anonymous/{orderId}")
    suspend fun updateAnonymousOrder(
        @Body updateOrderRequest: UpdateOrderRequest,
        @Path("walletId") walletId: String,
        @Path("orderId") orderId: String,
        @Query("tenant") tenant: String
    ): UpdateOrderResponse

    @GET("services/data-api/mobile/wallets/anonymous/{walletId}/contents")
    suspend fun getAnonymousWalletContents(
        @Path("walletId") walletId: String,
        @Query("tenant") tenant: String
    ): List<WalletContents>

    /**
     * Same shape as getAnonymousWalletActivity, without the anonymous segment in the path.
     */
    @GET("services/data-api/mobile/wallets/{walletId}/activity/after/{afterNumber}/")
    suspend fun getActivity(
        @Path("walletId") walletId: String,
        @Path("afterNumber") afterNumber: String,
        @Query("tenant") tenant: String
    ): ActivityResponse

    /**
     * Retrofit matches placeholders by the annotation value, so the Kotlin parameter walletId
     * fills {walletID}; renaming one side without the other breaks the request.
     */
    @POST("services/data-api/mobile/wallets/{walletID}/contents/{identifier}/charge?")
    suspend fun chargeWalletContents(
        @Body chargeRequest: ArrayList<EventSyncRequest>,
        @Path("walletID") walletId: String,
        @Path("identifier") identifier: String,
        @Query("tenant") tenant: String
    ): BaseResponse

    /**
     * A DELETE with no body; the decoded BaseResponse is returned, and a non-2xx status throws.
     */
    @DELETE("services/data-api/mobile/payment/options/{cardId}")
    suspend fun deletePaymentOption(
        @Path("cardId") cardId: String,
        @Query("tenant") tenant: String
    ): BaseResponse

    @GET("services/data-api/mobile/account/balance")
    suspend fun getAccountBalance(@Query("tenant") tenant: String): BalanceInfo

    /**
     * Looks the fare code up by device, not by wallet.
     */
    @GET("services/data-api/mobile/v2/wallets/nextfarecode/{deviceId}")
    suspend fun getNextFareCode(
        @Path("deviceId") deviceId: String,
        @Query("tenant") tenant: String
    ): NextFareCodeResponse

    /**
     * The tenant is sent first, then walletId, as ?tenant=...&walletId=....
     */
    @GET("services/data-api/mobile/v2/products")
    suspend fun getProducts(
        @Query("tenant") tenant: String,
        @Query("walletId") walletId: String
    ): List<Products>

    @PUT("services/data-api/mobile/wallets/{walletId}/order/{orderId}")
    suspend fun updateOrder(
        @Body updateOrderRequest: UpdateOrderRequest,
        @Path("walletId") walletId: String,
        @Path("orderId") orderId: String,
        @Query("tenant") tenant: String
    ): UpdateOrderResponse

    /**
     * The leading "/" resolves this path from the host root, unlike the other account call,
     * getAccountBalance.
     */
    @GET("/services/data-api/mobile/account/lastusedcard")
    suspend fun getLastUsedCard(@Query("tenant") tenant: String): Card

    @GET("otp/routers/{tenant}/index/routes")
    suspend fun getRoutes(
        @Path("tenant") tenant: String
    ): List<Route>

    @GET("otp/routers/{tenant}/index/stops")
    suspend fun getStops(
        @Path("tenant") tenant: String
    ): List<Stop>

    @GET("otp/routers/{tenant}/index/routes/{routeId}/patterns")
    suspend fun getRoutePatterns(
        @Path("tenant") tenant: String,
        @Path("routeId") routeId: String
    ): List<RoutePatterns>

    @GET("otp/routers/{tenant}/index/routes/{routeId}")
    suspend fun getUniqueRoute(
        @Path("tenant") tenant: String,
        @Path("routeId") routeId: String
    ): UniqueRoute

    /**
     * The routeId value fills the segment after patterns, so the caller passes a value valid for
     * that position.
     */
    @GET("otp/routers/{tenant}/index/patterns/{routeId}/stops")
    suspend fun getRouteStops(
        @Path("tenant") tenant: String,
        @Path("routeId") routeId: String
    ): List<Stop>

    /**
     * Uses CreateWalletRequestForGuest, while createWallet and createMobileWallet take
     * CreateWalletRequest.
     */
    @POST("services/data-api/mobile/wallets/anonymous?")
    suspend fun createGuestWallet(
        @Body orderData: CreateWalletRequestForGuest,
        @Query("tenant") tenant: String
    ): CreateWalletResponse

    /**
     * The placeholder here is lowercase {walletid}, matched exactly by the annotation.
     */
    @GET("services/data-api/mobile/wallets/{walletid}/captierthresholds")
    suspend fun getCapThresholds(
        @Path("walletid") walletId: String,
        @Query("tenant") tenant: String
    ): RenteRaResponse

    /**
     * options fills a path segment, and includeAdditional is written as "true" or "false" in the
     * query.
     */
    @GET("services/data-api/mobile/payment/anonymous/{options}")
    suspend fun getAnonymousOptions(
        @Path("options") options: String,
        @Query("tenant") tenant: String,
        @Query("includeAdditional") includeAdditional: Boolean,
        @Query("orderId") orderId: String
    ): CardListResponse

    /**
     * The Accept header asks for JSON; the payload is the body and tenant and orderId go in the
     * query.
     */
    @Headers("Accept:application/json")
    @POST("services/data-api/mobile/payment/3dsecurepost/google_pay?")
    suspend fun postThreeDSecure(
        @Body model: PaymentPayload,
        @Query("tenant") tenant: String,
        @Query("orderId") orderId: String
    ): BaseResponse

    /**
     * Same parameters as getAnonymousOptions, without the anonymous path segment.
     */
    @GET("services/data-api/mobile/payment/{options}")
    suspend fun getOptions(
        @Path("options") options: String,
        @Query("tenant") tenant: String,
        @Query("includeAdditional") includeAdditional: Boolean,
        @Query("orderId") orderId: String
    ): CardListResponse

    @POST("services/data-api/mobile/subscriptions")
    suspend fun createSubscription(
        @Body subscription: CreateSubscriptionRequest,
        @Query("tenant") tenant: String
    ): SubscriptionResponse

    /**
     * Takes the same body type as createSubscription but sends a PUT to the subscription's own
     * path.
     */
    @PUT("services/data-api/mobile/subscriptions/{subscriptionId}")
    suspend fun updateSubscription(
        @Body subscription: CreateSubscriptionRequest,
        @Path("subscriptionId") subscriptionId: String,
        @Query("tenant") tenant: String
    ): SubscriptionResponse

    @DELETE("services/data-api/mobile/subscriptions/{subscriptionId}")
    suspend fun deleteSubscription(
        @Path("subscriptionId") subscriptionId: String,
        @Query("tenant") tenant: String
    ): SubscriptionResponse

    @GET("services/data-api/mobile/subscriptions")
    suspend fun getSubscriptions(@Query("tenant") tenant: String): SubscriptionListResponse

    /**
     * Parameter order does not matter to Retrofit: email goes to the path, tenant to the query and
     * body to the request body.
     */
    @PUT("services/data-api/mobile/users/{email}")
    suspend fun changeEmail(
        @Path("email") email: String,
        @Query("tenant") tenant: String,
        @Body body: ChangeEmailRequest
    ): BaseResponse

    /**
     * Returning Response keeps a non-2xx status from throwing; the caller checks isSuccessful, and
     * body() may be null.
     */
    @DELETE("services/data-api/mobile/users/deleteuser")
    suspend fun deleteUser(@Query("tenant") tenant: String): Response<BaseResponse>

    /**
     * Uses the v1 wpf path, not the mobile one; getTemplate shares the same prefix.
     */
    @GET("services/data-api/v1/wpf/id_card/customer/{userId}")
    suspend fun getCustomerIdCard(
        @Path("userId") userId: String,
        @Query("tenant") tenant: String
    ): CustomerIdCardResponse

    @GET("services/data-api/v1/wpf/id_card/templateJSON/{userId}")
    suspend fun getTemplate(
        @Path("userId") userId: String,
        @Query("tenant") tenant: String
    ): TemplateResponse

    @GET("services/data-api/mobile/wallets/{walletId}/contents")
    suspend fun getWalletContents(
        @Path("walletId") walletId: String,
        @Query("tenant") tenant: String
    ): List<WalletContents>

    @POST("services/data-api/mobile/wallets")
    suspend fun createWallet(
        @Body orderData: CreateWalletRequest,
        @Query("tenant") tenant: String
    ): CreateWalletResponse

    @POST("services/data-api/mobile/wallets/{walletId}/order")
    suspend fun createOrder(
        @Body orderData: ArrayList<SelectedProduct>,
        @Path("walletId") walletId: String,
        @Query("tenant") tenant: String
    ): CreateOrderResponse

    @POST("services/data-api/mobile/wallets/{walletId}/contents/transfer")
    suspend fun transferWalletContents(
        @Body transferSync: ArrayList<TransferSyncRequestItem>,
        @Path("walletId") walletId: String,
        @Query("tenant") tenant: String
    ): TransferResponse

    @GET("services/data-api/mobile/v2/wallets/all")
    suspend fun getAllWallets(@Query("tenant") tenant: String): RetrieveWalletIdResponse

    /**
     * Sends the same body type as createWallet but to the v2 create path.
     */
    @POST("services/data-api/mobile/v2/wallets/create")
    suspend fun createMobileWallet(
        @Body createWalletRequest: CreateWalletRequest,
        @Query("tenant") tenant: String
    ): CreateWalletResponse

    @POST("services/data-api/mobile/v2/wallets/{walletID}/assignto/{deviceId}")
    suspend fun assignWallet(
        @Path("walletID") walletId: String,
        @Path("deviceId") deviceId: String,
        @Query("tenant") tenant: String
    ): AssignWalletResponse

    /**
     * Reassignment uses the v3 path, while assignWallet and releaseWallet use v2.
     */
    @POST("services/data-api/mobile/v3/wallets/{walletID}/reassignto/{deviceId}")
    suspend fun reassignWallet(
        @Path("walletID") walletId: String,
        @Path("deviceId") deviceId: String,
        @Query("tenant") tenant: String
    ): AssignWalletResponse

    @POST("services/data-api/mobile/v2/wallets/{walletID}/release")
    suspend fun releaseWallet(
        @Path("walletID") walletId: String,
        @Query("tenant") tenant: String
    ): AssignWalletResponse

    @GET("services/data-api/mobile/wallets/{walletId}")
    suspend fun getWalletById(
        @Path("walletId") walletId: String,
        @Query("tenant") tenant: String
    ): CreateWalletResponse

    /**
     * Not suspend: the returned Call runs only when executed or enqueued, and each Call runs once
     * unless cloned.
     */
    @GET("otp/routers/default")
    fun get(): Call<Default>

    /**
     * Every query value is a String except numItineraries, which Retrofit renders with toString,
     * so 3 becomes numItineraries=3; the values go out in declaration order.
     */
    @GET("otp/routers/{tenant}/plan")
    fun getPlanTrip(
        @Path("tenant") tenant: String,
        @Query("mode") mode: String,
        @Query("date") date: String,
        @Query("arriveBy") arriveBy: String,
        @Query("wheelchair") wheelchair: String,
        @Query("optimize") optimize: String,
        @Query("showIntermediateStops") showIntermediateStops: String,
        @Query("fromPlace") fromPlace: String,
        @Query("toPlace") toPlace: String,
        @Query("maxWalkDistance") maxWalkDistance: String,
        @Query("time") time: String,
        @Query("numItineraries") numItineraries: Int,
    ): Call<TripPlane>

    /**
     * route and trip go in the query, so both are always sent, even as empty strings.
     */
    @GET("otp/routers/{tenant}/vehiclepositions")
    suspend fun getVehiclePositions(
        @Path("tenant") tenant: String,
        @Query("route") route: String,
        @Query("trip") trip: String
    ): List<VehicleLocation>

    /**
     * todayDate fills the last path segment as given; nothing here formats it.
     */
    @GET("otp/routers/{tenant}/index/stops/{stopId}/stoptimes/{todayDate}")
    suspend fun getStopTimes(
        @Path("tenant") tenant: String,
        @Path("stopId") stopId: String,
        @Path("todayDate") todayDate: String
    ): List<StopDetails>

    /**
     * Another Call-returning method: no request is made until the caller executes it.
     */
    @GET("otp")
    fun presentData(): Call<PaymentPayload>
}
