/*
 * Dispatches clicks from TicketFragment buttons by caseId: 0 starts buying a pass, 1 opens
 * auto-buy setup or editing, and 2 places the wallet-change list over the current screen. Any
 * other value either opens wallet creation or selects the shown wallet, depending on the action
 * label's text. The branches read the stored wallet status, network state and string values
 * through AppUtils2, and most run inside the fragment via with, so unqualified calls such as
 * startActivity go to the fragment. For an account-based user whose four stored values are all
 * assigned, buying shows a wallet choice dialog. That dialog keeps the chosen type in a Ref that
 * is shared with the OK button's WalletDialogListener.
 */
package app.tickets

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseActivity
import app.zentalio.handlers.ClickHandler
import app.util2.AppUtils2
import app.wallet2.WalletDialogListener
import com.prinovik.R
import com.prinovik.autobuy.GFAutoBuySettingActivity
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.WelsaRioActivity
import com.prinovik.welsario.model.RetrieveWalletIdResponse
import kotlin.jvm.internal.Ref

/**
 * Click listener for the buttons of [TicketFragment]; [caseId] selects the action.
 */
internal class PassClickListener(private val fragment: TicketFragment, private val caseId: Int) : View.OnClickListener {
    /**
     * The view v is not read; the action depends only on caseId and on state read at click time.
     */
    override fun onClick(v: View?) {
        when (caseId) {
            0 -> { // buy a pass
                with(fragment) {
                    val wallet = AppUtils2.getWalletStatus(requireContext())
                    // Only wallet status "2" reaches the purchase checks below. Status "7" and the
                    // email case are handled further down, and any other status with an assigned
                    // email makes the click do nothing.
                    if (wallet == "2") {
                        if (AppUtils2.isNetworkAvailable(this)) {
                            // The account type is compared ignoring case, so any casing of
                            // Account-Based leads to the wallet choice path; any other type goes
                            // straight to PurchaseStepsActivity.
                            if (AppUtils2.getZentalioString(
                                    activity,
                                    "account_Type"
                                )
                                    .equals(
                                        "Account-Based",
                                        ignoreCase = true
                                    )
                            ) {
                                // With no context the click does nothing and no purchase screen is
                                // opened.
                                if (context != null) {
                                    // All four stored values must differ from No_Data_Assigned,
                                    // again ignoring case. If any one of them is unassigned, the
                                    // user is sent to PurchaseStepsActivity instead of the wallet
                                    // choice dialog.
                                    if (
                                        !AppUtils2.getZentalioString(
                                            context,
                                            "printed_Id"
                                        ).equals(
                                            "No_Data_Assigned",
                                            ignoreCase = true
                                        ) && !AppUtils2.getZentalioString(
                                            context,
                                            "Designator"
                                        ).equals(
                                            "No_Data_Assigned",
                                            ignoreCase = true
                                        ) && !AppUtils2.getZentalioString(
                                            context,
                                            "key12"
                                        ).equals(
                                            "No_Data_Assigned",
                                            ignoreCase = true
                                        ) && !AppUtils2.getZentalioString(
                                            context,
                                            "agency_id"
                                        ).equals(
                                            "No_Data_Assigned",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // The chosen wallet type starts as CREDIT, so pressing OK
                                        // without tapping an option keeps CREDIT. It is held in a
                                        // Ref so that the nested setWalletSelection and the OK
                                        // listener share one value.
                                        val type = Ref.ObjectRef<String?>()
                                        type.element = "CREDIT"
                                        val builder =
                                            AlertDialog.Builder(context)
                                        // The layout is inflated with no parent and is not
                                        // attached; it becomes the dialog's content through
                                        // setView below.
                                        val dialogView =
                                            layoutInflater.inflate(
                                                R.layout.sel_wallet_instructions_cannon_instructions,
                                                null,
                                                false
                                            )

                                        // Looks up a view of the dialog layout and fails when it is missing
                                        fun <T : View> requireDialogView(id: Int): T =
                                            dialogView.findViewById<T>(id)
                                                ?: throw NullPointerException(
                                                    "Missing required view with ID: " +
                                                        dialogView.resources.getResourceName(id)
                                                )

                                        builder.setView(dialogView)
                                        // The dialog is created before the buttons are wired,
                                        // because both the OK and cancel listeners take this
                                        // AlertDialog instance.
                                        val alertDialog = builder.create()

                                        // Each lookup goes through requireDialogView, so a layout
                                        // missing any of these IDs throws NullPointerException
                                        // naming the resource before the dialog is shown.
                                        val cancelbtn =
                                            requireDialogView<TextView>(R.id.cancelBtn)
                                        val okbtn =
                                            requireDialogView<TextView>(R.id.okBtn)
                                        val buywithtext =
                                            requireDialogView<TextView>(
                                                R.id.buy_cannon_text_view2
                                            )
                                        val creditwallet =
                                            requireDialogView<LinearLayout>(R.id.fragment_home_select_wallet_CREDIT)
                                        val credittext =
                                            requireDialogView<TextView>(R.id.fragment_home_select_wallet_label_CREDIT)
                                        val credit =
                                            requireDialogView<ImageView>(R.id.fragment_home_select_wallet_icon_CREDIT)
                                        val moneywallet =
                                            requireDialogView<LinearLayout>(R.id.fragment_home_select_wallet_MONEY)
                                        val moneytext =
                                            requireDialogView<TextView>(R.id.fragment_home_select_wallet_label_MONEY)
                                        val money =
                                            requireDialogView<ImageView>(R.id.fragment_home_select_wallet_icon_MONEY)
                                        // This is a safe cast; if the activity is not a
                                        // BaseActivity, the heading keeps whatever text the layout
                                        // defines.
                                        val buttonOverlap1 = activity as? BaseActivity

                                        if (buttonOverlap1 != null) {
                                            val buttonOverlap2 =
                                                buttonOverlap1.helpTextResponse?.buyWithButtonText
                                            // The help text response wins when present; a null or
                                            // blank buyWithButtonText falls back to the
                                            // buy_pass_with string.
                                            buywithtext.setText(
                                                if (buttonOverlap2 == null || buttonOverlap2.isBlank()
                                                ) buttonOverlap1.getString(
                                                    R.string.buy_pass_with
                                                ) else buttonOverlap2
                                            )
                                        }
                                        // Highlights the selected wallet option and resets the other one
                                        fun setWalletSelection(selectedType: String) {
                                            // The type is stored before the views change, so the
                                            // Ref always matches the latest tap. A value other
                                            // than CREDIT or MONEY would update only the Ref and
                                            // leave the views as they are.
                                            type.element = selectedType

                                            // Each choice restyles both rows: the chosen row gets
                                            // the highlight border and highlighted text colour,
                                            // and the other gets the empty border and normal text
                                            // colour. The icons differ per choice: free and
                                            // operator for CREDIT, the fin variants for MONEY.
                                            if (selectedType == "CREDIT") {
                                                creditwallet.setBackground(
                                                    ContextCompat.getDrawable(
                                                        requireActivity(),
                                                        R.drawable.border_fragment_primary_highlight
                                                    )
                                                )
                                                credit.setImageResource(R.drawable.ic_wallet_60dp_free)
                                                credittext.setTextColor(
                                                    ContextCompat.getColor(
                                                        requireActivity(),
                                                        R.color.fragment_primary_highlighted_text
                                                    )
                                                )
                                                moneywallet.setBackground(
                                                    ContextCompat.getDrawable(
                                                        requireActivity(),
                                                        R.drawable.border_fragment_empty
                                                    )
                                                )
                                                money.setImageResource(R.drawable.ic_wallet_60dp_operator)
                                                moneytext.setTextColor(
                                                    ContextCompat.getColor(
                                                        requireActivity(),
                                                        R.color.fragment_primary_text
                                                    )
                                                )
                                            } else if (selectedType == "MONEY") {
                                                moneywallet.setBackground(
                                                    ContextCompat.getDrawable(
                                                        requireActivity(),
                                                        R.drawable.border_fragment_primary_highlight
                                                    )
                                                )
                                                money.setImageResource(R.drawable.ic_wallet_60dp_fin)
                                                moneytext.setTextColor(
                                                    ContextCompat.getColor(
                                                        requireActivity(),
                                                        R.color.fragment_primary_highlighted_text
                                                    )
                                                )
                                                creditwallet.setBackground(
                                                    ContextCompat.getDrawable(
                                                        requireActivity(),
                                                        R.drawable.border_fragment_empty
                                                    )
                                                )
                                                credit.setImageResource(R.drawable.ic_wallet_60dp_operator_fin)
                                                credittext.setTextColor(
                                                    ContextCompat.getColor(
                                                        requireActivity(),
                                                        R.color.fragment_primary_text
                                                    )
                                                )
                                            }
                                        }

                                        // Set click listeners for the wallet options
                                        creditwallet.setOnClickListener(View.OnClickListener {
                                            // Tapping a row only changes the selection; nothing is
                                            // bought until OK is pressed.
                                            setWalletSelection("CREDIT")
                                        })

                                        moneywallet.setOnClickListener(View.OnClickListener {
                                            setWalletSelection("MONEY")
                                        })

                                        // Handle OK and Cancel button clicks
                                        okbtn.setOnClickListener(
                                            WalletDialogListener(
                                                alertDialog,
                                                type,
                                                this,
                                                1
                                            )
                                        )
                                        cancelbtn.setOnClickListener(
                                            ClickHandler(
                                                alertDialog,
                                                9
                                            )
                                        )

                                        // Show the dialog
                                        alertDialog.window?.setBackgroundDrawable(
                                            ColorDrawable(
                                                Color.TRANSPARENT
                                            )
                                        )
                                        // The dialog is shown only after its window background is
                                        // cleared, so the custom layout is drawn without the
                                        // default dialog frame behind it.
                                        alertDialog.show()
                                    }
                                    else {
                                        val i =
                                            Intent(activity, PurchaseStepsActivity::class.java)
                                        startActivity(i)
                                    }
                                }
                            } else {
                                // Accounts that are not Account-Based skip the wallet choice
                                // entirely.
                                val i = Intent(activity, PurchaseStepsActivity::class.java)
                                startActivity(i)
                            }
                        } else showSecondaryAlert()
                    } else if (wallet
                            == "7"
                    )
                        // Status "7" shows the fragment's alert without any network check.
                        showAlertDialog()
                    else if (AppUtils2.getZentalioString(
                            requireContext(),
                            "email"
                        ) == "No_Data_Assigned"
                    )
                        // This is reached only when the status is neither "2" nor "7" and the
                        // email value is exactly No_Data_Assigned; unlike the checks above, this
                        // comparison is case-sensitive. When offline, the secondary alert is shown
                        // instead.
                        if (AppUtils2.isNetworkAvailable(this)) {
                            val i = Intent(activity, PurchaseStepsActivity::class.java)
                            startActivity(i)
                        } else showSecondaryAlert()
                }
                return
            }
            1 -> { // set up or edit auto-buy
                with(fragment) {
                    // Here the network is checked before the status, the reverse of case 0, so an
                    // offline user sees the secondary alert whatever the wallet status.
                    if (AppUtils2.isNetworkAvailable(this)) {
                        val wallet = AppUtils2.getWalletStatus(requireContext())
                        if (wallet == "2") {
                            // The current wallet contents and selected products are sent as the
                            // extras INTENT_DATA and PRODUCTS_DATA.
                            val intent = Intent(context, GFAutoBuySettingActivity::class.java)
                                .putExtra("INTENT_DATA", viewModel.walletContents)
                                .putExtra("PRODUCTS_DATA", viewModel.selectedProducts)
                            // If the label still reads the setup_autobuy text, the event name
                            // passed with the intent is PassesAutoBuySetup; any other text gives
                            // PassesAutoBuyEdit. Binding must be non-null and the activity must be
                            // a BaseActivity, or the !! operator or the cast throws.
                            val eventName =
                                if (binding!!.autoBuyLabel.text == getString(R.string.setup_autobuy))
                                    "PassesAutoBuySetup"
                                else
                                    "PassesAutoBuyEdit"
                            (activity as BaseActivity).startActivityWithEvent(eventName, intent)
                        } else if (wallet == "7") {
                            // With the network up but a status other than "2" or "7", the click
                            // does nothing.
                            showAlertDialog()
                        }
                    } else showSecondaryAlert()
                }
                return
            }
            2 -> { // open the wallet change screen
                // mContext is cast to GFHomeActivity without a check, so this case needs the
                // fragment to be hosted there.
                val fragmentManager = (fragment.mContext as GFHomeActivity).supportFragmentManager
                // add keeps the current content under the new PassListFragment, and the back stack
                // entry lets Back remove it again.
                fragmentManager.beginTransaction()
                    .add(R.id.change_wallet_fragment_host, PassListFragment())
                    .addToBackStack(null)
                    .commit()
            }
            else -> { // add a wallet or select the shown one
                with(fragment) {
                    // The label text decides the action, and a label that matches neither string
                    // does nothing.
                    val buttonText = binding!!.walletActionLabel.text
                    if (buttonText == getString(R.string.add_wallet)) {
                        // The add_wallet label opens WelsaRioActivity with no extras.
                        startActivity(
                            Intent(
                                requireContext(), WelsaRioActivity::class.java
                            )
                        )
                    } else if (buttonText == getString(R.string.select_this_wallet)) {
                        val walletIdResult = walletsViewModel.getWalletIdResult
                        if (walletIdResult != null) {
                            // If there is no wallet ID result yet, nothing is selected; a result
                            // of another type fails the cast.
                            welsaRioViewModel.selectWallet(walletIdResult as RetrieveWalletIdResponse.Result)
                        }
                    }
                }
                return
            }
        }
    }
}
