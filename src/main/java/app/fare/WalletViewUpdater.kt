/*
 * Handles values emitted to the fragment's observers, with caseIndex choosing which view or action
 * each instance serves; each case casts the value to the type it expects. Cases 0 and 3 to 7 copy
 * a string into a single text view, case 1 shows an error dialog, and case 2 rebuilds the bonus
 * and capped ride summaries from a product list. The remaining index resets the user session and
 * navigates to a login or home screen. Case 2 stores the repository's ride groupings on the view
 * model before reading them back, and it depends on rules kept in preferences under
 * capped_ride_json and bonus_ride_json.
 */
package app.fare

import com.prinovik.R

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Build
import android.view.View
import app.base.BaseActivity
import app.util2.AppHelper
import app.util2.AppUtils2
import app.wallet2.DialogClickListener
import com.prinovik.authentication.login.GBiometricLoginActivity
import com.prinovik.purchase.models.Products
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.model.AssignWalletResponse
import app.biometric.BiometricUtil
import org.json.JSONException

/**
 * LiveData observers of [PassesWalletFragment]; caseIndex selects the handler.
 */
internal class WalletViewUpdater(
    val fragment: PassesWalletFragment,
    val caseIndex: Int
) : Function1<Any?, Unit> {

    @Override
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                val str = value as String?
                fragment.account.setText(str)
                return
            }
            1 -> {
                val message = value as String?
                (fragment.activity as BaseActivity?)!!.dismissProgress(false)
                val helpTextResponse = (fragment.activity as BaseActivity?)!!.helpTextResponse
                // A help text named error_wallet_release takes priority, and a missing or empty
                // one falls back to the emitted message.
                var displayed = if (helpTextResponse != null) helpTextResponse.getHelpTextName("error_wallet_release") else null
                if (displayed == null || displayed.isEmpty()) {
                    displayed = message
                }
                AlertDialog.Builder(fragment.activity)
                    .setTitle(fragment.getString(R.string.message))
                    .setMessage(displayed)
                    .setNegativeButton(R.string.ok, DialogClickListener(17))
                    .show()
                return
            }
            2 -> {
                val productList = value as List<Products?>?
                if (productList == null || productList.isEmpty()) {
                    fragment.binding!!.bonusRideContainer.visibility = View.GONE
                    fragment.binding!!.cappedRideContainer.visibility = View.GONE
                    fragment.binding!!.cappedRideLabel.visibility = View.GONE
                    fragment.binding!!.bonusRideLabel.visibility = View.GONE
                    return
                }
                fragment.binding!!.bonusRideContainer.visibility = View.VISIBLE
                fragment.binding!!.cappedRideContainer.visibility = View.VISIBLE
                fragment.binding!!.cappedRideLabel.visibility = View.VISIBLE
                fragment.binding!!.bonusRideLabel.visibility = View.VISIBLE
                // The groupings are stored on the view model first because the loop below looks up
                // each product's ride list by ticketId.
                fragment.viewModel.cappedRideData = fragment.viewModel.repository.groupCappedRides(productList)
                fragment.viewModel.bonusRideData = fragment.viewModel.repository.groupBonusRides(productList)
                // A missing or incomplete stored rule hides the matching rows
                var cappedRuleValid = false
                try {
                    val jsonCapped = AppHelper.getJsonPref(fragment.viewModel.getApplication<Application>(), "capped_ride_json")
                    // A rule counts only when TicketId, FareCode, Threshold and Delay are all
                    // present; a JSONException is logged and treated like a missing rule.
                    cappedRuleValid = jsonCapped != null && jsonCapped.has("TicketId") && jsonCapped.has("FareCode") && jsonCapped.has("Threshold") && jsonCapped.has("Delay")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (!cappedRuleValid) {
                    fragment.binding!!.cappedRideContainer.visibility = View.GONE
                    fragment.binding!!.cappedRideLabel.visibility = View.GONE
                }
                var bonusRuleValid = false
                try {
                    val jsonBonus = AppHelper.getJsonPref(fragment.viewModel.getApplication<Application>(), "bonus_ride_json")
                    bonusRuleValid = jsonBonus != null && jsonBonus.has("TicketId") && jsonBonus.has("FareCode") && jsonBonus.has("Threshold") && jsonBonus.has("Delay")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (!bonusRuleValid) {
                    fragment.binding!!.bonusRideContainer.visibility = View.GONE
                    fragment.binding!!.bonusRideLabel.visibility = View.GONE
                }
                try {
                    // Both values start as N/A, so an early return or an exception below still
                    // leaves defined text in both views.
                    fragment.binding!!.bonusRideValue.setText("N/A")
                    fragment.binding!!.cappedRideValue.setText("N/A")
                    val jsonCapped = AppHelper.getJsonPref(fragment.getActivity(), "capped_ride_json")
                    val jsonBonus = AppHelper.getJsonPref(fragment.getActivity(), "bonus_ride_json")
                    // This exits when neither rule is stored or when both parse calls return
                    // false. If only one side parses, the loop still runs and the other side is
                    // set to N/A after it.
                    if (jsonCapped == null && jsonBonus == null ||
                        !fragment.viewModel.parseBonusTicket(fragment.viewModel.bonusRideJson) &&
                        !fragment.viewModel.parseCappedTicket(fragment.viewModel.cappedRideJson)
                    ) {
                        return
                    }
                    var capped = ""
                    var bonus = ""
                    var index = 0
                    val size = productList.size
                    // Each product appends two lines to both the bonus and the capped strings: its
                    // description, then either progress or N/A. Both texts therefore list the
                    // products in list order.
                    while (index < size) {
                        // A free product (price 0.0) or one with neither feature enabled gets N/A
                        // on both sides and skips the per-feature branches.
                        if (productList[index]!!.price == 0.0f || (!productList[index]!!.isBonusRideEnabled && !productList[index]!!.isCappedRideEnabled)) {
                            val bonusLine = StringBuilder()
                            bonusLine.append(bonus)
                            bonusLine.append(productList[index]!!.productDescription)
                            bonusLine.append("\nN/A\n")
                            bonus = bonusLine.toString()
                            val cappedLine = StringBuilder()
                            cappedLine.append(capped)
                            cappedLine.append(productList[index]!!.productDescription)
                            cappedLine.append("\nN/A\n")
                            capped = cappedLine.toString()
                            index++
                            continue
                        } else if (productList[index]!!.isBonusRideEnabled) {
                            val bonusLine = StringBuilder()
                            bonusLine.append(bonus)
                            bonusLine.append(productList[index]!!.productDescription)
                            bonusLine.append("\n")
                            val bonusCount: StringBuilder
                            // Progress is shown as rides taken / threshold, capped at the threshold
                            if (fragment.viewModel.bonusRideData[productList[index]!!.ticketId]!!.size > fragment.viewModel.bonusThreshold) {
                                // For example, a threshold of 10 shows 10/10 for 12 grouped rides
                                // and 3/10 for 3 rides. Every bonus-enabled product's ticketId
                                // must have an entry in bonusRideData, or the !! throws.
                                val reached = fragment.viewModel.bonusThreshold
                                val threshold = fragment.viewModel.bonusThreshold
                                bonusCount = StringBuilder()
                                bonusCount.append(reached)
                                bonusCount.append("/")
                                bonusCount.append(threshold)
                            } else {
                                val taken = fragment.viewModel.bonusRideData[productList[index]!!.ticketId]!!.size
                                val threshold = fragment.viewModel.bonusThreshold
                                bonusCount = StringBuilder()
                                bonusCount.append(taken)
                                bonusCount.append("/")
                                bonusCount.append(threshold)
                            }
                            bonusLine.append(bonusCount.toString())
                            bonusLine.append("\n")
                            bonus = bonusLine.toString()
                        } else {
                            val bonusLine = StringBuilder()
                            bonusLine.append(bonus)
                            bonusLine.append(productList[index]!!.productDescription)
                            bonusLine.append("\nN/A\n")
                            bonus = bonusLine.toString()
                        }
                        if (productList[index]!!.isCappedRideEnabled) {
                            val cappedLine = StringBuilder()
                            cappedLine.append(capped)
                            cappedLine.append(productList[index]!!.productDescription)
                            cappedLine.append("\n")
                            val cappedCount: StringBuilder
                            // This uses the same clamp with cappedThreshold and cappedRideData: 7
                            // rides against a threshold of 5 shows 5/5, and 2 rides shows 2/5.
                            if (fragment.viewModel.cappedRideData[productList[index]!!.ticketId]!!.size > fragment.viewModel.cappedThreshold) {
                                val reached = fragment.viewModel.cappedThreshold
                                val threshold = fragment.viewModel.cappedThreshold
                                cappedCount = StringBuilder()
                                cappedCount.append(reached)
                                cappedCount.append("/")
                                cappedCount.append(threshold)
                            } else {
                                val taken = fragment.viewModel.cappedRideData[productList[index]!!.ticketId]!!.size
                                val threshold = fragment.viewModel.cappedThreshold
                                cappedCount = StringBuilder()
                                cappedCount.append(taken)
                                cappedCount.append("/")
                                cappedCount.append(threshold)
                            }
                            cappedLine.append(cappedCount.toString())
                            cappedLine.append("\n")
                            capped = cappedLine.toString()
                        } else {
                            val cappedLine = StringBuilder()
                            cappedLine.append(capped)
                            cappedLine.append(productList[index]!!.productDescription)
                            cappedLine.append("\nN/A\n")
                            capped = cappedLine.toString()
                        }
                        index++
                    }
                    // The parse results decide the final text for each side, so a side whose parse
                    // returns false shows N/A even though its lines were built.
                    val cappedText = if (!fragment.viewModel.parseCappedTicket(fragment.viewModel.cappedRideJson)) "N/A" else capped
                    fragment.binding!!.cappedRideValue.setText(cappedText)
                    fragment.binding!!.bonusRideValue.setText(if (fragment.viewModel.parseBonusTicket(fragment.viewModel.bonusRideJson)) bonus else "N/A")
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                // Each container's content description is a resource string plus a space plus the
                // displayed value. The early return inside the try skips this step, so the
                // descriptions are set only when the loop runs or an IllegalStateException is
                // caught.
                var description = fragment.getResources().getString(R.string.dmv_call_center_speech)
                val bonusDescription = StringBuilder()
                bonusDescription.append(description)
                bonusDescription.append(" ")
                bonusDescription.append(fragment.binding!!.bonusRideValue.getText().toString())
                description = bonusDescription.toString()
                fragment.binding!!.bonusRideContainer.setContentDescription(description)
                var cappedDescriptionText = fragment.getResources().getString(R.string.balance_amount)
                val cappedDescription = StringBuilder()
                cappedDescription.append(cappedDescriptionText)
                cappedDescription.append(" ")
                cappedDescription.append(fragment.binding!!.cappedRideValue.getText().toString())
                cappedDescriptionText = cappedDescription.toString()
                fragment.binding!!.cappedRideContainer.setContentDescription(cappedDescriptionText)
                return
            }
            // Cases 3 to 7 differ only in their target view; case 0 writes to the same account
            // field as case 3.
            3 -> {
                fragment.account.setText(value as String?)
                return
            }
            4 -> {
                fragment.nickname.setText(value as String?)
                return
            }
            5 -> {
                fragment.type.setText(value as String?)
                return
            }
            6 -> {
                fragment.binding!!.primaryInfoText.setText(value as String?)
                return
            }
            7 -> {
                fragment.binding!!.secondaryInfoText.setText(value as String?)
                return
            }
            else -> {
                val response = value as AssignWalletResponse?
                val context = fragment.getContext()
                // Biometric re-login needs a context with available biometrics, API level M or
                // later, and a non-blank stored password. The same condition is checked before and
                // after the session reset.
                val isDeviceSupport = if (context != null) BiometricUtil.isBiometricAvailable(context) else false
                val isBiometricEnable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                val password = AppUtils2.getBiometricString(fragment.requireContext(), "password")
                if (isBiometricEnable && isDeviceSupport && password != null && !password.isBlank()) {
                    val email = AppUtils2.getZentalioString(fragment.requireContext(), "email")
                    val firstName = AppUtils2.getZentalioString(fragment.requireContext(), "First_Name")
                    val lastName = AppUtils2.getZentalioString(fragment.requireContext(), "Last_Name")
                    // The email and names are read and copied into biometric storage before
                    // resetUserSession runs; the full name is the first and last names joined by
                    // one space.
                    AppUtils2.saveBiometricString(fragment.requireContext(), "email_address", email)
                    AppUtils2.enableBiometricLogin(fragment.requireContext())
                    AppUtils2.saveBiometricString(fragment.requireContext(), "full_name", firstName + " " + lastName)
                }
                AppUtils2.resetUserSession(fragment.requireContext())
                if (isBiometricEnable && isDeviceSupport && password != null && !password.isBlank()) {
                    // When biometric login applies, the biometric login screen is started and the
                    // process then exits. Otherwise the home activity opens and the current
                    // activity finishes.
                    val intent = Intent(fragment.requireContext(), GBiometricLoginActivity::class.java)
                    intent.addFlags(67108864)
                    intent.addFlags(268435456)
                    fragment.startActivity(intent)
                    System.exit(1)
                    return
                }
                fragment.startActivity(Intent(fragment.getContext(), GFHomeActivity::class.java))
                fragment.requireActivity().finish()
                return
            }
        }
    }
}
