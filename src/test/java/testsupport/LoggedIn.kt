package testsupport

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.talvevex.models.MenuObj
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** A run that signs a seeded account in through the login screen (J3) before driving another screen. */
object LoggedIn {
    fun waitFor(done: () -> Boolean): Boolean = AppRun.waitFor(done)

    /** AppRun.prepare() (no biometrics enrolled), then [email] logs in; answers the screen the login opens. */
    fun as_(email: String = "rider@example.org", password: String = "Ride2Work!"): Intent {
        start()
        return logIn(email, password)
    }

    /** AppRun.prepare(), with no biometrics enrolled (no biometric offer after the login). */
    fun start() {
        AppRun.prepare()
        // A new run of the app knows no wallets yet (the wallet screens keep them process-wide).
        app.util2.WalletUtils.walletsList = ArrayList()
        app.util2.WalletUtils.cardsList = ArrayList()
        val app = ApplicationProvider.getApplicationContext<Context>()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
    }

    /** [email] logs in on the login screen; answers the screen the login opens. */
    fun logIn(email: String = "rider@example.org", password: String = "Ride2Work!"): Intent {
        val login = Robolectric.buildActivity(GLoginActivity::class.java).setup().get()
        login.binding.usernameEditText.setText(email)
        login.binding.passwordEditText.setText(password)
        login.binding.loginButton.performClick()
        var next: Intent? = null
        check(waitFor { next = next ?: shadowOf(login).nextStartedActivity; next != null }) { "the login opened no screen" }
        return next!!
    }

    /** The stand-in gives [email] a wallet made elsewhere (a 10-ride ticket in it), on device [deviceId] (null: on none); answers its id. */
    fun walletElsewhere(email: String, nickname: String, deviceId: String?): Int {
        val body = com.google.gson.JsonObject().apply { addProperty("nickname", nickname); addProperty("deviceId", deviceId); addProperty("offeringId", "103") }
        val answer = AppRun.stub("POST", "stub/users/$email/wallets", body.toString())
        check(answer.has("result")) { "the stand-in made no wallet: $answer" }
        return answer.getAsJsonObject("result").get("id").asInt
    }

    /** [email] logs in (see [as_]), then the home screen opens. */
    fun home(email: String = "rider@example.org", password: String = "Ride2Work!"): GFHomeActivity {
        as_(email, password)
        val home = Robolectric.buildActivity(GFHomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** [home] with the settings screen open (its drawer entry). */
    fun settings(): GFHomeActivity = home().also { menu(it, com.zentalio.bellevile.R.drawable.contactus) }

    /**
     * [home], opened again once the help texts the config names are downloaded (the first screen
     * after the config starts the download; screens read them when they resume).
     */
    fun homeWithHelpTexts(): GFHomeActivity {
        home()
        val rtc = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("RTC", Context.MODE_PRIVATE)
        check(waitFor { rtc.contains("HELP_TEXT_RESPONSE") }) { "no help texts were downloaded" }
        return Robolectric.buildActivity(GFHomeActivity::class.java).setup().get()
    }

    /** Taps the drawer entry whose icon is [icon] (an R.drawable id); fails if the drawer has none. */
    fun menu(home: GFHomeActivity, icon: Int) {
        val list = home.binding.navHeader.listView
        val index = home.menuItems.indexOfFirst { (it as MenuObj).id == icon }
        check(index >= 0) { "no drawer entry for icon $icon" }
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap (down, up) on [home]'s screen at the middle of the words [label]: the view the user sees there takes it. */
    fun tap(home: GFHomeActivity, label: String) {
        val screen = home.findViewById<android.view.View>(com.zentalio.bellevile.R.id.fragment_content)
        val words = ArrayList<android.view.View>().also { screen.findViewsWithText(it, label, android.view.View.FIND_VIEWS_WITH_TEXT) }.single()
        val at = IntArray(2).also { words.getLocationInWindow(it) }
        val origin = IntArray(2).also { screen.getLocationInWindow(it) }
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0L, 0L, action, at[0] - origin[0] + words.width / 2f, at[1] - origin[1] + words.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The Zentalio preferences, where the app keeps the session. */
    fun prefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
}
