/*
 * Binds each product to a card row showing its price, its description and a status label about
 * capped and bonus ride eligibility, and runs the confirmation and insufficient balance dialogs
 * for activation. For each row, getView copies the stored bonus ride JSON into WalletUtils and
 * reads the view model's per-product loyalty lists. It then writes the label itself or hands the
 * capped case to updateStatusText. Both methods record per-position results in cappedFlags and
 * bonusFlags, which ActivatePassListener later passes to activatePass. activatePass builds the
 * confirmation text from fare, price and balance, and its Yes button is a BrtDialogListener.
 */
package app.tickets

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.prinovik.R
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents
import androidx.core.content.ContextCompat as ContextCompatHelper
import app.app.databinding.ProductItemBinding
import app.dialog.AlertDialogBuilder
import app.purchase.ProductClickListener
import app.tasks.TaskRunner
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import java.util.Arrays

// Adapter producing list of Products
class ProductAdapter(
    val fragment: ActivationFragment,
    context: FragmentActivity,
    products: List<Products>
) : ArrayAdapter<Products>(context, R.layout.product_item, products) {
    /**
     * Set only when the constructor list is non-empty; an empty adapter reports no rows, so
     * getView is not reached while these are still null.
     */
    var products: List<Products>? = null
    /**
     * One entry per position, written while the row is bound and read by ActivatePassListener when
     * activation is confirmed; a position's value is only as current as the last time its row was
     * drawn.
     */
    var cappedFlags: BooleanArray? = null
    var bonusFlags: BooleanArray? = null
    /**
     * Points at the status label of the most recently bound row; updateStatusText writes through
     * it, so it must run after getView has set this for the same row.
     */
    var statusText: TextView? = null

    init {
        if (products.isNotEmpty()) {
            this.cappedFlags = BooleanArray(products.size)
            this.bonusFlags = BooleanArray(products.size)

            Arrays.fill(cappedFlags, false)
            Arrays.fill(bonusFlags, false)
            this.products = products
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View
        if (convertView == null) {
            // Inflated without a parent; the list later hands the view back as convertView for
            // reuse.
            val inflater = LayoutInflater.from(fragment.getActivity())
            view = inflater.inflate(R.layout.product_item, null)
        } else {
            view = convertView
        }

        // The binding is rebuilt on every call, so a recycled view gets its fields rewritten
        // below.
        val binding = ProductItemBinding.bind(view)
        val product = products!!.get(position)
        (binding.badge as TextView).setVisibility(View.GONE)

        (binding.priceText as TextView).text =
            (fragment.getString(R.string._post,
                AppUtils2.formatTwoDecimals(product.price)))

        (binding.descriptionText as TextView).text = product.productDescription

        (binding.card as CardView).let {
            // Card styling is skipped when the fragment has no context.
            fragment.fragmentContext
                ?.let { it1 -> AppHelper.applyCardStyle(it1, it, R.color.transaction_color) }
        }
        statusText = (binding.statusLabel as TextView)

        (binding.statusLabel as TextView).setTypeface(Typeface.DEFAULT)
        statusText!!.setTextSize(15f)

        (binding.icon as ImageView).setImageDrawable(
            fragment.fragmentContext?.let {
                // With no fragment context the icon is cleared to null.
                ContextCompatHelper.getDrawable(it, R.drawable.close_icon)
            }
        )

        // Free products, and products with neither ride program, skip the eligibility work and
        // keep whatever flags their position already had.
        if (product.price == 0.0f || (!product.isBonusRideEnabled
                    && !product.isCappedRideEnabled)
        ) {
            view.setOnClickListener(ProductClickListener(fragment, this, product, position, 2))
            return view
        }

        val cappedList: List<Loyalty>?
        val bonusList: List<Loyalty>?

        try {
            // Refresh the stored bonus ride settings
            val context = fragment.requireContext()
            // Threshold becomes cachedCount, and Delay, in seconds, becomes lastUpdateMillis, so
            // Delay 1800 gives 1,800,000 ms; a missing key gives 0.
            val bonusJson = AppHelper.getJsonPref(context, "bonus_ride_json")
            if (bonusJson != null) {
                val bonusRideTicketId = bonusJson.optString("TicketId")
                val bonusRideDiscountRateCode = bonusJson.optString("FareCode")
                AppUtils2.saveZentalioString(context, "bonus_ticket_id", bonusRideTicketId)
                AppUtils2.saveZentalioString(context, "bonus_farecode", bonusRideDiscountRateCode)
                WalletUtils.cachedCount = bonusJson.optInt("Threshold", 0)
                WalletUtils.lastUpdateMillis = bonusJson.optInt("Delay", 0) * 1000L
            }
            TaskRunner(fragment.requireContext(), 3, false).run()

            // Lists are keyed by the product id converted to Int; a conversion failure is caught
            // below.
            cappedList = fragment.viewModel.cappedRideData[product.productId!!.toInt()]

            bonusList = fragment.viewModel.bonusRideData[product.productId!!.toInt()]

            // When both programs apply, capped progress at retryCount goes to updateStatusText
            // first, and bonus progress at cachedCount then sets the bonus flag; any other case
            // goes to updateStatusText.
            if (fragment.viewModel.hasCappedRide() && fragment.viewModel.hasBonusRide() && product.isCappedRideEnabled && product.isBonusRideEnabled) {
                if (cappedList != null && cappedList.size >= WalletUtils.retryCount && product.isCappedRideEnabled) {
                    updateStatusText(cappedList, position, bonusList!!, product)
                } else if (bonusList != null && bonusList.size >= WalletUtils.cachedCount && product.isBonusRideEnabled) {
                    this.bonusFlags!![position] = true
                    statusText!!.setText(fragment.getString(R.string.bonus_ride_eligible))
                } else {
                    if (product.isCappedRideEnabled) {
                        updateStatusText(cappedList!!, position, bonusList!!, product)
                    }
                }
            } else if (fragment.viewModel.hasCappedRide() && product.isCappedRideEnabled) {
                if (cappedList != null) {
                    updateStatusText(cappedList, position, bonusList!!, product)
                }
            } else if (fragment.viewModel.hasBonusRide() && bonusList != null && product.isBonusRideEnabled) {
                // Bonus only: the flag is cleared first, so only the threshold case below marks
                // the row eligible.
                this.bonusFlags!![position] = false
                if (bonusList.isEmpty()) {
                    // No bonus rides yet, so the full cachedCount is shown.
                    statusText!!.setText(fragment.getString(R.string.ride_eligibility, WalletUtils.cachedCount.toString()))
                } else if (bonusList.size >= WalletUtils.cachedCount) {
                    this.bonusFlags!![position] = true
                    statusText!!.setText(fragment.getString(R.string.bonus_ride_eligible))
                } else if (WalletUtils.lastUpdateMillis < System.currentTimeMillis() - bonusList[bonusList.size - 1].activated_time) {
                    val ridesLeft = WalletUtils.cachedCount - bonusList.size
                    if (ridesLeft == 1) {
                        statusText!!.setText(fragment.getString(R.string.minute_left))
                    } else {
                        statusText!!.setText(fragment.getString(R.string.minutes_left, ridesLeft.toString()))
                    }
                } else {
                    // Still within the delay, the time left is lastUpdateMillis minus the elapsed
                    // time, so 1,800,000 ms minus 600,000 ms leaves 20 minutes; one minute or less
                    // shows the expiring text.
                    if (bonusList[bonusList.size - 1]
                            .activated_time + WalletUtils.lastUpdateMillis > System.currentTimeMillis()
                    ) {
                        val expiryTime =
                            (WalletUtils.lastUpdateMillis - (System.currentTimeMillis() - bonusList[bonusList.size - 1].activated_time))
                        if (expiryTime > 60 * 1000) {
                            val minutesLeft = (expiryTime / 1000) / 60
                            statusText!!.setText(fragment.getString(R.string.ride_expiry, minutesLeft.toString()))
                        } else {
                            statusText!!.setText(fragment.getString(R.string.ride_expiring))
                        }
                    }
                }
            } else {
                // Clears any text left from a recycled row when neither program applies.
                statusText!!.setText("")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        view.setOnClickListener(ProductClickListener(fragment, this, product, position, 2))
        return view
    }

    /**
     * Resets both flags for the position and refreshes the bonus settings as getView does. It then
     * sets the capped label by comparing the list's size with retryCount and the time since its
     * latest activation with expiryMillis. A bonus ride can take precedence while the capped
     * window is still open.
     */
    fun updateStatusText(
        cappedList: List<Loyalty>,
        position: Int,
        bonusList: List<Loyalty>,
        product: Products
    ) {
        val bonusRideEligibility = bonusFlags
        val cappedRideEligibility = cappedFlags
        try {
            // Refresh the stored bonus ride settings
            val context = fragment.requireContext()
            val bonusJson = AppHelper.getJsonPref(context, "bonus_ride_json")
            if (bonusJson != null) {
                val bonusRideTicketId = bonusJson.optString("TicketId")
                val bonusRideDiscountRateCode = bonusJson.optString("FareCode")
                AppUtils2.saveZentalioString(context, "bonus_ticket_id", bonusRideTicketId)
                AppUtils2.saveZentalioString(context, "bonus_farecode", bonusRideDiscountRateCode)
                WalletUtils.cachedCount = bonusJson.optInt("Threshold" , 0)
                WalletUtils.lastUpdateMillis = bonusJson.optInt("Delay" , 0) * 1000L
            }
            TaskRunner(fragment.requireContext(), 3, false).run()
            cappedRideEligibility!![position] = false
            bonusRideEligibility!![position] = false
            if (cappedList.isEmpty()) {
                // No capped rides yet, so retryCount itself is shown.
                statusText!!.setText(fragment.getString(R.string.ride_eligibility, WalletUtils.retryCount.toString()))
            } else if (cappedList.size >= WalletUtils.retryCount) {
                // The threshold is reached and the latest capped activation is still inside
                // expiryMillis, so a bonus ride that has met cachedCount and whose delay has
                // passed is offered instead of the countdown.
                if (WalletUtils.expiryMillis > System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time) {
                    if (fragment.viewModel.hasBonusRide() && product.isBonusRideEnabled && bonusList.size >= WalletUtils.cachedCount
                        && bonusList.isNotEmpty()
                        && WalletUtils.lastUpdateMillis < System.currentTimeMillis() - bonusList[bonusList.size - 1].activated_time
                    ) {
                        bonusRideEligibility[position] = true
                        statusText!!.setText(fragment.getString(R.string.bonus_ride_eligible))
                    } else {
                        // For example, expiryMillis 3,600,000 with 900,000 elapsed gives 2,700,000
                        // ms, shown as 45 minutes.
                        val expiryTime =
                            (WalletUtils.expiryMillis - (System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time))
                        if (expiryTime > 60 * 1000) {
                            val minutesLeft = (expiryTime / 1000) / 60
                            statusText!!.setText(fragment.getString(R.string.ride_expiry, minutesLeft.toString()))
                        } else {
                            if (expiryTime > 0) {
                                statusText!!.setText(fragment.getString(R.string.ride_expiring))
                            } else {
                                cappedRideEligibility[position] = true
                                statusText!!.setText(fragment.getString(R.string.ride_eligible))
                            }
                        }
                    }
                } else {
                    // The window since the latest capped activation has passed, so the capped ride
                    // is available.
                    cappedRideEligibility[position] = true
                    statusText!!.setText(fragment.getString(R.string.ride_eligible))
                }
            } else {
                // Below retryCount, once the window has passed the label shows rides still needed,
                // for example retryCount 4 with 1 ride gives 3; inside the window it shows the
                // time left instead.
                if (WalletUtils.expiryMillis < System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time) {

                    val ridesLeft = WalletUtils.retryCount - cappedList.size
                    statusText!!.setText(fragment.getString(R.string.ride_eligibility, ridesLeft.toString()))
                } else if (cappedList[cappedList.size - 1]
                        .activated_time + WalletUtils.expiryMillis > System.currentTimeMillis()
                ) {
                    val expiryTime =
                        (WalletUtils.expiryMillis - (System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time))
                    if (expiryTime > 60 * 1000) {
                        val minutesLeft = (expiryTime / 1000) / 60
                        statusText!!.setText(fragment.getString(R.string.ride_expiry, minutesLeft.toString()))
                    } else {
                        statusText!!.setText(fragment.getString(R.string.ride_expiring))
                    }
                }
            }
        } catch (ex: Exception) {
            // A failure after the reset leaves both flags false for this position.
            ex.printStackTrace()
        }
    }

    /**
     * Asks for confirmation before activating a wallet item; a null identifier leads straight to
     * the insufficient balance dialog. Otherwise the text combines a fare message, the balance
     * after payment and a warning.
     */
    fun activatePass(
        products: Products,
        contents: WalletContents,
        cappedRideEnabled: Boolean,
        bonusRideEnabled: Boolean,
        includeTransfer: Boolean
    ) {
        if (contents.identifier != null) {
            var message = ""
            // Fare and price are compared after truncation to Int. Fare 2.75 against price 2.40
            // counts as equal and gives the confirmation text, while 3.10 against 2.40 gives the
            // revised text.
            message = if (contents.fare!!.toInt() > 0 && contents.fare!!.toInt() == contents.price.toInt()) {
                fragment.getString(
                    R.string.price_confirmation_msg,
                    AppUtils2.formatTwoDecimals(contents.fare)
                )
            } else if (contents.fare!!.toInt() > 0 && contents.fare!!.toInt() != contents.price
                    .toInt()
            ) {
                fragment.getString(
                    R.string.price_revised_msg,
                    AppUtils2.formatTwoDecimals(contents.fare),
                    AppUtils2.formatTwoDecimals(contents.fare)
                )
            } else if (contents.fare!!.toInt() == 0 && contents.price.toInt() != 0) {
                fragment.getString(
                    R.string.amount_deducted,
                    AppUtils2.formatTwoDecimals(contents.fare)
                )
            } else {
                ""
            }
            var balanceMessage = ""
            var balanceAfter: Float
            if (includeTransfer) {
                // The fare and transfer price are subtracted, so 10.00 minus 2.50 and 1.00 leaves
                // 6.50; the text also names the transfer price.
                balanceAfter = (fragment.viewModel.balance.value as Number).toFloat()
                balanceAfter -= (contents.fare!! + contents.transferTicket!!.price)
                balanceMessage =  fragment.getString(
                        R.string.total_settled_msg,
                        AppUtils2.formatTwoDecimals(contents.transferTicket!!.price),
                        AppUtils2.getCurrencyFormat().format(balanceAfter)
                    )
            } else {
                // Without a transfer, only the fare is subtracted.
                balanceAfter = (fragment.viewModel.balance.value as Number).toFloat()
                balanceAfter -= contents.fare!!
                balanceMessage =  fragment.getString(
                        R.string.total_settled_msg1, AppUtils2.getCurrencyFormat().format(
                            balanceAfter
                        )
                    )
            }

            val context = fragment.fragmentContext
            // Without a context, no dialog is shown and nothing is activated.
            if (context == null) {
                return
            }
            val builder: AlertDialogBuilder = AlertDialogBuilder(context)
            builder.params.title = "Activate Pass"
            // The parts are joined with no separator added here.
            builder.params.message = (message + balanceMessage
                    + "Are you sure you want to activate the pass now?\n\n"
                    + "This action cannot be undone.")
            // BrtDialogListener takes the bonus flag before the capped flag, which is the
            // reverse of this method's parameter order.
            builder.setPositiveButton("Yes",
                BrtDialogListener(
                    this,
                    contents,
                    products,
                    bonusRideEnabled,
                    cappedRideEnabled,
                    includeTransfer,
                    1
                )
            )
            // No only dismisses the dialog.
            builder.setNegativeButton("No",
                (DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> })
            )
            fragment.dialog = builder.show()
        } else {
            showInsufficientBalance()
        }
    }

    /**
     * Shows the minimum balance stored under minBalanceToMaintain, 0 when unset, in an error
     * dialog with a single Ok button; nothing is shown when the fragment has no context.
     */
    fun showInsufficientBalance() {
        val context = fragment.fragmentContext
        if (context == null) {
            return
        }
        // The shared preferences handle is opened once and kept on AppUtils2 for later calls.
        if (AppUtils2.zentalioPreferences == null) {
            AppUtils2.zentalioPreferences =
                context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
        }

        val minimumBalance = AppUtils2.zentalioPreferences!!.getFloat("minBalanceToMaintain", 0f)
        val builder: AlertDialogBuilder =
            AlertDialogBuilder(context)

        val errorMessage: String =  fragment.resources.getString(
                R.string.insufficient_balance_error_message,
                AppUtils2.getCurrencyFormat().format(minimumBalance)
            )
        builder.params.message = (errorMessage)
        builder.params.title = (fragment.resources.getString(R.string.insufficient_balance))
        builder.setNegativeButton("Ok",
            (DialogInterface.OnClickListener { _: DialogInterface?, _: Int -> })
        )
        fragment.dialog = builder.show()
    }

    companion object {
        val defaultMode: Int = 0
    }
}
