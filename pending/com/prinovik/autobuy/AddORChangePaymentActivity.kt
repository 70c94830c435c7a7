package com.prinovik.autobuy

import android.os.Bundle
import app.base.BaseActivity
import app.base.BaseFragment
import app.webview.AutoBuyFragment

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

    override val activityName: String
        get() = "AddORChangePaymentActivity"

    override fun createInitialFragment(): BaseFragment = AutoBuyFragment()
}
