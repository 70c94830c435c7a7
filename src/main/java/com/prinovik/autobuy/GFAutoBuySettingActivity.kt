/*
 * Shows and edits the auto-buy replenish setting for one ticket, which arrives either as an owned
 * wallet item or as a purchasable product in the Intent extras. onCreate reads those extras and
 * works out the ticket description and the maximum balance. It then wires click listeners and
 * observes each view-model LiveData stream. onResume starts a subscription load, and updateUi
 * fills every row from the wallet item, the product and an optional result. Listeners and handlers
 * receive this activity, so its public fields (card, dateReplenishExpires, maxBalance and others)
 * act as state shared with them.
 */
package com.prinovik.autobuy

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Selection
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.base.BaseFragment
import app.purchase.AmountTextWatcher2
import app.purchase.DialogDismissListener
import app.purchase.LiveDataObserver
import app.purchase.ParcelableExtras
import app.subscription.viewmodel.SubscriptionErrorHandler
import app.subscription.viewmodel.SubscriptionViewModel
import app.util2.AppHelper
import app.util2.AppUtils2
import app.webview.AutoBuyClickListener
import app.webview.AutoBuyDateListener
import app.webview.AutoBuyResultHandler
import app.webview.ExitDialogListener
import com.prinovik.R
import com.prinovik.autobuy.model.Card
import com.prinovik.autobuy.model.Result
import com.prinovik.autobuy.model.SubscriptionResponse
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.WalletContents
import androidx.core.content.ContextCompat as ContextCompatHelper
import databinding.ActivityBinding
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar

class GFAutoBuySettingActivity : BaseActivity() {

    override fun getActivityName(): String = "GFAutoBuySettingActivity"

    override fun createInitialFragment(): BaseFragment? = null

    lateinit var binding: ActivityBinding
    /**
     * Upper bound for the balance. It stays 500 unless the account-based lookup in onCreate
     * finishes without throwing.
     */
    var maxBalance: Float = 500.0f
    /**
     * Filled from the "account_balance" preference in updateUi. It stays 0 while that preference
     * holds "No_Data_Assigned".
     */
    var accountBalance: Float = 0f
    lateinit var viewModel: SubscriptionViewModel
    /**
     * Registered as a field initializer because AndroidX requires registration before the activity
     * reaches STARTED. Only a RESULT_OK return replaces the selected card, so a cancelled pick
     * keeps the earlier choice.
     */
    val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // Is null when the result has no data or the extra is not a Card. In that case the
            // view model's selection is cleared.
            val selectedCard =
                result.data?.let { ParcelableExtras.getCardExtra(it) } as? Card

