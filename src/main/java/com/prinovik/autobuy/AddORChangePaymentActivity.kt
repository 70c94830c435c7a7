package com.prinovik.autobuy

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.base.BaseFragment
import app.webview.AutoBuyFragment
import com.prinovik.autobuy.model.Card

/**
 * Adds or changes the auto-buy payment card: hosts AutoBuyFragment, whose payment page ends the
 * screen with RESULT_OK and the chosen card for the auto-buy settings screen.
 */
class AddORChangePaymentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment container the initial fragment is added to.
        setContentView(com.prinovik.R.layout.activity_fragment_host)
    }

    override fun getActivityName(): String = "AddORChangePaymentActivity"

    override fun createInitialFragment(): BaseFragment = AutoBuyFragment()

    /**
     * Ends the screen with RESULT_OK; the card the payment page chose (its parameters cardNumber,
     * lastFour, cardType, paymentTypeId) goes back as the Parcelable extra "INTENT_DATA", which
     * GFAutoBuySettingActivity reads with ParcelableExtras.getCardExtra.
     */
    fun finishWithCard(params: Map<String, String>) {
        val data = Intent()
        val cardNumber = params["cardNumber"]
        if (!cardNumber.isNullOrEmpty()) {
            val card = Card(cardNumber, params["lastFour"] ?: "", params["cardType"], params["paymentTypeId"]?.toIntOrNull())
            data.putExtra(INTENT_DATA, card)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val INTENT_DATA = "INTENT_DATA"
    }
}
