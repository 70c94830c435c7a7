/*
 * Builds every screen's view model from one Android application and account key, wiring each to
 * repositories over Retrofit services. The constructor creates two services once: publicApiService
 * from a Retrofit client built here, and authApiService from the shared networkModule after its
 * API type is set to "2". create() walks a chain of isAssignableFrom checks, returns the first
 * match and throws for anything else. Branches share mutable state: networkModule's API type,
 * authApiService (replaced in the ProfileViewModel branch) and the lazily built sharedLoginHelper.
 * What a view model receives can therefore depend on which view models this factory created before
 * it.
 */
package app.util2

import app.login.AccountRepository
import alert.AlertViewModel
import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.network.DataApiService
import app.auth.AccountViewModel
import app.auth.LoginViewModel
import app.auth.OtpViewModel
import app.auth2.AuthViewModel
import app.api.SafeApiCaller
import retrofit2.Retrofit
import com.prinovik.base.data.local.AppDatabase
import retrofit2.converter.gson.GsonConverterFactory
import app.db.query.AuthApi
import app.db.query.CacheManager
import app.repository.SubscriptionRepository
import app.card.CardViewModel
import app.repository.UserRepository
import app.db.query.PurchaseRepository
import details.AccountDetailsViewModel
import app.ui.settings.ChangeEmailViewModel
import app.fare.FareViewModel
import faresetdata.FareSetRepository
import fareset.FareSetViewModel
import history.ActivityRepository
import home.WalletHomeViewModel
import app.content.TripItineraryViewModel
import com.google.gson.Gson
import app.core.NetworkApiHolder
import app.barcode2.ProfileViewModel
import app.barcode2.TicketViewModel
import app.purchase2.PaymentViewModel
import app.wallet3.ApiRepository
import stops.StopRepository
import app.util.ResultHelper
import app.error.RouteViewModel
import routes.RouteListViewModel
import app.routes.RouteSearchViewModel
import routes.RouteSettingsViewModel
import app.repository.RouteRepository
import app.settings.SettingsViewModel
import setup.AccountSetupViewModel
import async.SearchRepository
import stops.StopsViewModel
import app.database.AppDatabaseProvider
import app.subscription.viewmodel.SubscriptionViewModel
import app.config.TripViewModel
import app.trip.address.ActivationChoiceListener
import passes.PassesViewModel
import app.wallet5.WalletViewModel
import app.wallets.WalletsViewModel
import repository.WalletRepository
import store.Clock
import store.Store

/**
 * accountKey is passed unchanged into every repository and caller that takes it; application is
 * both each view model's first argument (WalletsViewModel takes it second) and the context for the
 * network holders and the database.
 */
class AppViewModelFactory( private val application: Application,  private val accountKey: String): ViewModelProvider.Factory {

    /**
     * Built on first use by the LoginViewModel, AccountViewModel or SettingsViewModel branch, with
     * 0 as its last argument, and handed to each of those view models; whichever branch runs first
     * fixes the service it wraps: a "LOGIN" service from the first two, a type "2" service from
     * SettingsViewModel. It is public, so callers may also set or clear it.
     */
    var sharedLoginHelper: AccountRepository? = null

    /**
     * Shared holder whose API type several create() branches change; its obtainApiClient() and
     * getTripPlannerApi() calls act on whatever state the last branch left.
     */
    private val networkModule = NetworkApiHolder(application)
    /**
     * May be null; branches that pass database!! then throw NullPointerException, while
     * RouteRepository takes it as a nullable argument.
     */
    private val database: AppDatabase? = AppDatabaseProvider.getDatabase(application)
    /**
     * A var because the ProfileViewModel branch replaces it; every branch run after that gets the
     * replacement.
     */
    private var authApiService: DataApiService
    /**
     * Fixed once init finishes; it is built on the client that carries the auth interceptor.
     */
    private val publicApiService: DataApiService

