/*
 * Builds a wallet-setup screen where the user types a wallet id that is checked and then passed to
 * WalletViewModel to create the wallet. onCreateView binds the views, onCreate gets the view model
 * and may prefetch a fare code, and onViewCreated wires the observers and the button. A tap sets
 * LocalCache.isWalletCreate and fetches a fare code again; creation starts only when a fetched
 * fare code id matches the cached one. A create or update result shows a dialog that leads to
 * navigateToHome, which may load the stored wallet before opening GFHomeActivity.
 */
package app.wallet.ui2

import fonts.FontUtils
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.ConnectivityActivity as MVVMBaseActivity
import app.util2.AppUtils2
import app.wallet5.WalletViewModel
import app.alerts.AlertsBinding
import app.util2.AppUtils
import com.zentalio.bellevile.R
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBindings
import com.prinovik.talvevex.ui.GFHomeActivity
import com.prinovik.welsario.WelsaRioActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class WalletSetupFragment : BaseFragment() {

    /**
     * Assigned in onCreate, which runs before onViewCreated and before any click can reach
     * walletClick.
     */
    lateinit var viewModel: WalletViewModel
    /**
     * Set only when every child view is found and cleared in onDestroyView, so each binding!!
     * below assumes the view currently exists.
     */
    var binding: AlertsBinding? = null
    /**
     * Non-null shows the form at once; null sends the screen through fetchWalletIds and
     * checkWalletLimit. The confirmation dialog resets it to null.
     */
    private var createType: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.wallet_setup, container, false)
        // Look up the required child views; a missing one is reported by its resource name
        var id = 2131362076
        val button = ViewBindings.findChildViewById<Button>(view, 2131362076)
        if (button != null) {
            id = 2131362110
            if (ViewBindings.findChildViewById<TextView>(view, 2131362110) != null) {
                id = 2131362111
                val description = ViewBindings.findChildViewById<TextView>(view, 2131362111)
                if (description != null) {
                    id = 2131362113
                    if (ViewBindings.findChildViewById<EditText>(view, 2131362113) != null) {
                        id = 2131362250
                        val title = ViewBindings.findChildViewById<TextView>(view, 2131362250)
                        if (title != null) {
                            id = 2131362426
                            val emailInput = ViewBindings.findChildViewById<EditText>(view, 2131362426)
                            if (emailInput != null) {
                                id = 2131362425
                                if (ViewBindings.findChildViewById<TextView>(view, 2131362425) != null) {
                                    id = 2131362909
                                    val layout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362909)
                                    if (layout != null) {
                                        id = 2131362912
                                        val messageView = ViewBindings.findChildViewById<TextView>(view, 2131362912)
                                        if (messageView != null) {
                                            // The layout root must be a ScrollView, otherwise this
                                            // cast throws.
                                            val root = view as ScrollView
                                            binding = AlertsBinding(
                                                root, button, description, title, emailInput, layout, messageView
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id still names the view that was missing.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the views of the destroyed layout; any binding!! reached after this throws.
        binding = null
    }

    /**
     * The host must be a BaseActivity because its sessionManager serves as the ViewModel factory.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModel
        viewModel = ViewModelProvider(
            viewModelStore,
            (activity as BaseActivity).sessionManager,
            defaultViewModelCreationExtras
        )[WalletViewModel::class.java]

        // When LocalCache.isWalletCreate is false, the answer to this prefetch only caches a fare
        // code id for the first tap to match against.
        if (AppUtils2.isNetworkAvailable(context)) {
            viewModel.fetchNextFareCode()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (activity is WelsaRioActivity) {
            // createType is only read when hosted by WelsaRioActivity. It stays null
            // otherwise, which selects the wallet-limit path below.
            createType = requireActivity().intent.getStringExtra("create_type")
        }

        // Typefaces come from asset paths; binding!! is safe to dereference here because
        // onCreateView has just set it.
        val fontAwesome = FontUtils.getTypeface(requireActivity(), "fonts/fontawesome-webfont.ttf")
        FontUtils.setTypeface(binding!!.layout, fontAwesome)
        val montserratLight = FontUtils.getTypeface(requireActivity(), "fonts/Montserrat-Regular_0.ttf")
        FontUtils.setTypeface(binding!!.title, montserratLight)
        FontUtils.setTypeface(binding!!.button, montserratLight)

        binding!!.description.text = resources.getString(R.string.wallet_setup_info)

        val robotoLight = FontUtils.getTypeface(requireActivity(), "fonts/OpenSans-Regular_0.ttf")
        FontUtils.setTypeface(binding!!.description, robotoLight)

        // Observe API call
        viewModel.walletIdsResult.observe(viewLifecycleOwner) {
            // The emitted value is not read; any emission shows either the limit dialog or the
            // form.
            checkWalletLimit()
        }

        // Both filters apply in order: spaces go through spaceFilter and the text is cut to 24
        // characters, so a 30-character paste keeps the first 24.
        binding!!.emailInput.filters = arrayOf<InputFilter>(
            AppUtils2.spaceFilter, InputFilter.LengthFilter(24)
        )
        binding!!.button.setOnClickListener(::walletClick)

        // repeatOnLifecycle stops collecting when the fragment's lifecycle drops below STARTED and
        // restarts when it is STARTED again; collectLatest abandons work on an older value when a
        // newer one arrives.
        lifecycle.coroutineScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.createWalletFlow.let { flow ->
                    launch {
                        flow.collectLatest { result ->
                            if (result != null) {
                                when (result) {
                                    is DataResult.Loading -> {
                                        showLoading()
                                    }

                                    is DataResult.Success -> {
                                        // The createWalletResult observer shows the result.
                                        hideLoading()
                                    }

                                    is DataResult.Error -> {
                                        hideLoading()
                                        // The error text from the result is passed on together
                                        // with the fixed create-wallet code and description.
                                        functionalityError(
                                            activity,
                                            ErrorConstants.CREATE_WALLET_ERROR_CODE,
                                            ErrorConstants.CREATE_WALLET_ERROR_DESCRIPTION,
                                            result.message
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Observe creating wallet result: the wallet is ready
        viewModel.createWalletResult.observe(viewLifecycleOwner) {
            // The argument is always true, so every emission shows the confirmation dialog and
            // ignores the value itself.
            handleResult(true)
        }

        viewModel.updateWalletResult.observe(viewLifecycleOwner) {
            handleResult(true)
        }

        viewModel.nextFareCodeResult.observe(viewLifecycleOwner) { result ->
            // Until the user taps the button, an answer only records the fare code id.
            if (!LocalCache.isWalletCreate) { LocalCache.fareCodeId = result?.fareCodeId?.toString(); return@observe }
            // Example: the prefetch cached "5", then a tap fetches id 7. "7" does not match "5",
            // so "7" is cached and another fetch runs; an answer of 7 then matches and the wallet
            // is created. The string comparison ignores case. result!! throws if a null arrives
            // while isWalletCreate is true.
            if (result!!.fareCodeId.toString().equals(LocalCache.fareCodeId, ignoreCase = true)) {
                viewModel.createWallet(binding!!.emailInput.text.toString())
                // Resetting the flag makes later fare-code answers only record their id again.
                LocalCache.isWalletCreate = false
            } else {
                // Keep this fare code id; the next answer carrying the same id creates the wallet.
                LocalCache.fareCodeId = result.fareCodeId.toString()
                // Each mismatch makes one more request, so the cycle keeps going until two answers
                // in a row carry the same id.
                viewModel.fetchNextFareCode()
            }
        }

        // If the host reports no connection, neither the wallet-id fetch nor the form is shown.
        if ((activity as MVVMBaseActivity).ensureConnected()) {
            (activity as BaseActivity).authViewModel.reset()
            if (createType == null) {
                // The stored "email" preference is used as the key for the wallet-id lookup.
                viewModel.fetchWalletIds(AppUtils2.getPreferenceString(requireContext(), "email"))
            } else {
                binding!!.layout.visibility = View.VISIBLE
            }
        }

        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading!!) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        }
        // successEvent carries this view model's errors.
        viewModel.successEvent.observe(viewLifecycleOwner) { message ->
            functionalityError(
                activity,
                ErrorConstants.CREATE_WALLET_ERROR_CODE,
                ErrorConstants.CREATE_WALLET_ERROR_DESCRIPTION,
                message?.toString()
            )
        }
    }

    /**
     * Does nothing if validation fails or the device is offline. Otherwise it shows the loader and
     * fetches a fare code; the nextFareCodeResult observer makes the actual createWallet call.
     */
    private fun walletClick(view: View) {
        if (validateData()) {
            AppUtils2.hideKeyboard(activity)
            if (AppUtils2.isNetworkAvailable(context)) {
                LocalCache.isWalletCreate = true
                showLoadingDialog()
                viewModel.fetchNextFareCode()
            }
        }
    }

    private fun validateData(): Boolean {
        // Only the level is used and the message is dropped; an ERROR level moves focus back to
        // the input.
        val (level, _) = DataValidation.validateWalletId(
            AppUtils.getStringFromET(binding!!.emailInput)
        )
        if (level == DataValidation.ERROR) {
            binding!!.emailInput.requestFocus()
            return false
        }
        return true
    }

    /**
     * With true, a dialog that cannot be cancelled is shown; its OK button clears createType
     * before navigating home.
     */
    private fun handleResult(apiCall: Boolean) {
        if (apiCall) {
            val alertDialog: AlertDialog = AlertDialog.Builder(activity)
                .setMessage(resources.getString(R.string.sign_up_activated_email))
                .setPositiveButton(
                    resources.getString(R.string.ok)
                ) { dialog, _ ->
                    dialog.cancel()
                    createType = null
                    navigateToHome()
                }
                .setCancelable(false)
                .create()
            alertDialog.show()
        } else {
            LocalCache.fareCodeId = viewModel.nextFareCodeResult.value!!.fareCodeId.toString()
            viewModel.createWallet(requireActivity().intent.getStringExtra(AppConstants.KEY_EMAIL))
        }
    }

    private fun checkWalletLimit() {
        val context: Context = requireActivity()
        // The SharedPreferences instance is created once and stored in AppUtils2, so later calls
        // reuse it.
        var prefs = AppUtils2.zentalioPreferences
        if (prefs == null) {
            prefs = context.getSharedPreferences("Zentalio", Context.MODE_PRIVATE)
            AppUtils2.zentalioPreferences = prefs
        }
        // A missing key counts as false, so the blocking dialog is shown and OK leads home.
        if (!prefs.getBoolean("canCreateMoreWallets ", false)) {
            AlertDialog.Builder(requireActivity()).setTitle(resources.getString(R.string.create))
                .setMessage(resources.getString(R.string.create_wallet_error))
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                    navigateToHome()
                }
                .setCancelable(false)
                .create().show()
        } else {
            binding!!.layout.visibility = View.VISIBLE
        }
    }

    private fun navigateToHome() {
        val homeIntent = Intent(activity, GFHomeActivity::class.java)
        // CLEAR_TOP removes activities above an existing GFHomeActivity instance instead of
        // stacking a new one on top of them.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val existWalletId = AppUtils2.getPreferenceString(requireContext(), "walletId")
        // "No_Data_Assigned" marks that no wallet id is stored, compared without case; in that
        // case the app opens home at once without loading a wallet.
        if (!existWalletId.equals("No_Data_Assigned", ignoreCase = true)) {
            viewModel.fetchWalletById(AppUtils2.getPreferenceString(requireContext(), "walletId"))
            // Navigation waits for the selected-wallet result; each call to navigateToHome adds
            // another observer here.
            viewModel.selectedWalletResult.observe(viewLifecycleOwner) {
                startActivity(homeIntent)
                activity?.finish()
            }
        } else {
            startActivity(homeIntent)
            activity?.finish()
        }
    }
    /**
     * Both helpers cast the host to BaseActivity and use its progress dialog.
     */
    private fun showLoading() = (activity as BaseActivity).showProgressDialog()

    private fun hideLoading() = (activity as BaseActivity).dismissProgress(false)

    /**
     * These aliases make the loading-state observer and the create flow drive the same progress
     * dialog.
     */
    private fun showLoadingDialog() = showLoading()

    private fun hideLoadingDialog() = hideLoading()
}
