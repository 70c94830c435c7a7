/*
 * Shows pending tickets using the activity-scoped WalletViewModel and a view binding built by
 * hand. It asks the view model for balance and tickets on every resume. The title switches between
 * two strings depending on whether AppHelper.pendingSyncCount is zero, both at view creation and
 * on every pendingWallets emission.
 */
package app.tickets

import app.purchase.ObserverAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BaseFragment
import databinding.TicketFragmentPendingBinding
import app.util2.AppHelper
import androidx.lifecycle.ViewModelProvider
import app.wallet4.WalletViewModel
import androidx.viewbinding.ViewBindings

class TicketFragment2 : BaseFragment() {

    private var binding: TicketFragmentPendingBinding? = null
    lateinit var viewModel: WalletViewModel

    /** Set once onCreate has run for this instance. */
    var isCreated = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("STATE", "Ticket Fragment CREATE State 1")
        isCreated = true
        val activity = requireActivity()
        // The factory is the activity's session manager and the store is the activity's, so the
        // instance outlives this fragment.
        val factory = (this.activity as BaseActivity).sessionManager
        val store = activity.viewModelStore
        val defaultExtras = activity.defaultViewModelCreationExtras
        val helper = ViewModelProvider(store, factory, defaultExtras)
        val kClass = WalletViewModel::class
        // The key follows the default key's format, so it matches the default lookup for this
        // class.
        val key = "androidx.lifecycle.ViewModelProvider.DefaultKey:${requireNotNull(kClass.qualifiedName) {
            "Local and anonymous classes can not be ViewModels"
        }}"
        viewModel = helper.get(key, kClass.java) as WalletViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d("STATE", "Ticket Fragment ON_CREATE_VIEW State 2")
        val rootView = inflater.inflate(2131558485, container, false)
        // viewId tracks the view being checked, so the exception names the first missing required
        // view; the button is checked but not kept in the binding.
        var viewId = 2131362455
        val tvTitle = ViewBindings.findChildViewById<View>(rootView, 2131362455) as TextView?
        if (tvTitle != null) {
            viewId = 2131362581
            val purchaseBtn = ViewBindings.findChildViewById<View>(rootView, 2131362581) as Button?
            if (purchaseBtn != null) {
                viewId = 2131362821
                val recycler = ViewBindings.findChildViewById<View>(rootView, 2131362821) as RecyclerView?
                if (recycler != null) {
                    binding = TicketFragmentPendingBinding(rootView as RelativeLayout, tvTitle, recycler)
                    return rootView
                }
            }
        }
        val missingId = rootView.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding!! reads throw until a new view is created.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Log.d("STATE", "Ticket Fragment ON_RESUME  State 4 ")
        // Runs on each resume, so the first display fetches tickets twice, once in onViewCreated
        // and once here.
        refreshData()
    }

    private fun refreshData() {
        Log.d("STATE", "Ticket Fragment refreshData  State 6 ")
        viewModel.loadAccountBalance()
        viewModel.fetchTickets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d("STATE", "Ticket Fragment ON_VIEW_CREATED  State 3")
        this.viewModel.fetchTickets()
        // The observer ignores the emitted value and rereads pendingSyncCount; the view lifecycle
        // owner stops updates once the view is destroyed.
        this.viewModel.pendingWallets.observe(this.viewLifecycleOwner, ObserverAdapter({
            val pendingCount = AppHelper.pendingSyncCount
            if (pendingCount == 0) {
                (binding!!.tvTitle as TextView).text = getString(2131886640)
            } else {
                (binding!!.tvTitle as TextView).text = getString(2131886641)
            }
        }, 5))
        // Sets the title immediately, without waiting for an emission.
        val pendingCount = AppHelper.pendingSyncCount
        if (pendingCount == 0) {
            (binding!!.tvTitle as TextView).text = getString(2131886640)
        } else {
            (binding!!.tvTitle as TextView).text = getString(2131886641)
        }
    }
}
