/*
 * Shows three saved address slots read from the local database, plus a switch and trip-planning
 * sections that a stored flag can hide. onCreate obtains the view model, onCreateView inflates the
 * binding, and onViewCreated wires click listeners and observes view model state. Each onResume
 * reloads the three slots from the stop DAO, and showAddresses writes their names into the view.
 * updateClearButtons then sets each clear button's visibility from that text. Every view method
 * dereferences binding with !!, so binding must be set by onCreateView first.
 */
package app.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.R
import app.alerts.RouteAlertSwitchListener
import app.base.BaseActivity
import app.base.BaseFragment
import app.biometric.BiometricUtil
import app.database.AppDatabaseProvider
import app.databinding.FragmentSettingsBinding
import app.launch.WalletUiLambda
import app.purchase.ActionClickListener2
import app.purchase.DialogDismissListener
import app.purchase.ObserverAdapter
import app.trip.address.HostActivity
import app.util2.AppUtils2
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.talvevex.ui.PlacesActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import transit.model.StopPoint

class SavedAddressesFragment : BaseFragment() {

    /**
     * Null until onCreateView runs; any method using it earlier throws a NullPointerException.
     */
    var binding: FragmentSettingsBinding? = null
    /**
     * The three slots are refilled by loadAddresses on each resume, matched by a stopId of "1",
     * "2" or "3".
     */
    var firstAddress: StopPoint? = null
    var secondAddress: StopPoint? = null
    var thirdAddress: StopPoint? = null

    lateinit var viewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity's session manager serves as the view model factory; a host that is not
        // a BaseActivity throws ClassCastException here.
        val provider = ViewModelProvider(viewModelStore, (activity as BaseActivity).getSessionManager(), defaultViewModelCreationExtras)
        val modelClass = SettingsViewModel::class
        // Same default key as ViewModelProvider uses for a class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as HostActivity?)?.let { (it as GFHomeActivity).hideSyncLabel() }

        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        // Hide trip planning options if feature flag is not enabled
        val sharedPreferences = AppUtils2.rtcPreferences ?: requireActivity().getSharedPreferences("RTC", Context.MODE_PRIVATE).apply {
            AppUtils2.rtcPreferences = this
        }
        // The default is false, so a missing key hides both trip-planning views just as an
        // explicit false does.
        val talveVexEnabled = sharedPreferences.getBoolean("enableTalveVex", false)
        if (!talveVexEnabled) {
            binding!!.talveVexOptions.visibility = View.GONE
            binding!!.talveVexSection.visibility = View.GONE
        }

        return binding!!.root
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume means slots changed in PlacesActivity, started from
        // openPlacesFor, show up when the user returns.
        loadAddresses()

