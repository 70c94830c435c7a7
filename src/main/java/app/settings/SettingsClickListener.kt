/*
 * Dispatches settings-screen clicks by action code to removing a saved address, the delete-account
 * dialog, fragment navigation, picking places, or the ID card screen. The ID card path checks
 * cached preferences first. When data is missing, it starts a chain through SettingsViewModel's
 * live data: loadFirstAuth fills firstAuthLiveData, whose observer runs loadTemplate;
 * templateLiveData's observer runs loadIdCard; and customerIdCardLiveData's observer opens
 * UserIdCardActivity. All observers are bound to the fragment's view lifecycle.
 */
package app.settings

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.zentalio.handlers.ZentalioFragment
import app.ui.settings.PasswordChangeFragment
import app.purchase.ActionClickListener2
import app.purchase.DialogDismissListener
import app.util2.AppUtils
import app.util2.AppUtils2
import app.wallet3.ActivityProfileBinding
import com.prinovik.R
import com.prinovik.settings.idcard.UserIdCardActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class SettingsClickListener(
    private val fragment: SavedAddressesFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // Action 0 removes the third address, 8 removes the first, and any unlisted code
            // removes the second.
            0 -> fragment.confirmRemove(fragment.thirdAddress)
            1 -> {
                // Builds the delete confirmation from ActivityProfileBinding, showing its text
                // view with the warning and using its edit field for the typed input.
                val builder = AlertDialog.Builder(fragment.activity)
                val dialogBinding: ActivityProfileBinding =
                    ActivityProfileBinding.inflate(fragment.layoutInflater)
                builder.setView(dialogBinding.root)

                val tvMessage: TextView = dialogBinding.text
                val editTextReason: EditText = dialogBinding.edit
                tvMessage.visibility = View.VISIBLE
                tvMessage.text = fragment.getString(R.string.deleteMessage)
                builder.setTitle(fragment.getString(R.string.deleteTitle))
                // Submit hands the typed password to ActionClickListener2 type 2.
                builder.setPositiveButton(
                    fragment.getString(R.string.submit_review),
                    ActionClickListener2(
                        2,
                        editTextReason,
                        fragment
                    ))

                builder.setNegativeButton(
                    R.string.cancel,
                    DialogDismissListener(15)
                )
                builder.create().show()
                // The event is tracked when the dialog is shown, not when the deletion is
                // submitted.
                AppUtils.trackEvent("AccountDelete")
            }
            2 -> {
                // Replacing zentalio_container with addToBackStack(null) lets Back restore the
                // fragment that was there before.
                fragment.requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.zentalio_container, ZentalioFragment()).addToBackStack(null)
                    .commit()
            }
            3 -> {
                fragment.requireActivity().supportFragmentManager.beginTransaction()
                    .replace(R.id.zentalio_container, PasswordChangeFragment()).addToBackStack(null)
                    .commit()
            }
            4 -> {
                // The ID card screen opens directly only when neither BackGroundData nor
                // userTemplateData equals No_Data_Assigned; loadIdCard writes that marker into
                // BackGroundData when the template it gets is empty.
                if (AppUtils2.getZentalioString(
                        fragment.requireActivity(),
                        "BackGroundData"
                    ) != "No_Data_Assigned" &&
                    AppUtils2.getZentalioString(
                        fragment.requireActivity(),
                        "userTemplateData"
                    ) != "No_Data_Assigned"
                ) {
                    fragment.startActivity(
                        Intent(
                            fragment.activity,
                            UserIdCardActivity::class.java
                        ))
                } else {
                    // ID card data is missing: authenticate first, then load template and card
                    fragment.viewModel.viewModelScope.launch(
                        CoroutineExceptionHandler { _, _ -> }
                    ) { fragment.viewModel.loadFirstAuth() }

                    // once authenticated, load the template
                    fragment.viewModel.firstAuthLiveData.removeObservers(fragment.viewLifecycleOwner)
                    // Calling removeObservers first keeps repeated clicks from stacking observers
                    // that would each start another load; a newly added observer also receives any
                    // value the live data already holds.
                    fragment.viewModel.firstAuthLiveData.observe(
                        fragment.viewLifecycleOwner,
                        SettingsObserver(fragment, 0)
                    )
                    // once the template is loaded, load the ID card
                    fragment.viewModel.templateLiveData.removeObservers(fragment.viewLifecycleOwner)
                    fragment.viewModel.templateLiveData.observe(
                        fragment.viewLifecycleOwner,
                        SettingsObserver(fragment, 1)
                    )
                    // once the ID card is loaded, open the ID card screen
                    fragment.viewModel.customerIdCardLiveData.removeObservers(fragment.viewLifecycleOwner)
                    fragment.viewModel.customerIdCardLiveData.observe(
                        fragment.viewLifecycleOwner,
                        SettingsObserver(fragment, 2)
                    )
                    // successEvent gets the error message from any failed step of the chain, and
                    // its observer, type 3, also opens UserIdCardActivity.
                    fragment.viewModel.successEvent.removeObservers(fragment.viewLifecycleOwner)
                    fragment.viewModel.successEvent.observe(
                        fragment.viewLifecycleOwner,
                        SettingsObserver(fragment, 3)
                    )
                }
            }
            5 -> {
                AppUtils.trackEvent("SettingsHomeAddress")
                // The place slot is 1 here, 2 for work and 3 for school, in line with the tracked
                // event names.
                fragment.openPlacesFor(1)
            }
            6 -> {
                AppUtils.trackEvent("SettingsWorkAddress")
                fragment.openPlacesFor(2)
            }
            7 -> {
                AppUtils.trackEvent("SettingsSchoolAddress")
                fragment.openPlacesFor(3)
            }
            8 -> fragment.confirmRemove(fragment.firstAddress)
            else -> fragment.confirmRemove(fragment.secondAddress)
        }
    }
}
