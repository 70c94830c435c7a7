/*
 * Reacts to live data changes by type code for the settings ID card chain, or forwards values into
 * a flow producer. Types 0 and 1 check connectivity, raise loadingState and launch loadTemplate or
 * loadIdCard in viewModelScope. Types 2 and 3 open UserIdCardActivity, and any other type needs a
 * ProducerScope target. For types 0 to 3, the received value is ignored and target must be a
 * SavedAddressesFragment.
 */
package app.settings

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.base.ConnectivityActivity
import com.prinovik.settings.idcard.UserIdCardActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

class SettingsObserver(
    private val target: Any,
    private val type: Int
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        // trySend in the last branch does not suspend, and because its result is ignored, a value
        // is lost if the channel is full or closed.
        when (type) {
            // The hosting activity must be a ConnectivityActivity. loadingState is raised before
            // the launch so that the loader's final reset clears it, and the empty
            // CoroutineExceptionHandler discards anything the loader throws.
            0 -> {
                ((target as SavedAddressesFragment).requireActivity() as ConnectivityActivity).ensureConnected()
                (target as SavedAddressesFragment).viewModel.loadingState.value = true
                (target as SavedAddressesFragment).viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
                    (target as SavedAddressesFragment).viewModel.loadTemplate()
                }
                Unit
            }
            1 -> {
                ((target as SavedAddressesFragment).requireActivity() as ConnectivityActivity).ensureConnected()
                (target as SavedAddressesFragment).viewModel.loadingState.value = true
                (target as SavedAddressesFragment).viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {

                    (target as SavedAddressesFragment).viewModel.loadIdCard()
                }
                Unit
            }
            2 -> {
                (target as SavedAddressesFragment).startActivity(
                    Intent(
                        (target as SavedAddressesFragment).activity,
                        UserIdCardActivity::class.java
                    )
                )
            }
            3 -> {
                (target as SavedAddressesFragment).startActivity(
                    Intent(
                        (target as SavedAddressesFragment).activity,
                        UserIdCardActivity::class.java
                    )
                )
            }
            else -> {
                // forward the value into the producer's channel
                (target as ProducerScope<Any?>).trySend(t)
            }
        }
    }
}