    init {
        // The public service uses a client carrying the auth interceptor; the auth service uses API type "2"
        val clientBuilder = networkModule.buildClient()
        // Added before clientBuilder.build() below, because the OkHttp client built from this
        // builder only includes interceptors present at build time.
        clientBuilder.addInterceptor(AuthInterceptor(application, "FIRST_OAUTH_TOKEN"))
        // The resource may already carry the scheme; it is added only when missing.
        val baseUrl = AppHelper.ensureHttpsScheme(application.resources.getString(2131886184))
        val apiClientBuilder = Retrofit.Builder()
        apiClientBuilder.baseUrl(baseUrl)
        // The Gson converter turns response bodies into the return types that DataApiService
        // declares.
        apiClientBuilder.addConverterFactory(GsonConverterFactory.create(Gson()))
        apiClientBuilder.client(clientBuilder.build())
        val apiClient = apiClientBuilder.build()
        // Stored on the shared holder before setApiType("2") and obtainApiClient() run below.
        networkModule.apiClient = apiClient
        publicApiService = apiClient.create(DataApiService::class.java)
        networkModule.setApiType("2")
        // Must run after setApiType("2") so the auth service is created with that type and not
        // whatever the holder held before.
        authApiService = networkModule.obtainApiClient().create(DataApiService::class.java)
    }

