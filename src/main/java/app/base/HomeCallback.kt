/*
 * Handles one untyped argument in one of three ways picked by kind. Kind 0 starts a transfer-event
 * sync when given true. Kind 1 rebuilds the home menu adapter. Any other kind shows or hides the
 * header wallet icon depending on a title string. Kinds 0 and 1 return early on a null argument.
 */
package app.base

import android.view.View
import app.menu.HomeMenuHolder
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.talvevex.ui.GFHomeActivity

class HomeCallback(
    private val activity: GFHomeActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // A null argument returns without work, but a non-null value that is not a Boolean
                // throws ClassCastException.
                val shouldSync = arg as Boolean? ?: return
                if (shouldSync) {
                    activity.syncTransferEvents(false, false)
                }
            }
            1 -> {
                val items = arg as List<*>? ?: return
                // The position is the list length, not an index, so a 3-item list gives
                // selectedPosition 3 for the new HomeMenuHolder.
                activity.selectedPosition = items.size
                val adapter = HomeMenuHolder(activity.menuItems, activity, activity.selectedPosition)
                activity.binding.listHolder.listView.setAdapter(adapter)
            }
            else -> {
                // Unlike kinds 0 and 1, a null argument throws here instead of returning.
                val title = arg!! as String
                val binding = activity.binding
                val walletString = activity.resources.getString(R.string.wallet)
                // The icon becomes visible only for the wallet title, a non-guest user, a stored
                // email and a stored walletId, where "No_Data_Assigned" marks an unset value.
                // Every other path hides it.
                if (title == walletString) {
                    if (AppHelper.isGuestUser ||
                        AppUtils2.getZentalioString(activity, "email") == "No_Data_Assigned"
                    ) {
                        binding.content.header.walletIcon.visibility = View.GONE
                    } else if (AppUtils2.getZentalioString(activity, "walletId") != "No_Data_Assigned") {
                        binding.content.header.walletIcon.visibility = View.VISIBLE
                    } else {
                        binding.content.header.walletIcon.visibility = View.GONE
                    }
                } else {
                    binding.content.header.walletIcon.visibility = View.GONE
                }
            }
        }
    }
}