            viewModel.selectedCard = selectedCard
        }
    }
    var products: Products? = null
    var walletContents: WalletContents? = null
    var ticketDescription: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Taken from this activity's viewModelStore, so the same SubscriptionViewModel instance
        // survives configuration changes.
        viewModel = ViewModelProvider(viewModelStore, viewModelFactory(), defaultViewModelCreationExtras)[SubscriptionViewModel::class.java]
        // Must be non-null before any result reaches updateUi, which reads this value with !!.
        viewModel.pendingLiveData.value = false
        if (intent.hasExtra("INTENT_DATA")) {
            // API 34 and above use the typed getter in ParcelableExtras, and older versions fall
            // back to the untyped getParcelableExtra. The as? cast yields null for any other type.
            walletContents = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                ParcelableExtras.getWalletContentsExtra(intent)
            else
                intent.getParcelableExtra<Parcelable>("INTENT_DATA")) as? WalletContents
        }
        if (intent.hasExtra("PRODUCTS_DATA")) {
            products = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                ParcelableExtras.getProductsExtra(intent)
            else
                intent.getParcelableExtra<Parcelable>("PRODUCTS_DATA")) as? Products
        }


        // A wallet item with an identifier takes precedence over the product. If neither source
        // applies, ticketDescription stays null, and the messages in showSubscriptionResult then
        // contain "null".
        if(walletContents?.identifier!= null)
        {
            ticketDescription= walletContents?.description
        }else{
            if (products?.productId!= null)
            {
                ticketDescription = products?.ticketTypeDescription
            }
        }

        // Any exception here, such as a limit preference that does not parse as a float, is
        // swallowed, and maxBalance keeps its earlier value.
        try {
            if (AppHelper.isAccountBased(this)){
                val isInStore =
                    walletContents?.type.equals("stored_value", ignoreCase = true) ||
                            products?.ticketTypeDescription.equals("Stored Value", ignoreCase = true)

                // Threshold lookup order is product first, then wallet item, then 0. Example: a
                // limit of 300 with a threshold of 20 gives maxBalance 280.
                if (isInStore) {
                    // Stored value leaves room below the limit for the replenish threshold
                    val replenishThreshold = products?.replenishThreshold
                        ?.toFloatOrNull()
                        ?: walletContents?.replenishThreshold?.toFloatOrNull()
                        ?: 0f

                    val accountBalanceLimit =
                        AppUtils2.getPrefString(this, "account_balance_limit").toFloat()

                    maxBalance = accountBalanceLimit - replenishThreshold
                } else {
                    // Tickets that are not stored value may use the whole account limit.
                    maxBalance = AppUtils2.getPrefString(this, "account_balance_limit").toFloat()
                }
            }

        } catch (e: Exception) {
        }
        binding.buttons.titleText.text = getString(R.string.autobuy)
        // Each click listener gets this activity plus an integer code (2 through 5 here, 0 and 1
        // in updateUi) that tells the cases apart inside AutoBuyClickListener.
        binding.buttons.linkText.setOnClickListener(AutoBuyClickListener(2, this))
        binding.buttons.subtitleText.isVisible = false
        binding.cancelButton.setOnClickListener(AutoBuyClickListener(3, this))
        binding.saveButton.setOnClickListener(AutoBuyClickListener(4, this))
        binding.removeLink.paintFlags = binding.removeLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        binding.removeLink.setOnClickListener(AutoBuyClickListener(5, this))
        // Seven streams are observed, and each gets its own AutoBuyResultHandler case number from
        // 0 to 6, bound to this activity's lifecycle.
        viewModel.subscriptionsLiveData.observe(this, LiveDataObserver(18,AutoBuyResultHandler(0, this)))
        viewModel.updateLiveData.observe(this, LiveDataObserver(18,AutoBuyResultHandler(1, this)))
        viewModel.loadingState.observe(this, LiveDataObserver(18,AutoBuyResultHandler(2, this)))
        viewModel.subscribeSuccess.observe(this, LiveDataObserver(18,AutoBuyResultHandler(3, this)))
        viewModel.renewSuccess.observe(this, LiveDataObserver(18,AutoBuyResultHandler(4, this)))
        viewModel.successEvent.observe(this, LiveDataObserver(18,AutoBuyResultHandler(5, this)))
        viewModel.cancelError.observe(this, LiveDataObserver(18,AutoBuyResultHandler(6, this)))

        // Moves the cursor to the end of the amount text before the watcher is attached, so this
        // step does not trigger it.
        Selection.setSelection((binding.amountRow.dao as EditText).text, (binding.amountRow.dao as EditText).text.toString().length)
        (binding.amountRow.dao as EditText).addTextChangedListener( AmountTextWatcher2(this,1,));

    }

    /**
     * Runs on every resume, so returning from the card picker reloads the subscription. Without a
     * network, only a dialog is shown and no load starts.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtils2.isNetworkAvailable(this)) {
            val methodInfo = resources.getString(R.string.autobuy_method)
            // Set before launching so observers see the loading state before the load begins.
            // Coroutine failures go to SubscriptionErrorHandler.
            viewModel.loadingState.value = true
            viewModel.viewModelScope.launch(SubscriptionErrorHandler(CoroutineExceptionHandler)) {
                viewModel.loadSubscriptions(methodInfo)
            }
        } else {
            showMessage(getString(R.string.no_network_connection))
        }
    }

    fun showMessage(message: String) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.dialog_title))
            .setMessage(message)
            .setNegativeButton(getString(R.string.ok),
                DialogDismissListener(
                    9
                )
            )
            .create()
            .show()
    }

    /**
     * Fills the screen in layers. First come fixed labels, then a stored-value or fare branch,
     * then period-pass and stored-ride overrides. Last comes either the saved subscription (result
     * non-null) or the pending draft. Later layers overwrite the remainingRow, expiryRow and
     * amountRow text set by earlier ones, so reordering these blocks changes what is displayed.
     */
    fun updateUi(contents: WalletContents?, result: Result?) {
        binding.removeLink.isVisible = true
        binding.cardOne.isVisible = true
        binding.cardTwo.isVisible = true
        binding.cardThree.isVisible = true
        (binding.titleRow.executor as TextView).text = getString(R.string.auto_buy_setting)
        (binding.expiryRow.executor as TextView).text = getString(R.string.expires_label)
        (binding.balanceRow.executor as TextView).text = getString(R.string.update_label)
        (binding.statusRow.executor as TextView).text = getString(R.string.status_label)
        (binding.remainingRow.executor as TextView).text = getString(R.string.remaining_label)
        (binding.amountRow.executor as TextView).text = getString(R.string.amount_label)
        (binding.dateRow.executor as TextView).text = getString(R.string.date_label)
        (binding.cardRow.executor as TextView).text = getString(R.string.card_label)
        val firstLabel = getString(R.string.remove_autobuy)
        binding.firstLabel.text =firstLabel
        val secondLabel = getString(R.string.remove_autobuy_title)
        binding.secondLabel.text =secondLabel
        (binding.titleRow.lock as TextView).text = AppUtils2.getPrefString(this, "email")

        // The comparison ignores case. Any other non-numeric value would throw from toFloat.
        if(!AppUtils2.getPrefString(this,"account_balance").equals("No_Data_Assigned", true)){
            accountBalance=AppUtils2.getPrefString(this,"account_balance").toFloat()
        }

        when {
            // Stored value, whether a wallet item or a product, gets an editable amount field in
            // place of the read-only amount text.
            contents?.type.equals("stored_value", ignoreCase = true) ||
                    products?.ticketTypeDescription.equals("Stored Value", ignoreCase = true) -> {

                (binding.amountRow.dao as EditText).isVisible= true
                (binding.amountRow.lock as TextView).isVisible = false


                // No product id means the data comes from the wallet item, which supplies its own
                // remaining value. For a product, the account balance is shown instead.
                if (products?.productId == null)
                {
                    (binding.remainingRow.lock as TextView).text = "$"+AppUtils2.formatTwoDecimals(contents?.replenishThreshold?.toFloat())
                    (binding.expiryRow.lock as TextView).text =  AppUtils2.getCurrencyFormat().format(contents?.valueRemaining)
                    (binding.statusRow.lock as TextView).text = contents?.description
                }else{
                    (binding.remainingRow.lock as TextView).text = "$"+AppUtils2.formatTwoDecimals(products?.replenishThreshold?.toFloat()) + " remaining"
                    (binding.expiryRow.lock as TextView).text =  AppUtils2.getCurrencyFormat().format(accountBalance)
                    (binding.statusRow.lock as TextView).text = products?.productDescription
                }
            }


            else -> {
                (binding.amountRow.dao as EditText).isVisible= false
                (binding.amountRow.lock as TextView).isVisible = true
                (binding.statusRow.lock as TextView).text = contents?.description
                (binding.amountRow.lock as TextView).text = "$ " + AppUtils2.formatTwoDecimals(contents?.fare)
            }
        }

        // For a period pass, the days left are the expiration millis minus now, floored to whole
        // days. Example: 3 days and 5 hours ahead is 270,000,000 ms, which shows "3 Days". If the
        // time is zero or negative, expiryRow keeps its earlier text.
        if ("period_pass".equals(
                contents?.type,
                ignoreCase = true
            )
        ) {
            (binding.remainingRow.lock as TextView).text = contents?.replenishThreshold?.toDouble().toString() + " Days remaining"
            val remainingMillis: Long = contents?.expirationDate.toString().toLong() - Calendar.getInstance().timeInMillis
            if (remainingMillis > 0) {
                val nDays = remainingMillis / 1000 / 60 / 60 / 24
                (binding.expiryRow.lock as TextView).text ="$nDays Days"
            }
        } else if ("stored_ride".equals(
                contents?.type,
                ignoreCase = true
            )
        ) {
            (binding.remainingRow.lock as TextView).text ="${contents?.replenishThreshold?.toDouble()?.toInt()} Rides remaining"
            (binding.expiryRow.lock as TextView).text = "${contents?.balance?.toDouble()?.toInt()} Rides"
        }


        (binding.balanceRow.lock as TextView).text = getString(R.string.mm_dd_yyy)
        (binding.dateRow.taskChain  as LinearLayout).setOnClickListener(AutoBuyClickListener(0, this))
        (binding.dateRow.lock as TextView).setOnClickListener(AutoBuyClickListener(1, this))
        // A subscription exists, so status, card and date are shown read-only.
        if (result != null) {
            (binding.balanceRow.lock as TextView).text = result.status
            (binding.cardRow.lock as TextView).text = String.format("**** **** ****%s", result.card.lastFour)
            (binding.cardRow.lock as TextView).setTextColor(ContextCompatHelper.getColor(this,
                R.color.black))
            binding.cancelButton.visibility = View.VISIBLE
            // An exact, case-sensitive match. Any other status keeps the cancel button visible.
            if (result.status == "Canceled") {
                binding.cancelButton.visibility = View.GONE

            }
            // Saved so that a later call with a null result can still show the date. The
            // yyyy-MM-dd value is re-rendered as MM/dd/yyyy, and the date-picker row is hidden.
            dateReplenishExpires = result.dateReplenishExpires
            val date = SimpleDateFormat("yyyy-MM-dd").parse(result.dateReplenishExpires)
            (binding.dateRow.lock as TextView).isVisible = true
            (binding.dateRow.taskChain as LinearLayout).visibility = View.GONE
            (binding.dateRow.lock as TextView).text = SimpleDateFormat("MM/dd/yyyy").format(date!!)
            (binding.dateRow.lock as TextView).setTextColor(ContextCompatHelper.getColor(this,
                R.color.light_grey))
            // The amount stays editable for a stored-value wallet item or a stored-value product.
            // Otherwise the replenish price is shown read-only.
            if (contents?.identifier != null && contents.type.equals("stored_value", ignoreCase = true) ) {
                (binding.amountRow.dao as EditText).isVisible= true
                (binding.amountRow.lock as TextView).isVisible = false
               (binding.amountRow.dao as EditText).setText( AppUtils2.formatDecimal(result.replenishPrice))
                (binding.remainingRow.lock as TextView).text = "$ " + AppUtils2.formatDecimal(result.replenishThreshold) + " remaining"
            } else {
                if (products?.productId!= null && "Stored Value".equals(products?.ticketTypeDescription, ignoreCase = true)){
                    (binding.amountRow.dao as EditText).isVisible= true
                    (binding.amountRow.lock as TextView).isVisible = false
                    (binding.amountRow.dao as EditText).setText( AppUtils2.formatDecimal(result.replenishPrice))
                    (binding.remainingRow.lock as TextView).text = "$ " + AppUtils2.formatDecimal(result.replenishThreshold) + " remaining"
                }else{
                    (binding.amountRow.dao as EditText).isVisible= false
                    (binding.amountRow.lock as TextView).isVisible = true
                    (binding.amountRow.lock as TextView).text = "$ " + AppUtils2.formatDecimal(result.replenishPrice)
                }

            }

            // Re-labels the threshold in days or rides, replacing the dollar text written just
            // above. Ride counts are truncated with toInt.
            if ((products?.productId!= null && products?.ticketTypeDescription.equals(
                    "Period Pass",
                    ignoreCase = true)) || (contents != null && "period_pass".equals(
                    contents.type,
                    ignoreCase = true
                ))
            ) {
                (binding.remainingRow.lock as TextView).text="${result.replenishThreshold} Days remaining"
            } else if ((products?.productId!= null && products?.ticketTypeDescription.equals(
                    "Stored Ride",
                    ignoreCase = true)) || (contents != null && "stored_ride".equals(
                    contents.type,
                    ignoreCase = true))
                ) {
                (binding.remainingRow.lock as TextView).text = "${result.replenishThreshold.toInt()} Rides remaining"
            }
            // When a pending change is flagged, the field card overrides the card reported in the
            // result.
            if (viewModel.pendingLiveData.value!!) {
                val card = card
                if (card != null) {
                    (binding.cardRow.lock as TextView).text =  String.format("**** **** ****%s", card.lastFour)
                    (binding.cardRow.lock as TextView).setTextColor(ContextCompatHelper.getColor(this,
                        R.color.black))
                }
            }
        } else {
            (binding.balanceRow.lock as TextView).text = getString(R.string.mm_dd_yyy)
            // With no saved subscription, a missing card or a blank lastFour shows the add-card
            // prompt in red.
            if (card == null  || card!!.lastFour.isBlank()) {
                (binding.cardRow.lock as TextView).text =getString(R.string.add_card)
                (binding.cardRow.lock as TextView).setTextColor(ContextCompatHelper.getColor(this,
                    R.color.red))
            } else {
                val card = card
                (binding.cardRow.lock as TextView).text = String.format("**** **** **** %s", card?.lastFour)
                (binding.cardRow.lock as TextView).setTextColor(ContextCompatHelper.getColor(this,
                    R.color.black))
            }
            // A remembered date is shown exactly as stored, with no re-formatting. Otherwise the
            // tappable date-picker row is shown instead.
            if (dateReplenishExpires != null) {
                (binding.dateRow.lock as TextView).isVisible = true
                (binding.dateRow.taskChain as LinearLayout).visibility = View.GONE
                (binding.dateRow.lock as TextView).text = dateReplenishExpires
            } else {
                (binding.dateRow.lock as TextView).isVisible = false
                (binding.dateRow.taskChain as LinearLayout).visibility = View.VISIBLE
            }
            (binding.dateRow.lock as TextView).setTextColor(ContextCompatHelper.getColor(this,
                R.color.light_grey))
        }
    }

    /**
     * Written by updateUi from a result and read by it when no result is passed.
     */
    var dateReplenishExpires: String? = null
    /**
     * The picker opens on tomorrow, and minDate is also tomorrow, so today and earlier days cannot
     * be chosen. The chosen date goes to AutoBuyDateListener with this activity.
     */
    fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        var day = calendar[Calendar.DAY_OF_MONTH]
        day += 1
        val datePickerDialog = DatePickerDialog(this, AutoBuyDateListener(this), year, month, day)
        calendar.add(Calendar.DATE, 1)
        datePickerDialog.datePicker.minDate = calendar.timeInMillis
        datePickerDialog.show()
    }

    /**
     * On success, exitType 1 and 2 replace the response message with text naming
     * ticketDescription. A failure, or any other exitType, shows the response's own message.
     * Pressing OK passes exitType to ExitDialogListener.
     */
    fun showSubscriptionResult(response: SubscriptionResponse, exitType: Int) {
        var message = response.message
        if (response.success ) {
            when (exitType) {
                1 -> {
                    message = "Success! Autobuy has been activated for $ticketDescription."
                }
                2 -> {
                    message = "Autobuy has been deactivated for $ticketDescription."
                }
            }
        }
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.result_title))
            .setMessage(message)
            .setPositiveButton(R.string.ok, ExitDialogListener(exitType, this))
            .show()
    }



    /**
     * Read by updateUi both when no result exists and when pendingLiveData is true.
     */
    var card: Card? = null
    var pendingCard: Card? = null
    var result: Result? = null



    companion object {

        const val DEFAULT_VALUE = 0
    }
}
