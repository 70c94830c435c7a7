/*
 * Binds a list of products into ticket cards. For priced products with capped or bonus rides
 * enabled, it also works out a status line from the view model's per-product loyalty activations
 * and the thresholds held in WalletUtils. Each such bind reloads the bonus settings from a JSON
 * preference into WalletUtils before comparing activation counts and times. Per-position flags
 * record whether capped rides are used up or a bonus is active. The adapter also builds the
 * purchase confirmation dialog from wallet contents and falls back to a minimum-balance dialog.
 */
package app.tickets

import app.tasks.TaskRunner
import androidx.core.content.ContextCompat as ContextCompatHelper
import android.app.AlertDialog
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util2.AppHelper
import app.util2.AppUtils2
import app.util2.WalletUtils
import app.purchase.ProductClickListener
import app.wallet2.DialogClickListener
import app.app.databinding.ProductItemBinding
import com.prinovik.purchase.models.Products
import com.prinovik.ticketing.models.Loyalty
import com.prinovik.ticketing.models.WalletContents

class TicketAdapter(
    val fragment: TicketFragment,
    private val activity: FragmentActivity,
    private val ticketList: MutableList<Products>?
) : RecyclerView.Adapter<ProductViewHolder>() {

    /**
     * Per-position flags that are reset and set during binding; init sizes them to the product
     * list, so they stay uninitialised when the list is null or empty.
     */
    lateinit var cappedDone: BooleanArray
    lateinit var bonusActive: BooleanArray
    /**
     * Same list object as ticketList when it has items; binding reads products from here, while
     * getItemCount uses ticketList.
     */
    private var visibleProducts: MutableList<Products>? = null

    init {
        if (ticketList != null && ticketList.isNotEmpty()) {
            cappedDone = BooleanArray(ticketList.size)
            bonusActive = BooleanArray(ticketList.size)
            cappedDone.fill(false)
            bonusActive.fill(false)
            visibleProducts = ticketList
        }
    }

    /**
     * Inflates the item layout and copies the binding's views into the holder's fields, so
     * onBindViewHolder can reach them without keeping the binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ProductItemBinding.bind(
            LayoutInflater.from(parent.context).inflate(2131558639, parent, false)
        )
        return ProductViewHolder(binding.root as LinearLayout).apply {
            titleText = binding.ticketStatusHead as TextView
            subtitleText = binding.ticketExpires as TextView
            priceText = binding.ticketType as TextView
            cardView = binding.ticketCard as CardView
            statusText = binding.daysLeft as TextView
            iconView = binding.tktBusImage as ImageView
            container = binding.ticketList as LinearLayout
        }
    }

    /**
     * With an empty list this returns 0, so onBindViewHolder never reads visibleProducts, which
     * stays null in that case.
     */
    override fun getItemCount(): Int {
        return ticketList!!.size
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val viewHolder = holder
        val item = visibleProducts!![position]
        viewHolder.titleText.visibility = View.GONE
        viewHolder.subtitleText.text =
            fragment.mContext?.getString(2131886383, AppUtils2.formatTwoDecimals(item.price))
        viewHolder.priceText.text = item.productDescription

        fragment.mContext?.let {
            AppHelper.applyCardStyle(it, viewHolder.cardView, 2131100850)
        }

        // Typeface and size are set on every bind because RecyclerView reuses holders across
        // positions.
        viewHolder.statusText.typeface = Typeface.DEFAULT
        viewHolder.statusText.textSize = 15.0f
        viewHolder.iconView.setImageDrawable(
            fragment.mContext?.let { ContextCompatHelper.getDrawable(it, 2131231053) }
        )

        // Leaving this block early still reaches the click listener below
        run status@{
            // Status is computed only for a nonzero price with at least one loyalty feature
            // enabled; otherwise this bind does not touch the status text.
            if (item.price != 0f && (item.isBonusRideEnabled || item.isCappedRideEnabled)) {
                var cappedData: List<Loyalty>? = null
                var bonusData: List<Loyalty>? = null
                var hasCapped = false

                try {
                    val context = fragment.requireContext()
                    // Threshold becomes the activation count a bonus needs, and Delay, given in
                    // seconds, becomes milliseconds: Delay 90 gives 90000. Missing keys give 0.
                    val bonusJson = AppHelper.getJsonPref(context, "bonus_ride_json")
                    if (bonusJson != null) {
                        val ticketId = bonusJson.optString("TicketId")
                        val fareCode = bonusJson.optString("FareCode")
                        AppUtils2.saveZentalioString(context, "bonus_ticket_id", ticketId)
                        AppUtils2.saveZentalioString(context, "bonus_farecode", fareCode)
                        WalletUtils.cardsList
                        WalletUtils.cachedCount = bonusJson.optInt("Threshold", 0)
                        WalletUtils.lastUpdateMillis = bonusJson.optInt("Delay", 0) * 1000L
                    }

                    val mainContext = fragment.requireContext()
                    TaskRunner(mainContext, 3, false).execute()

                    // Loyalty lists are looked up by the product id converted to Int; any
                    // exception in this block, such as from a null id, skips all status logic
                    // below.
                    cappedData = fragment.viewModel.cappedRideData[item.productId!!.toInt()]
                    bonusData = fragment.viewModel.bonusRideData[item.productId!!.toInt()]
                    hasCapped = fragment.viewModel.hasCappedRide()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@status
                }

                try {
                    // When the view model and the product both have capped and bonus rides, capped
                    // rides win once their count reaches WalletUtils.rides. Otherwise a bonus
                    // whose count reached the threshold is flagged active. If neither holds, the
                    // capped status is still shown.
                    if (hasCapped && fragment.viewModel.hasBonusRide() && (item.isCappedRideEnabled && item.isBonusRideEnabled)) {
                        if (cappedData != null && cappedData.size >= WalletUtils.rides && item.isCappedRideEnabled) {
                            updateTicketStatus(cappedData, position, bonusData!!, item, viewHolder)
                            return@status
                        }
                        if (bonusData != null && bonusData.size >= WalletUtils.cachedCount && item.isBonusRideEnabled) {
                            bonusActive[position] = true
                            viewHolder.statusText.text = fragment.getString(2131886405)
                            return@status
                        }
                        if (item.isCappedRideEnabled) {
                            updateTicketStatus(cappedData!!, position, bonusData!!, item, viewHolder)
                        }
                        return@status
                    }

                    // Capped only: the status comes from updateTicketStatus, and with no capped
                    // list for this product the text is left unchanged.
                    if (fragment.viewModel.hasCappedRide() && item.isCappedRideEnabled) {
                        if (cappedData != null) {
                            updateTicketStatus(cappedData, position, bonusData!!, item, viewHolder)
                        }
                        return@status
                    }

                    // Bonus only: bonusActive is cleared first and set again only when the
                    // activation count reaches the threshold.
                    if (fragment.viewModel.hasBonusRide() && bonusData != null && item.isBonusRideEnabled) {
                        bonusActive[position] = false
                        when {
                            // No activations yet, so the message carries the full threshold.
                            bonusData.isEmpty() -> {
                                viewHolder.statusText.text = fragment.getString(2131886732, WalletUtils.cachedCount.toString())
                            }

                            bonusData.size >= WalletUtils.cachedCount -> {
                                bonusActive[position] = true
                                viewHolder.statusText.text = fragment.getString(2131886405)
                            }

                            // The delay since the last activation has passed, so the message shows
                            // activations still needed: threshold 5 with 3 activations gives 2,
                            // and exactly one left uses a separate string.
                            WalletUtils.lastUpdateMillis < System.currentTimeMillis() - bonusData[bonusData.size - 1].activated_time -> {
                                val remaining = WalletUtils.cachedCount - bonusData.size
                                if (remaining == 1) {
                                    viewHolder.statusText.text = fragment.getString(2131886414)
                                } else {
                                    viewHolder.statusText.text = fragment.getString(2131886413, remaining.toString())
                                }
                            }

                            // Still inside the delay, so whole minutes left are shown: a delay of
                            // 600000 ms with the last activation 150000 ms ago leaves 450000 ms,
                            // which integer division turns into 7. At 60000 ms or less a separate
                            // string is used.
                            bonusData[bonusData.size - 1].activated_time + WalletUtils.lastUpdateMillis > System.currentTimeMillis() -> {
                                val timeLeft = WalletUtils.lastUpdateMillis - (System.currentTimeMillis() - bonusData[bonusData.size - 1].activated_time)
                                if (timeLeft > 60000) {
                                    viewHolder.statusText.text = fragment.getString(2131886533, (timeLeft / 1000 / 60).toString())
                                } else {
                                    viewHolder.statusText.text = fragment.getString(2131886654)
                                }
                            }
                        }
                    } else {
                        // No bonus data applies either, so the status text is cleared.
                        viewHolder.statusText.text = ""
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        viewHolder.container.setOnClickListener(ProductClickListener(fragment, this, item, position, 1))
    }

    /**
     * Sets the capped-ride status for one position. It uses WalletUtils.rides as the count needed
     * and WalletUtils.expiryMillis as the window after the last activation. Bonus settings are
     * reloaded first because the bonus-ready check depends on them. Exceptions are printed and
     * leave the text as it was.
     */
    private fun updateTicketStatus(
        cappedList: List<Loyalty>,
        position: Int,
        bonusList: List<Loyalty>,
        product: Products,
        viewHolder: ProductViewHolder
    ) {
        try {
            val context = fragment.requireContext()
            TaskRunner(context, 3, false).execute()
            val bonusJson = AppHelper.getJsonPref(context, "bonus_ride_json")
            if (bonusJson != null) {
                val ticketId = bonusJson.optString("TicketId")
                val fareCode = bonusJson.optString("FareCode")
                AppUtils2.saveZentalioString(context, "bonus_ticket_id", ticketId)
                AppUtils2.saveZentalioString(context, "bonus_farecode", fareCode)
                WalletUtils.cardsList
                WalletUtils.cachedCount = bonusJson.optInt("Threshold", 0)
                WalletUtils.lastUpdateMillis = bonusJson.optInt("Delay", 0) * 1000L
            }

            // Both flags start false for this position; only the branches below set them.
            cappedDone[position] = false
            bonusActive[position] = false

            when {
                // No capped activations, so the message carries the full ride count.
                cappedList.isEmpty() -> {
                    viewHolder.statusText.text = fragment.getString(2131886732, WalletUtils.rides.toString())
                }

                cappedList.size >= WalletUtils.rides -> {
                    // The ride count is reached and the last activation is inside the window. A
                    // ready bonus takes precedence, which needs enough bonus activations and the
                    // bonus delay elapsed since the last one; otherwise the minutes left in the
                    // window are shown.
                    if (WalletUtils.expiryMillis > System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time) {
                        if (fragment.viewModel.hasBonusRide() && product.isBonusRideEnabled &&
                            bonusList.size >= WalletUtils.cachedCount && bonusList.isNotEmpty() &&
                            WalletUtils.lastUpdateMillis < System.currentTimeMillis() - bonusList[bonusList.size - 1].activated_time
                        ) {
                            bonusActive[position] = true
                            viewHolder.statusText.text = fragment.getString(2131886405)
                        } else {
                            // A window of 3600000 ms with the last activation 1800000 ms ago
                            // leaves 1800000 ms, shown as 30 minutes.
                            val timeLeft = WalletUtils.expiryMillis - (System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time)
                            if (timeLeft > 60000) {
                                viewHolder.statusText.text = fragment.getString(2131886533, (timeLeft / 1000 / 60).toString())
                            } else if (timeLeft > 0) {
                                viewHolder.statusText.text = fragment.getString(2131886654)
                            } else {
                                cappedDone[position] = true
                                viewHolder.statusText.text = fragment.getString(2131886404)
                            }
                        }
                    } else {
                        // The window elapsed after the ride count was reached, so the capped rides
                        // are marked done.
                        cappedDone[position] = true
                        viewHolder.statusText.text = fragment.getString(2131886404)
                    }
                }

                // Fewer rides than needed and the window has passed, so rides still needed are
                // shown: 10 rides with 4 used gives 6.
                WalletUtils.expiryMillis < System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time -> {
                    val remaining = WalletUtils.rides - cappedList.size
                    viewHolder.statusText.text = fragment.getString(2131886732, remaining.toString())
                }

                // Fewer rides than needed but still inside the window, so minutes left are shown,
                // or a separate string at 60000 ms or less.
                cappedList[cappedList.size - 1].activated_time + WalletUtils.expiryMillis > System.currentTimeMillis() -> {
                    val timeLeft = WalletUtils.expiryMillis - (System.currentTimeMillis() - cappedList[cappedList.size - 1].activated_time)
                    if (timeLeft > 60000) {
                        viewHolder.statusText.text = fragment.getString(2131886533, (timeLeft / 1000 / 60).toString())
                    } else {
                        viewHolder.statusText.text = fragment.getString(2131886654)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a purchase confirmation built from the wallet contents, or the minimum-balance dialog
     * when they carry no identifier.
     */
    fun showPurchaseConfirmation(
        product: Products,
        walletId: WalletContents,
        isCheckMinBalance: Boolean,
        isOutstandingBalance: Boolean,
        isShowWarnMsg: Boolean
    ) {
        if (walletId.identifier != null) {
            // Fare and price are compared after toInt truncation: fare 2.75 and price 2.50 both
            // become 2 and pick the first message. When both truncate to 0 the text is empty.
            val baseMessage = when {
                walletId.fare!!.toInt() > 0 && walletId.fare!!.toInt() == walletId.price.toInt() -> {
                    fragment.getString(2131886163, AppUtils2.formatTwoDecimals(walletId.fare))
                }

                walletId.fare!!.toInt() > 0 && walletId.fare!!.toInt() != walletId.price.toInt() -> {
                    val fareAmount = AppUtils2.formatTwoDecimals(walletId.fare)
                    fragment.getString(2131886164, fareAmount, AppUtils2.formatTwoDecimals(walletId.fare))
                }

                walletId.fare!!.toInt() == 0 && walletId.price.toInt() != 0 -> {
                    fragment.getString(2131886165, AppUtils2.formatTwoDecimals(walletId.fare))
                }

                else -> ""
            }

            // With the warning flag, the projected balance also subtracts the transfer ticket
            // price: balance 10, fare 2.5 and transfer 1.0 give 6.5. Otherwise only the fare is
            // subtracted.
            val balanceMessage = if (isShowWarnMsg) {
                val availableBalance = (fragment.viewModel.balance.value!! as Number).toFloat()
                val outstandingAmount = availableBalance - (walletId.fare!! + walletId.transferTicket!!.price)
                fragment.getString(
                    2131886730,
                    AppUtils2.formatTwoDecimals(walletId.transferTicket!!.price),
                    AppUtils2.getCurrencyFormat().format(outstandingAmount)
                )
            } else {
                val availableBalance = (fragment.viewModel.balance.value!! as Number).toFloat()
                val outstandingAmount = availableBalance - walletId.fare!!
                fragment.getString(2131886731, AppUtils2.getCurrencyFormat().format(outstandingAmount))
            }

            // Appends the formatted barcodeTimer, which must be non-null, and a further line.
            val countdownMessage = "\n${fragment.resources.getString(2131886134, AppHelper.formatDuration(walletId.barcodeTimer!!))}\n${fragment.getString(2131886135)}"

            val message = baseMessage + balanceMessage + countdownMessage
            // The dialog is shown and stored on the fragment only when a context exists; the
            // positive button hands the product, wallet contents and flags to BrtDialogListener.
            fragment.mContext?.let { ctx ->
                fragment.dialog = AlertDialog.Builder(ctx)
                    .setTitle(fragment.getString(2131886132))
                    .setMessage(message)
                    .setPositiveButton(fragment.getString(2131886902),
                        BrtDialogListener(this, walletId, product, isOutstandingBalance, isCheckMinBalance, isShowWarnMsg, 0))
                    .setNegativeButton(fragment.getString(2131886622), DialogClickListener(14))
                    .show()
            }
        } else {
            showMinBalanceDialog()
        }
    }

    /**
     * Reuses the preferences cached in AppUtils2, opening and caching the named file on first use.
     * It shows the saved minimum balance, or 0 when unset, and shows nothing without a context.
     */
    fun showMinBalanceDialog() {
        val ctx = fragment.mContext ?: return
        var pref = AppUtils2.zentalioPreferences
        if (pref == null) {
            pref = ctx.getSharedPreferences("Zentalio", 0)
            AppUtils2.zentalioPreferences = pref
        }
        val minBalance = pref.getFloat("minBalanceToMaintain", 0.0f)
        val message = fragment.resources.getString(2131886131, AppUtils2.getCurrencyFormat().format(minBalance))
        fragment.dialog = AlertDialog.Builder(ctx)
            .setMessage(message)
            .setTitle(fragment.resources.getString(2131886645))
            .setNegativeButton("Ok", DialogClickListener(7))
            .show()
    }
}
