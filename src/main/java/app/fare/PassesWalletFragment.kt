/*
 * Shows one wallet card (account, nickname, card type, hub, balance) and the bonus passes, all fed
 * by LiveData on a FareViewModel that is shared with the host activity. onViewCreated registers
 * the observers, fetches mobile passes into bonusFareData (rendered by updateBonusPassUI), and
 * sets up the wallet button and title taps. Those taps call loadWallet, which opens a progress
 * dialog and posts the capped-fare response to cappedFareData or a message to errorData. updateUI
 * or updateStateError then closes that dialog. Every view access goes through binding, which
 * exists only while the view does.
 */
package app.fare

import com.prinovik.R

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.base.BaseFragment
import app.biometric.BiometricResult
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import app.database.AppDatabaseProvider
import app.databinding.DialogEmailBinding
import app.databinding.PassesWalletBinding
import result.ErrorResult
import result.SuccessResult
import androidx.lifecycle.Observer
import app.util2.AppUtils
import app.util2.AppUtils2
import com.prinovik.fare_cap.models.RenteRaResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Locale

internal class PassesWalletFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; each binding!! below relies on being
     * called inside that window.
     */
    @JvmField
    var binding: PassesWalletBinding? = null

    /**
     * Assigned in onViewCreated, so calling loadWallet or showEmailDialog earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: FareViewModel
    /**
     * These four view references are taken from the binding in onCreateView and are reassigned
     * each time the view is recreated.
     */
    lateinit var account: TextView
    lateinit var headerView: TextView
    lateinit var nickname: TextView
    lateinit var type: TextView

    /** onCreateView */
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = PassesWalletBinding.inflate(inflater, parent, false)
        // After the !! on the next line, the compiler treats this local as non-null, so the
        // remaining lines need no further checks.
        val binding: PassesWalletBinding? = binding
        account = binding!!.accountText
        nickname = binding.nicknameText
        type = binding.typeText
        headerView = binding.header
        return binding.root
    }

    /** onDestroyView */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view tree while it
        // sits on the back stack.
        binding = null
    }

    /** onViewCreated */
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    override fun onViewCreated(root: View, bundle: Bundle?) {
        super.onViewCreated(root, bundle)
        val b = binding
        AppUtils.postToParent(b!!.walletButton, 0, 100, 100, 10)

        // Scoped to the activity with the session manager as factory, so sibling fragments get the
        // same instance; the cast fails if the host is not a BaseActivity.
        viewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).sessionManager,
        )[FareViewModel::class.java]

        // Disables the button unless the status is "2" or "7", ignoring case. Both branches of the
        // preference check below set isEnabled and the background again, so that flag decides the
        // final state.
        val walletStatus: String = AppUtils2.getWalletStatus(requireContext())
        if (!walletStatus.equals("2", ignoreCase = true) && !walletStatus.equals(
                "7",
                ignoreCase = true
            )
        ) {
            binding!!.walletButton.isEnabled = false
            binding!!.walletButton.background = ContextCompat.getDrawable(requireActivity(), R.drawable.wallet_button)
        }

        // The shared preferences are opened once and cached in AppUtils2.
        val activityContext: Context = requireActivity()
        var preferences: SharedPreferences? = AppUtils2.zentalioPreferences
        if (preferences == null) {
            preferences = activityContext.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
            AppUtils2.zentalioPreferences = preferences
        }
        // A missing key reads as false, so a preferences file without it takes the disabled branch
        // and shows the availability hint.
        val canRetrieveOtherWalletsTitleSubtitleDesc: Boolean =
            preferences!!.getBoolean("canRetrieveOtherDeviceWallets", false)

        if (canRetrieveOtherWalletsTitleSubtitleDesc) {
            binding!!.walletButton.isEnabled = true
            binding!!.walletButton.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.wallet_button_selected,
                null
            )
        } else {
            binding!!.walletButton.isEnabled = false
            binding!!.walletButton.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.wallet_button,
                null
            )
            binding!!.hintText.text =
                requireActivity().resources.getString(R.string.wallet_available_description)
        }

        // Each observer is tied to viewLifecycleOwner, so callbacks stop before onDestroyView
        // clears binding. Because the view model outlives the view, a recreated view receives the
        // latest values again.
        viewModel.emailData.observe(
            viewLifecycleOwner,
            Observer<String> { email: String? ->
                AppUtils.setText(
                    binding!!.emailText,
                    email
                )
            })
        viewModel.printedIdData.observe(
            viewLifecycleOwner,
            Observer<String> { id: String? ->
                AppUtils.setText(
                    binding!!.nicknameText,
                    id
                )
            })
        viewModel.cardNameData.observe(
            viewLifecycleOwner,
            Observer<String> { name: String? ->
                AppUtils.setText(
                    binding!!.typeText,
                    name
                )
            })
        // Combines the stored "cardID" with the posted type; a missing cardID or a null type
        // throws here.
        viewModel.cardTypeData.observe(
            viewLifecycleOwner,
            Observer<String> { type: String? ->
                account.text =
                    CardUtil.formatCardText(AppUtils2.getZentalioString(requireActivity(), "cardID")!!, type!!)
            })
        viewModel.fareCodeData.observe(
            viewLifecycleOwner,
            Observer<String> { code: String? ->
                headerView.text = getString(R.string.adjusted_wallet_card_title, code)
            })
        viewModel.orgNameData.observe(
            viewLifecycleOwner,
            Observer<String?> { binding!!.hubNameText.setText(AppUtils.formatHubName(it)) })
        // updateUI also closes the progress dialog that loadWallet opened.
        viewModel.cappedFareData.observe(
            viewLifecycleOwner,
            Observer<FareCappedHubResponse?>(this::updateUI))

        // The message text is ignored; only a generic error title is shown.
        viewModel.errorData.observe(
            viewLifecycleOwner,
            Observer<String?> { errorResponse: String? -> updateStateError() })

        binding!!.walletButton.setOnClickListener { view: View? -> loadWallet() }

        binding!!.actionButton.setOnClickListener { view: View? -> showEmailDialog() }

        val fareViewModel = viewModel
        Log.d("DATA", AppUtils2.getZentalioString(fareViewModel.getApplication<Application>(), "walletId"))
        fareViewModel.loadingState.postValue(true)
        // Runs in viewModelScope, so the request outlives this view and reports back only through
        // LiveData. The try/catch turns a failure into an errorData message, and loadingState is
        // reset on both paths.
        fareViewModel.viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            val passes: List<MobilePass>? = try {
                fareViewModel.repository.getMobilePasses(2)
            } catch (e: Exception) {
                e.printStackTrace()
                fareViewModel.errorData.postValue(fareViewModel.getErrorMessage(e))
                null
            }
            // On failure bonusFareData is left unchanged, so any previously posted list stays on
            // screen.
            if (passes != null) {
                fareViewModel.bonusFareData.postValue(passes)
            }
            fareViewModel.loadingState.postValue(false)
        }
        // LiveData hands this observer the latest value once the view starts, so registering it
        // after the launch loses nothing.
        viewModel.bonusFareData.observe(viewLifecycleOwner, Observer<List<MobilePass>?>(
            this::updateBonusPassUI))

        // The empty state is skipped only for "Account-Based" accounts with at least one stored
        // threshold. Any other type, a null context, or an empty threshold table shows it. The
        // thresholds are read synchronously on this thread.
        if (AppUtils2.getZentalioString(activity, "account_Type") == "Account-Based") {
            val fareCaps: List<RenteRaResponse.Result.Threshold>? =
                context?.let { AppDatabaseProvider.getDatabase(it) }?.thresholdDao()?.all
            if (fareCaps.isNullOrEmpty()) {
                showEmptyState()
            }
        } else {
            showEmptyState()
        }

        // This tap reaches loadWallet even when walletButton is disabled.
        binding!!.titleContainer.setOnClickListener { this.loadWallet() }

        // No observer has fired yet, because LiveData delivers only once the view lifecycle is
        // started. These descriptions therefore capture the texts the views hold now and are not
        // refreshed when the observers change them.
        binding!!.hintText.contentDescription = resources.getString(R.string.wallet_replenish_description)
        binding!!.emailText.contentDescription = resources.getString(R.string.app_email_header)
        var temp = resources.getString(R.string.app_account_header) + " " + account.text
        binding!!.accountDescriptionView.contentDescription = temp
        temp = resources.getString(R.string.card_nickname) + " " + nickname.text
        binding!!.nicknameContainer.contentDescription = temp
        temp = resources.getString(R.string.card_type) + " " + type.text
        binding!!.typeContainer.contentDescription = temp
        temp = resources.getString(R.string.balance_header) + " " + binding!!.balanceText.text
        binding!!.balanceContainer.contentDescription = temp
        temp = resources.getString(R.string.adjusted_wallet_card_title_hub_prefix) + " " + binding!!.titleText.text
        binding!!.titleContainer.contentDescription = temp

        // The message joins two CalendarDetails strings, one for the constant argument and one for
        // the current time in milliseconds.
        binding!!.helpButton.setOnClickListener {
            val now: Long = Calendar.getInstance().timeInMillis
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.active_pass_information_dialog_title)
                .setMessage(CalendarDetails.calendarFromTimestampMillis(10) + " " +
                        CalendarDetails.calendarFromTimestampMillis(now))
                .setPositiveButton(R.string.ok) { dialog: DialogInterface?, which: Int ->
                    //nothing to do
                }
                .show()
        }
    }

    /**
     * Method used to handle the case of an error or total failure obtaining the server
     * response as well as handling the case where things have proceeded correctly.
     *
     * @param balance
     * The return data (if any) from any communication with a server.
     */
    @SuppressLint("ResourceAsColor")
    private fun updateUI(balance: FareCappedHubResponse?) {
        (requireActivity() as BaseActivity).closeProgressDialog()
        // A null response only closes the dialog and leaves every view as it was.
        if (balance != null) {
            // A null subtitle throws before any view is updated. For example, the subtitle "Metro"
            // produces the event "wallet_fare_(metro)_adjust".
            AppUtils.trackEvent("wallet_fare_(" + balance.subtitle!!.lowercase(Locale.getDefault()) + ")" + "_adjust")
            // Only a null list shows noFares; an empty list neither shows nor hides it.
            if (balance.cappedFares == null) {
                binding!!.noFares.visibility = View.VISIBLE
            }
            binding!!.titleText.text = balance.title
            binding!!.hubNameText.text = balance.subtitle
            // hubIcon holds encoded image bytes decoded by BitmapFactory. Without it, the button
            // gets the zone text and the icon keeps its layout visibility.
            if (balance.hubIcon == null) {
                binding!!.hubFareButton.text = requireActivity().resources.getString(R.string.product_zone_capped_fares)
            } else {
                binding!!.hubFareButton.text = getString(R.string.adjusted_wallet_card_hub_fares_button_desc)
                binding!!.icon.visibility = View.VISIBLE
                binding!!.icon.setImageBitmap(BitmapFactory.decodeByteArray(balance.hubIcon, 0, balance.hubIcon!!.size))
            }
            // Each response replaces the listener, so a tap always opens the screen with the
            // latest response as an extra.
            binding!!.hubFareButton.setOnClickListener { v: View? ->
                startActivity(
                    Intent(context, CappedFaresActivity::class.java)
                        .putExtra(App.KEY_FARE_CAP_DATA, balance)
                )
            }
            // Only the first capped fare drives the balance text; a null first element or null
            // fare throws.
            if (balance.cappedFares != null && balance.cappedFares!!.size > 0) {
                val fare: FareCappedHubResponse.CappedFare? = balance.cappedFares!![0]
                // A fare of "Free" in any case leaves balanceText untouched.
                if (!fare!!.fare!!.equals("Free", ignoreCase = true)) {
                    val fareCode: String? = AppUtils.getFareCode(requireContext())
                    // A fare of "0" shows the free text unless the fare code is "f". In that case
                    // it falls through: with a balance of "12.5" the formatted amount 12.5 is
                    // shown.
                    if (fare.fare.equals("0", ignoreCase = true) && fareCode != "f") {
                        binding!!.balanceText.text = requireActivity().resources.getString(R.string.free)
                    } else if (fare.balance.isNullOrEmpty()) {
                        binding!!.balanceText.text = "..."
                    } else {
                        try {
                            binding!!.balanceText.text = AppUtils.formatCurrencyHashMap(fare.balance!!.toDouble())
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            binding!!.balanceText.text = "..."
                        }
                    }
                }
            }
        }
    }

    /**
     * Decoupled view-model method for updating the list of Bonus Passes.
     */
    private fun updateBonusPassUI(mobilePasses: List<MobilePass>?) {
        Log.d("BONUSPASS","PassesWalletFragment: entering updateBonusPassUI()")
        // For a non-empty list, each iteration logs one description and applies the same
        // visibilities: passes and action button shown, legal text hidden.
        if (mobilePasses != null && mobilePasses.isNotEmpty()) {
            Log.d("BONUSPASS","PassesWalletFragment: updateBonusPassUI() mobilePasses != null, size = ${mobilePasses.size}")
            mobilePasses.forEachIndexed { index, item ->
                Log.d("BONUSPASS","Pass[${index}]: ${item.description}")
                binding?.let { b ->
                    if (mobilePasses.isNotEmpty()) {
                        b.passLayout.visibility = View.VISIBLE
                        b.legalBonusPassTextView.visibility = View.GONE
                        b.actionButton.visibility = View.VISIBLE
                    } else {
                        Log.d("BONUSPASS","PassesWalletFragment: updateBonusPassUI() hiding bonus pass info")

                        b.passLayout.visibility = View.GONE
                        b.legalBonusPassTextView.visibility = View.VISIBLE
                        b.actionButton.visibility = View.GONE
                    }
                }

            }
        } else {
            // Reached for a null or empty list: pass layout and legal text are hidden while the
            // action button stays visible. The safe call skips the update if the view is gone.
            Log.d("BONUSPASS","PassesWalletFragment: updateBonusPassUI() mobilePasses = null")

            binding?.let { b ->
                b.passLayout.visibility = View.GONE
                b.actionButton.visibility = View.VISIBLE
                b.legalBonusPassTextView.visibility = View.GONE
            }

            Log.d("BONUSPASS","PassesWalletFragment: exiting updateBonusPassUI() - invalid")
        }
    }

    /**
     * Load the Wallet in the appropriate scenario.
     */
    fun loadWallet() {
        // The progress dialog opened on the next line is closed by updateUI or updateStateError
        // when the posted result is observed.
        AppUtils.trackEvent("PassesWalletRelease")
        (activity as BaseActivity).showProgressDialog()
        val fareViewModel = viewModel
        // The wallet id is read once here, before the coroutine starts, and passed unchanged to
        // the repository.
        val walletId = AppUtils2.getZentalioString(context, "walletId")
        fareViewModel.viewModelScope.launch(CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }) {
            // Success data is cast to FareCappedHubResponse?, and an error is turned into a
            // display message for errorData.
            when (val result = fareViewModel.repository.getCappedFares(walletId)) {
                is SuccessResult -> fareViewModel.cappedFareData.postValue(result.data as FareCappedHubResponse?)
                is ErrorResult -> fareViewModel.errorData.postValue(fareViewModel.getErrorMessage(result.exception))
            }
            // Reset after either result branch, matching the pass fetch in onViewCreated.
            fareViewModel.loadingState.postValue(false)
        }
    }


    /**
     * Outcome of the biometric check before the wallet release: a recognised user goes on to
     * [loadWallet]; an error other than the user's own cancel is shown; an unrecognised read
     * leaves the prompt open.
     */
    fun handleAuthResult(result: BiometricResult) {
        when (result) {
            is BiometricResult.Success -> loadWallet()
            is BiometricResult.Error -> if (result.errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON &&
                result.errorCode != BiometricPrompt.ERROR_USER_CANCELED && context != null
            ) {
                // The context check stops a toast from being shown once the fragment has detached.
                Toast.makeText(context, result.error, Toast.LENGTH_SHORT).show()
            }
            is BiometricResult.Failure -> {}
        }
    }

    /**
     * Show the email dialog to allow the user to attach their email address to the account.
     */
    fun showEmailDialog() {
        // A stored wallet id of "No_Data_Assigned" counts as having no wallet, and only an
        // informational dialog is shown.
        if (AppUtils2.getZentalioString(requireContext(), "walletId") != "No_Data_Assigned") {
            val dialog = AlertDialog.Builder(activity)
            // This local binding belongs to the dialog and shadows the fragment's field inside
            // this branch.
            val binding = DialogEmailBinding.inflate(layoutInflater)
            dialog.setView(binding.root)

            val emailText = binding.emailText
            AppUtils2.getZentalioString(requireContext(), "email")
            // The dialog's read-only email label is cleared and hidden, leaving only the input
            // field.
            emailText.text = ""
            emailText.visibility = View.GONE

            val editText = binding.email
            dialog.setTitle(R.string.attach_email_header)
            // The raw input goes to setEmail with no trimming or checking in this method.
            dialog.setPositiveButton(
                getString(R.string.add)
            ) { d: DialogInterface?, which: Int ->
                viewModel.setEmail(editText.getText().toString())
            }
            // The empty listener only supplies the button; the dialog dismisses itself on click.
            dialog.setNegativeButton(R.string.cancel) { d: DialogInterface?, which: Int -> }
            dialog.create().show()
        } else {
            AlertDialog.Builder(activity)
                .setTitle(R.string.no_wallet)
                .setMessage(getString(R.string.no_wallet_message))
                .setNegativeButton(
                    R.string.ok
                ) { dialog: DialogInterface?, which: Int -> }.show()
        }
    }

    /**
     * Updates the view for the error case.
     */
    private fun updateStateError() {
        (requireActivity() as BaseActivity).closeProgressDialog()
        // Only the title changes; balance and hub texts keep whatever they showed before.
        binding!!.titleText.setText(R.string.active_passes_nfc_error)
    }

    /**
     * Shows UI for no passes.
     */
    private fun showEmptyState() {
        // updateUI later replaces this title text but never resets the gray color set on the next
        // line.
        binding!!.titleText.setText(R.string.active_passes_empty)
        binding!!.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.darkgray))
    }
}