    /**
     * Each branch builds the class it just matched, so the cast to T holds for that class;
     * isAssignableFrom(X) is also true when modelClass is a supertype of X, so a request for
     * ViewModel itself matches the first branch and returns an AccountSetupViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(AccountSetupViewModel::class.java)) {
            // A fresh holder, so setting "LOGIN" here leaves the shared networkModule's type
            // untouched; authApiService is passed as the first service.
            val loginModule = NetworkApiHolder(application)
            loginModule.setApiType("LOGIN")

            return AccountSetupViewModel(application, ApiRepository(authApiService,
                loginModule.obtainApiClient().create(DataApiService::class.java),
                accountKey)) as T
        } else if (modelClass.isAssignableFrom(RouteViewModel::class.java)) {
            // Each branch calls initOtpApi() before getTripPlannerApi() on the shared holder.
            networkModule.initOtpApi()

            // SafeApiCaller takes the service and the tenant only.
            return RouteViewModel(application, SafeApiCaller(networkModule.getTripPlannerApi(),accountKey),
                RouteRepository(networkModule.getTripPlannerApi(),accountKey, database)) as T
        }
        else if (modelClass.isAssignableFrom(AlertViewModel::class.java)) {
            networkModule.initOtpApi()

            return AlertViewModel(application,SafeApiCaller(networkModule.getTripPlannerApi(),accountKey)) as T
        }
        else if (modelClass.isAssignableFrom(AuthViewModel::class.java)) {
            networkModule.initOtpApi()

            return AuthViewModel(application,SafeApiCaller(authApiService,accountKey)) as T
        }
        else if (modelClass.isAssignableFrom(LoginViewModel::class.java)){
            // Switches the shared holder to "LOGIN"; it keeps that type for later branches until
            // another setApiType call.
            networkModule.setApiType("LOGIN")
            val loginApi = networkModule.obtainApiClient().create(DataApiService::class.java)
            // Only the first of the three sharing branches builds the helper; on later calls it is
            // reused, so it may not wrap the loginApi created on this call.
            if(sharedLoginHelper == null)
            {
                sharedLoginHelper = AccountRepository(loginApi, accountKey, 0)

            }
            // Two AccountRepository instances reach the view model, the shared one (0, login
            // service) and a new one (1, auth service); PurchaseRepository is also built twice,
            // once with the database and once without.
            var args = LoginViewModel(
                application,
                sharedLoginHelper!!,
                ApiRepository(publicApiService,loginApi,accountKey),
                AccountRepository(authApiService,accountKey, 1),
                PurchaseRepository(authApiService, application, accountKey),
                CacheManager(application),
                PurchaseRepository(authApiService, database!!, application, accountKey)
            ) as T
           return args
        }
        else if (modelClass.isAssignableFrom(AccountViewModel::class.java)){
            networkModule.setApiType("LOGIN")
            val loginApi = networkModule.obtainApiClient().create(DataApiService::class.java)
            if(sharedLoginHelper == null)
            {
                sharedLoginHelper = AccountRepository(loginApi, accountKey, 0)

            }
            var args2 = AccountViewModel(
                    application,
                    sharedLoginHelper!!,
                    ApiRepository(publicApiService,loginApi,accountKey),
                    AccountRepository(authApiService,accountKey, 1),
                    PurchaseRepository(authApiService, application, accountKey),
                    CacheManager(application),
                    PurchaseRepository(authApiService, database!!, application, accountKey)
            ) as T
           return args2
        }

        else if (modelClass.isAssignableFrom(OtpViewModel::class.java)){
           // Uses authApiService as it stands now: the type "2" service, or the "LOGIN" one if the
           // ProfileViewModel branch has already run.
           return OtpViewModel(application, AuthApi(authApiService, accountKey)) as T
        }

        else if (modelClass.isAssignableFrom(ProfileViewModel::class.java)){
            networkModule.setApiType("LOGIN")
            // Overwrites the factory-wide authApiService with a "LOGIN" service; from then on
            // TicketViewModel, FareViewModel, PaymentViewModel, the wallet view models and the
            // other branches that read it get this service.
            authApiService = networkModule.obtainApiClient().create(DataApiService::class.java)
            var args3 = ProfileViewModel(
                application,
                ApiRepository(publicApiService,authApiService,accountKey)
            ) as T
            return args3
        }
        else if (modelClass.isAssignableFrom(TicketViewModel::class.java)){
            return TicketViewModel(application, ActivityRepository(authApiService, application, accountKey)) as T
        }
        else if (modelClass.isAssignableFrom(TripViewModel::class.java)){
            val loginModule = NetworkApiHolder(application)
            loginModule.setApiType("LOGIN")

            // Built on a fresh "LOGIN" holder, like AccountSetupViewModel, so the shared
            // networkModule keeps its type.
            return TripViewModel(application, ApiRepository(publicApiService,loginModule.obtainApiClient().create(DataApiService::class.java),accountKey)) as T
        }
        else if (modelClass.isAssignableFrom(PassesViewModel::class.java)){
            // The home screen's pass state needs only the application.
            return PassesViewModel(application) as T
        }
        else if (modelClass.isAssignableFrom(ActivationChoiceListener::class.java)){
            // The launcher's view model: wired like TripViewModel, on a fresh "LOGIN" holder.
            val loginModule = NetworkApiHolder(application)
            loginModule.setApiType("LOGIN")
            return ActivationChoiceListener(application, ApiRepository(publicApiService,loginModule.obtainApiClient().create(DataApiService::class.java),accountKey)) as T
        }
        else if(modelClass.isAssignableFrom(FareViewModel::class.java)){
            return FareViewModel(application, ActivityRepository(authApiService, application, accountKey)) as T
        }

        else if(modelClass.isAssignableFrom(PaymentViewModel::class.java)){
            return PaymentViewModel(
                application,
                PurchaseRepository(authApiService, database!!, application, accountKey),
                ActivityRepository(authApiService, application, accountKey),
                database
            ) as T
        }
        else if (modelClass.isAssignableFrom(RouteSearchViewModel::class.java)) {
            networkModule.initOtpApi()
            // RouteRepository accepts the database as nullable, unlike StopRepository in the
            // branches below.
            return RouteSearchViewModel(application, RouteRepository(networkModule.getTripPlannerApi(),accountKey, database))
                    as T
        }
        else if (modelClass.isAssignableFrom(TripItineraryViewModel::class.java)){
            networkModule.initOtpApi()
            return TripItineraryViewModel(application,
                ResultHelper(11, networkModule.getTripPlannerApi(),accountKey)
            ) as T
        }
        else if (modelClass.isAssignableFrom(RouteSettingsViewModel::class.java)) {
            networkModule.initOtpApi()
            return RouteSettingsViewModel(application,
                RouteRepository(networkModule.getTripPlannerApi(),accountKey, database))
                    as T
        }
        else if (modelClass.isAssignableFrom(SearchRepository::class.java)) {
            networkModule.initOtpApi()
            // SearchRepository is matched here as a view model; it gets a StopRepository over the
            // trip planner API and needs a non-null database.
            return SearchRepository(application, StopRepository(networkModule.getTripPlannerApi(),database!!,application,accountKey)) as T
        }
        else if (modelClass.isAssignableFrom(StopsViewModel::class.java)) {
            networkModule.initOtpApi()
            return StopsViewModel(application, StopRepository(networkModule.getTripPlannerApi(),database!!,application,accountKey)) as T
        }
        else if (modelClass.isAssignableFrom(RouteSettingsViewModel::class.java)) {
            networkModule.initOtpApi()
            return RouteSettingsViewModel(application,
                RouteRepository(networkModule.getTripPlannerApi(),accountKey, database))
                    as T
        }

        else if (modelClass.isAssignableFrom(AccountDetailsViewModel::class.java)) {
            return AccountDetailsViewModel(application,
               UserRepository( authApiService, accountKey) )
                    as T
        }
        else if (modelClass.isAssignableFrom(ChangeEmailViewModel::class.java)) {
            return ChangeEmailViewModel(application,
                UserRepository( authApiService,  accountKey) )
                    as T
        }
        else if (modelClass.isAssignableFrom(WalletViewModel::class.java)){
            return WalletViewModel(
                application,
                AccountRepository(authApiService,accountKey, 1),
                PurchaseRepository(authApiService,database!!,application,accountKey)
            ) as T
        }
        else if (modelClass.isAssignableFrom(app.wallet4.WalletViewModel::class.java)){
            // Fully qualified to tell it apart from the WalletViewModel imported from app.wallet5;
            // the two Store instances differ only in Store.SETTINGS versus Store.TICKETS.
            return app.wallet4.WalletViewModel(
                application,
                WalletRepository(authApiService, database!!, application, accountKey),
                Store(application, Store.SETTINGS, authApiService, database!!, accountKey),
                Clock(),
                Store(application, Store.TICKETS, authApiService, database!!, accountKey),
                database!!
            ) as T
        }
        else if (modelClass.isAssignableFrom(WalletsViewModel::class.java)){
            return WalletsViewModel(
                    AccountRepository(authApiService,accountKey, 1),
                    application
            ) as T
        }
        else if (modelClass.isAssignableFrom(WalletHomeViewModel::class.java)){
            // Resets the shared type to "2", but this branch obtains no new client, so its
            // repositories still get the current authApiService.
            networkModule.setApiType("2")
            return WalletHomeViewModel(
                application,
                ActivityRepository(authApiService, application, accountKey),
                PurchaseRepository(authApiService, database!!, application, accountKey),
                CacheManager(application),
                PurchaseRepository(authApiService, application, accountKey),
                database) as T
        }

        else if(modelClass.isAssignableFrom(SettingsViewModel::class.java)){
            networkModule.setApiType("2")
            // Unlike the "LOGIN" branches, loginApi here comes from the type "2" holder; if this
            // branch builds sharedLoginHelper first, the helper wraps this service.
            val loginApi = networkModule.obtainApiClient().create(DataApiService::class.java)
            if(sharedLoginHelper == null)
            {
                sharedLoginHelper = AccountRepository(loginApi, accountKey, 0)

            }
            return SettingsViewModel(
                application,
                UserRepository(loginApi, accountKey),
                ApiRepository(publicApiService,loginApi,accountKey),
                sharedLoginHelper!!
            ) as T
        }
        else if(modelClass.isAssignableFrom(SubscriptionViewModel::class.java)){
            networkModule.setApiType("2")
            return SubscriptionViewModel(
                application,
                SubscriptionRepository( authApiService,  database!!)) as T
        }
        else if(modelClass.isAssignableFrom(FareSetViewModel::class.java)){
            networkModule.setApiType("2")
            return FareSetViewModel(
                application,
                FareSetRepository(authApiService,database!!)) as T
        }
        else if (modelClass.isAssignableFrom(RouteListViewModel::class.java)) {
            networkModule.initOtpApi()

            return RouteListViewModel(application, RouteRepository(networkModule.getTripPlannerApi(),accountKey, database))
                    as T
        }
        else if (modelClass.isAssignableFrom(CardViewModel::class.java)) {
            return CardViewModel(application) as T
        }
        else {
            // Reached for any class that no branch above matches.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
