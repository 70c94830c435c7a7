/*
 * Routes clicks from the fragment's views to one of several behaviours, chosen by the caseIndex
 * fixed at construction, so one listener class serves several views. Case 0 starts biometric
 * authentication or an email dialog depending on the stored wallet status. Case 1 shows a
 * balance-details dialog, case 2 opens the preset list when a preset is set, and every other index
 * finishes the host activity. Each case reads state from the fragment when the click arrives.
 */
package app.fare

import com.prinovik.R

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import app.util2.AppUtils
import app.util2.AppUtils2
import app.wallet2.DialogClickListener
import biometric.BiometricPromptCompat
import app.biometric.BiometricUtil
import ui.rentera.RenteRaListFragment

/**
 * Click handlers of [PassesWalletFragment]; caseIndex selects the handler.
 */
internal class WalletClickHandler(
    val fragment: PassesWalletFragment,
    val caseIndex: Int
) : View.OnClickListener {

    @Override
    override fun onClick(view: View) {
        when (caseIndex) {
            0 -> {
                val walletStatus = AppUtils2.getWalletStatus(fragment.requireContext())
                // Only the stored statuses "2" and "7" react to the click; any other status leaves
                // the click with no effect.
                if (walletStatus == "2") {
                    // The prompt needs API 23 or later and available biometrics, and its result
                    // returns through handleAuthResult; otherwise the fragment's email dialog is
                    // shown instead.
                    if (Build.VERSION.SDK_INT >= 23 &&
                        BiometricUtil.isBiometricAvailable(fragment.requireContext())
                    ) {
                        BiometricPromptCompat.authenticate(
                            fragment.requireActivity(),
                            fragment::handleAuthResult,
                            fragment.getString(R.string.cancel),
                            fragment.getString(R.string.biometric_password_description),
                            4
                        )
                    } else {
                        fragment.showEmailDialog()
                    }
                } else if (walletStatus == "7") {
                    AlertDialog.Builder(fragment.getActivity())
                        .setTitle("Alert")
                        .setMessage(fragment.getString(R.string.in_progress))
                        .setNegativeButton("Close", DialogClickListener(14))
                        .show()
                }
                return
            }
            1 -> {
                val builder = AlertDialog.Builder(fragment.getContext())
                builder.setView(fragment.getLayoutInflater().inflate(R.layout.bottom_sheet_balance_details_layout, null as ViewGroup?))
                val dialog = builder.create()
                // A zero-colour background drawable removes the default dialog background, so only
                // the inflated layout is drawn; the !! requires the created dialog to have a
                // window.
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(0))
                dialog.show()
                return
            }
            2 -> {
                // The check compares the displayed label text, so the tap is ignored while the
                // label still shows the no-preset string.
                if (fragment.binding!!.renteRaPresetText.getText() != fragment.getString(R.string.no_preset)) {
                    AppUtils.trackEvent("PassesAdvancedCap")
                    RenteRaListFragment().show(fragment.getParentFragmentManager(), "RenteraDetailsFragment")
                }
                return
            }
            else -> {
                // A fragment detached from its activity gets null here, and the click then does
                // nothing.
                val activity = fragment.getActivity()
                if (activity != null) {
                    activity.finish()
                }
                return
            }
        }
    }
}
