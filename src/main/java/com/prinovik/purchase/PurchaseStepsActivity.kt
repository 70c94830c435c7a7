package com.prinovik.purchase

import android.content.Intent
import android.os.Bundle
import app.base.BaseFragment
import app.base.ConnectivityActivity
import app.launch.ActionRunner
import app.launch.WalletUiLambda
import app.purchase.ObserverAdapter
import app.purchase.PurchaseFragment
import app.purchase2.PaymentViewModel
import com.prinovik.purchase.databinding.ActivityPurchaseStepsBinding

/**
 * Hosts the purchase flow: products (PurchaseFragment), then checkout and payment, one step at a
 * time in the fragment container, with the current step's title above.
 */
class PurchaseStepsActivity : ConnectivityActivity() {

    lateinit var binding: ActivityPurchaseStepsBinding

    /** The step shown, 1 to 3; set from the view model's step state. */
    @JvmField
    var currentStep: Int = 1

    /** True while the payment page loads in the web view. */
    @JvmField
    var isPageLoading: Boolean = false

    /** False once a purchase has failed, so it is not offered again. */
    @JvmField
    var purchaseButtonActive: Boolean = true

    val viewModel: PaymentViewModel by lazy { ActionRunner(this, 7).invoke() as PaymentViewModel }

    override fun createInitialFragment(): BaseFragment = PurchaseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPurchaseStepsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Each step change retitles the header (WalletUiLambda kind 11).
        viewModel.stepState.observe(this, ObserverAdapter(WalletUiLambda(this, 11), 10))
    }

    /**
     * The Google Pay sheet answers the activity (AutoResolveHelper, request 991); the checkout step
     * that asked for it takes the answer in its own onActivityResult.
     */
    @Deprecated("Fragments read the Google Pay answer through onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