        // The main content and the switch are only set up when biometrics are available; otherwise
        // the switch is left in its layout state.
        if (BiometricUtil.isAvailable(requireContext())) {
            AppUtils2.setVisible(binding!!.mainContent, true)

            val isBiometricEnabled = BiometricUtil.isEnabled(requireContext())
            binding!!.talveVexSwitch.isChecked = isBiometricEnabled
            binding!!.talveVexSwitch.setOnCheckedChangeListener(RouteAlertSwitchListener(this@SavedAddressesFragment, 1))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each of the ten views gets its own integer code, 0 through 9, with no code reused.
        binding!!.firstAddressRow.setOnClickListener(SettingsClickListener(this, 2))
        binding!!.secondAddressRow.setOnClickListener(SettingsClickListener(this, 3))
        binding!!.thirdAddressRow.setOnClickListener(SettingsClickListener(this, 4))
        binding!!.firstAddressText.setOnClickListener(SettingsClickListener(this, 5))
        binding!!.secondAddressText.setOnClickListener(SettingsClickListener(this, 6))
        binding!!.thirdAddressText.setOnClickListener(SettingsClickListener(this, 7))
        binding!!.firstClearButton.setOnClickListener(SettingsClickListener(this, 8))
        binding!!.secondClearButton.setOnClickListener(SettingsClickListener(this, 9))
        binding!!.thirdClearButton.setOnClickListener(SettingsClickListener(this, 0))
        binding!!.addButton.setOnClickListener(SettingsClickListener(this, 1))

        // This runs on whatever text the layout holds at creation; showAddresses repeats it after
        // onResume fills in the real names.
        updateClearButtons()

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, even
        // if the fragment itself survives.
        viewModel.loadingState.observe(viewLifecycleOwner, ObserverAdapter(WalletUiLambda(this@SavedAddressesFragment, 6), 2))
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts on each STARTED and stops below it; collectLatest cancels a
            // dialog block still running when a newer value arrives.
            this@SavedAddressesFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.loadingState3.collectLatest { AlertDialogShower(it, this@SavedAddressesFragment) }
            }
        }
    }

    /**
     * An empty slot's clear button becomes INVISIBLE rather than GONE, so it keeps its layout
     * space and the rows stay aligned.
     */
    fun updateClearButtons() {
        if (binding!!.firstAddressText.text == "") {
            binding!!.firstClearButton.visibility = View.INVISIBLE
        } else {
            binding!!.firstClearButton.setContentDescription(resources.getString(R.string.clear))
            binding!!.firstClearButton.visibility = View.VISIBLE
        }

        if (binding!!.secondAddressText.text == "") {
            binding!!.secondClearButton.visibility = View.INVISIBLE
        } else {
            binding!!.secondClearButton.setContentDescription(resources.getString(R.string.clear))
            binding!!.secondClearButton.visibility = View.VISIBLE
        }

        if (binding!!.thirdAddressText.text == "") {
            binding!!.thirdClearButton.visibility = View.INVISIBLE
        } else {
            binding!!.thirdClearButton.setContentDescription(resources.getString(R.string.clear))
            binding!!.thirdClearButton.visibility = View.VISIBLE
        }
    }

    /**
     * The address id travels to PlacesActivity as the "ADDRESS_ID" extra; offline, a dialog with
     * one dismiss button appears instead.
     */
    fun openPlacesFor(addressId: Int) {
        if (AppUtils2.isOnline(this)) {
            val intent = Intent(requireActivity(), PlacesActivity::class.java)
            intent.putExtra("ADDRESS_ID", addressId)
            startActivity(intent)
        } else {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(resources.getString(R.string.no_network_title))
            builder.setMessage(resources.getString(R.string.requires_networking))
            builder.setNegativeButton(R.string.ok, DialogDismissListener(14))
            val alert = builder.create()
            alert.show()
        }
    }

    /**
     * A null stop point shows nothing; otherwise the OK button hands the stop point to
     * ActionClickListener2.
     */
    fun confirmRemove(stopPoint: StopPoint?) {
        if (stopPoint != null) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(resources.getString(R.string.remove_address))
                .setMessage(resources.getString(R.string.do_you_really_want_to_remove_this_address))
                .setPositiveButton("OK", ActionClickListener2(3, this@SavedAddressesFragment, stopPoint))
                .setNegativeButton(resources.getString(R.string.cancel), DialogDismissListener(16))
            val alert: AlertDialog = builder.create()
            alert.show()
        }
    }

    fun loadAddresses() {
        // The early return avoids the IllegalStateException that requireActivity throws when the
        // fragment is detached.
        if (activity == null) {
            return
        }

        val stopDao = AppDatabaseProvider.getInstance(requireActivity()).stopDao()
        // The query runs on the calling thread, here the one running onResume.
        val savedAddresses = stopDao.getAllSavedStops()

        // Clearing first ensures that a slot deleted from the database shows blank instead of its
        // previous name.
        firstAddress = null
        secondAddress = null
        thirdAddress = null

        if (!savedAddresses.isEmpty()) {
            for (i in savedAddresses.indices) {
                // Rows with any other stopId are ignored, and a duplicate id lets the later row
                // win. For example, rows with ids "3" and "1" fill the third and first slots and
                // leave the second blank.
                when (savedAddresses[i].stopId) {
                    "1" -> firstAddress = savedAddresses[i]
                    "2" -> secondAddress = savedAddresses[i]
                    "3" -> thirdAddress = savedAddresses[i]
                }
            }

            showAddresses()
        } else {
            showAddresses()
        }
    }

    /**
     * A null slot gets empty text, which updateClearButtons reads to hide its clear button, so
     * that call must stay after these assignments.
     */
    fun showAddresses() {
        if (firstAddress != null) {
            binding!!.firstAddressText.text = firstAddress!!.name
        } else {
            binding!!.firstAddressText.text = ""
        }

        if (secondAddress != null) {
            binding!!.secondAddressText.text = secondAddress!!.name
        } else {
            binding!!.secondAddressText.text = ""
        }

        if (thirdAddress != null) {
            binding!!.thirdAddressText.text = thirdAddress!!.name
        } else {
            binding!!.thirdAddressText.text = ""
        }

        updateClearButtons()
    }
}
