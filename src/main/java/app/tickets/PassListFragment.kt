/*
 * Shows the wallet's passes in a list, with a button wired to addPass. onCreate fetches the
 * WalletViewModel scoped to the activity, the same instance other fragments of that activity use,
 * before onViewCreated observes its contents. onCreateView binds the layout and keeps passList.
 */
package app.tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.base.BaseFragment
import app.launch.WalletUiLambda
import com.prinovik.R
import com.prinovik.ticketing.models.WalletContents
import databinding.FragmentPassListBinding
import app.wallet4.WalletViewModel

class PassListFragment : BaseFragment() {
    private lateinit var passesViewModel: WalletViewModel
    /**
     * Set in onCreateView; reading it earlier throws because it is lateinit.
     */
    lateinit var passList: ListView
    var binding: FragmentPassListBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isRetained = true
        val activity = activity
        // The activity must be a BaseActivity; its sessionManager serves as the view model
        // factory.
        passesViewModel = ViewModelProvider(
            requireActivity(),
            (activity as BaseActivity).sessionManager
        ).get(WalletViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_pass_list, container, false)
        val v = FragmentPassListBinding.bind(view)
        binding = v
        passList = v.passList
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped because the fragment can outlive its view.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.button.setOnClickListener(View.OnClickListener { addPass() })
        // Observing with viewLifecycleOwner ends delivery when the view is destroyed, not when the
        // fragment is.
        // The wallet's passes fill the list (WalletUiLambda 9: empty message or the pass rows).
        passesViewModel.contents.observe(
            viewLifecycleOwner,
            Observer { WalletUiLambda(this, 9).invoke(it) }
        )
    }

    private fun addPass() {
    }

    private fun onContentsChanged(contents: WalletContents) {
    }
}
