/*
 * Shows the signed-in user's wallets in a list, plus a button for adding a wallet, using two view
 * models. onViewCreated binds the layout and gets both view models through the host activity's
 * session manager. It then sends each LiveData (loading, errors, wallets, next fare code, wallet
 * update, banner, connectivity) to a WelsaRioObserver chosen by index, or to DispatchCallback.
 * onResume asks again for the wallets and the next fare code, so fresh results arrive every time
 * the screen returns. binding is non-null only while the view exists, and the observers follow
 * viewLifecycleOwner.
 */
package welsario.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.WalletListAdapter
import app.base.BaseActivity
import app.base.BaseFragment
import app.purchase.DispatchCallback
import app.alerts.AlertsBinding
import app.zentalio.handlers.ClickHandler
import app.util2.AppUtils2
import app.util2.ConnectivityLiveData
import app.util2.WalletUtils
import app.wallet5.WalletViewModel
import app.wallets.WalletsViewModel

class WelsaRioFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated, which runs before onResume reads it.
     */
    lateinit var viewModel: WalletsViewModel
    lateinit var welsaRioViewModel: WalletViewModel
    /**
     * Cleared in onDestroyView so the fragment stops holding the destroyed view hierarchy.
     */
    var binding: AlertsBinding? = null
    /**
     * The button is shown and enabled only when WalletUtils allows more wallets, and is otherwise
     * hidden. The connectivity observer calls this again when the device reconnects, which
     * re-enables a button that was disabled while offline.
     */
    fun updateButtonState() {
        val canCreateNewWallet = WalletUtils.canCreateMoreWallets(requireContext())
        if (canCreateNewWallet) {
            binding!!.button.visibility = View.VISIBLE
            binding!!.button.isEnabled = true

        } else {
            binding!!.button.visibility = View.GONE
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558520, container, false)
        binding = AlertsBinding.bind(view)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers and callbacks dereference binding with !!, so nothing may reach them after
        // this point.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This request uses the email saved in stored strings.
        viewModel.fetchWallets(AppUtils2.getStoredString(context, "email"))
        welsaRioViewModel.fetchNextFareCode()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = AlertsBinding.bind(view)

        // Both view models are scoped to this fragment and use the activity's session manager as
        // factory. The cast throws if the host is not a BaseActivity.
        viewModel = ViewModelProvider(this, (requireActivity() as BaseActivity).sessionManager)[WalletsViewModel::class.java]
        welsaRioViewModel = ViewModelProvider(this, (requireActivity() as BaseActivity).sessionManager)[WalletViewModel::class.java]

        // Indices 0 and 1 share one branch, so loading from either view model drives the same
        // progress dialog.
        viewModel.loadingState.observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 0)))
        welsaRioViewModel.loadingState.observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 1)))
        welsaRioViewModel.errorMessage.observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 2)))

        val adapter = WalletListAdapter(requireContext())

        binding!!.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            // use the adapter
            this.adapter = adapter
        }

        // Item taps reach index 3, which opens tickets or shows a wallet dialog.
        adapter.onItemClick = WelsaRioObserver(this, 3)

        // The list starts empty until walletsResult delivers data.
        adapter.submitList(
            emptyList()
        )

        viewModel.walletsResult.observe(viewLifecycleOwner, Observer<Any?>(DispatchCallback(15, adapter, this)))
        welsaRioViewModel.nextFareCodeResult.observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 4)))
        welsaRioViewModel.updateWalletResult.observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 5)))

        // Sets the button state before the first connectivity value arrives.
        updateButtonState()

        binding!!.button.setOnClickListener(ClickHandler(this, 20))
        viewModel.bannerState.observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 6)))
        // Index 7 falls into the observer's else branch, which handles connectivity.
        ConnectivityLiveData(requireContext()).observe(viewLifecycleOwner, Observer<Any?>(WelsaRioObserver(this, 7)))

    }
}
