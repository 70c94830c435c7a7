/*
 * Handles the back and done clicks of the itinerary steps screen: navigation type 0 goes back, and
 * any other value saves the selected itinerary as a trip and sends the user on. Where it goes
 * depends on two stored values read through AppUtils2. Without an email it opens the login screen.
 * With a wallet id it adds a TicketFragment. Otherwise it opens the wallet list, the wallet
 * creation flow or a dialog. It reads shared AppState, so an itinerary must be selected before a
 * non-zero click.
 */
package talvevex.ui

import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import app.base.BaseActivity
import com.prinovik.R
import com.prinovik.authentication.login.GLoginActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.RetrieveWalletListActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.database.AppDatabaseProvider
import app.tickets.TicketFragment
import app.state.AppState
import menu.ItineraryConverter
import app.util2.AppUtils2
import app.util2.WalletUtils

class ItineraryClickListener(

    private val fragment: ItineraryStepsFragment, private val navigationType: Int

) : View.OnClickListener {



    override fun onClick(view: View?) {

        when (navigationType) {

            // If the host is not a GFHomeActivity, or the fragment is detached, this cast throws.
            0 -> (fragment.activity as GFHomeActivity).onBackPressed()

            else -> {

                // The !! throws when no itinerary is selected, and this conversion runs before the
                // attachment check below.
                val itinerary =

                    ItineraryConverter.toItineraryEntity(

                        AppState.selectedItinerary!!,

                        AppState.startPlace,

                        AppState.endPlace

                    )

                // When the fragment is detached, nothing is saved and no navigation happens.
                if (fragment.activity != null) {

                    // The trip is stored before the login and wallet checks, so it is kept even
                    // when the user is then sent to log in.
                    AppDatabaseProvider.getDatabase(fragment.requireActivity())

                        .recentAddressDao()

                        .insertTrip(itinerary)

                    val email = AppUtils2.getZentalioString(fragment.activity, "email")

                    // An email equal to No_Data_Assigned counts as absent and leads to the login
                    // branch at the end.
                    if (email != "No_Data_Assigned") {

                        val walletId = AppUtils2.getZentalioString(fragment.activity, "walletId")

                        if (walletId != "No_Data_Assigned") {

                            val detailTripFragment = TicketFragment()



                            // Passes FROM=FROM_MAP_ROUTE as the ticket fragment's arguments.
                            val bundle = bundleOf(Pair("FROM", "FROM_MAP_ROUTE"))

                            detailTripFragment.arguments = bundle



                            fragment.requireActivity().supportFragmentManager

                                .beginTransaction().apply {

                                    // add keeps the current fragment underneath, and
                                    // addToBackStack lets back remove the ticket screen.
                                    add(R.id.fragment_content, detailTripFragment, null)

                                    addToBackStack(null)

                                    commit()

                                }

                        } else {

                            // With no wallet id, a non-empty cached card list opens the existing
                            // wallets instead of creating one.
                            if (WalletUtils.cardsList.isNotEmpty()) {

                                fragment.startActivity(


                                    Intent(fragment.activity, RetrieveWalletListActivity::class.java)

                                )

                            } else {

                                // With no cards, wallet creation opens only if
                                // canCreateMoreWallets returns true; otherwise a dialog explains
                                // why.
                                WalletUtils.canCreateMoreWallets(fragment.requireActivity()).let { if (it) WalletUtils.openWelsaRio( fragment.requireActivity()) else {

                                    var errorRetrieveWallet = (fragment.activity as BaseActivity).helpTextResponse?.getHelpTextName("error_retrieve_wallet")

                                    // The bundled string is used when the host BaseActivity has no
                                    // help text for this key or the text is empty.
                                    if (errorRetrieveWallet.isNullOrEmpty()) errorRetrieveWallet = fragment.getString(R.string.error_retrieve_wallet)

                                    // setCancelable(false) means only the OK button closes the
                                    // dialog.
                                    MaterialAlertDialogBuilder(fragment.requireContext())

                                        .setTitle(R.string.title_no_more_wallets)

                                        .setMessage(errorRetrieveWallet)

                                        .setNegativeButton(

                                            fragment.resources.getString(R.string.button_text_ok)

                                        ) { dialog, _ -> dialog.dismiss() }

                                        .setCancelable(false)

                                        .create()

                                        .show()

                                }

                                }

                            }

                        }

                    } else {

                        // The extra args=login_from_trip tells the login screen this request came
                        // from the trip flow.
                        Intent(fragment.activity, GLoginActivity::class.java).apply {

                            putExtra("args", "login_from_trip")

                            fragment.startActivity(this)

                        }

                    }

                }

            }

        }

    }

}
