/*
 * Shows a searchable, paged list of stops and opens a detail screen for the one tapped.
 * onCreateView inflates the binding. onViewCreated sets the header, the search listener, the
 * adapter and the view-model observers. onDestroyView restores the header, detaches the adapter
 * and drops the binding. A tap goes from the adapter's click lambda into onStopSelected, which
 * either pushes StopDetailsFragment or shows an error dialog. The progress bar is driven both by
 * the view model's loading state and by the adapter's refresh load state.
 */
package app.stops.ui

import androidx.core.content.ContextCompat as ContextCompatHelper
import stoplist.ProductListAdapter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity
import app.base.BaseFragment
import app.routes.ui.SpacingDecoration
import app.routes.ui.StopDetailsFragment
import app.trip.address.HostActivity
import app.util2.AppUtils2
import app.wallet3.FragmentStopsBinding
import async.SearchRepository
import com.prinovik.R
import com.prinovik.routes.model.Stop
import com.prinovik.talvevex.ui.GFHomeActivity
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StopsFragment : BaseFragment(),
    StopsFragmentCallbacks {
    lateinit var viewModel: SearchRepository
    private lateinit var stopsPagingAdapter: ProductListAdapter
    private var binding: FragmentStopsBinding? = null
    /**
     * This only continues when a network is available; the tapped item is cast to Stop and passed
     * under the INTENT_DATA key for the detail fragment.
     */
    override fun onStopSelected(any: Any) {
        if (AppUtils2.isNetworkAvailable(this)) {
            val bundle = Bundle()
            val stop = any as Stop
            bundle.putParcelable("INTENT_DATA", stop)
            Log.d("DAta", stop.toString())
            val fragment : Fragment = StopDetailsFragment()
            fragment.arguments = bundle
            val fragmentManager: FragmentManager = requireActivity().supportFragmentManager
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            // Adding rather than replacing keeps this fragment underneath, and the back-stack
            // entry named Stop lets Back pop the detail screen and return here.
            transaction.add(R.id.fragment_content, fragment)
            transaction.addToBackStack("Stop")
            transaction.commit()
        } else {
            (activity as GFHomeActivity).showErrorDialog()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentStopsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The header goes back to an empty title with the tap icon, and the adapter is cleared before
     * the binding is nulled so the RecyclerView no longer holds it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val activity = activity as GFHomeActivity?
        val activityHeader: Drawable = ContextCompatHelper.getDrawable(requireContext(), R.drawable.ic_tap_black_24dp)!!
        activity!!.setHeaderInfo("", activityHeader)
        binding!!.recyclerView.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as HostActivity?)?.let {
            (it as GFHomeActivity).hideSyncLabel()
        }
        val colorDrawable = ColorDrawable(ContextCompatHelper.getColor(requireContext(), R.color.colorPrimaryDrawable_New))
        val activity = activity as GFHomeActivity?
        val str = getString(R.string.title_select_stops)
        activity!!.setHeaderInfo(str, colorDrawable)
        // The view model is scoped to this fragment and built with the activity's sessionManager
        // as factory, so the same instance is returned when the view is recreated.
        viewModel = ViewModelProvider(this@StopsFragment, (getActivity() as BaseActivity).sessionManager).get(SearchRepository::class.java)
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.searchView.clearFocus()
        binding!!.searchView.setOnQueryTextListener(
            StopSearchListener(
                this@StopsFragment
            )
        )
        stopsPagingAdapter = ProductListAdapter { stopItem: Any -> onStopSelected(stopItem)}
        binding!!.recyclerView.adapter = stopsPagingAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        binding!!.recyclerView.layoutManager = linearLayoutManager
        val spacesItemDecoration = SpacingDecoration(4)
        binding!!.recyclerView.addItemDecoration(spacesItemDecoration)

        // Observers are bound to viewLifecycleOwner, so they stop with the view and are not
        // registered twice when it is recreated.
        viewModel.getLoadingState()!!.observe(viewLifecycleOwner) { aBoolean: Boolean ->
            if (aBoolean) {
                binding!!.progressBar.visibility = View.VISIBLE
            } else {
                binding!!.progressBar.visibility = View.GONE
            }
        }

        // Every success event shows the same fixed alert; the emitted string is not used.
        viewModel.getSuccessEvent()!!.observe(viewLifecycleOwner) { s: String? ->
            (context as BaseActivity?)!!.showAlert(getString(R.string.successful),
                getString(R.string.please_login_to_continue), false)
        }
        // Submission is tied to the view lifecycle, so paging work stops with the view.
        viewModel.n.observe(viewLifecycleOwner) {
            // A newer value replaces the paging data still being collected.
            @Suppress("UNCHECKED_CAST")
            stopsPagingAdapter.submitData(viewLifecycleOwner.lifecycle, it as PagingData<Stop>)
        }
        // Collection restarts each time the fragment reaches STARTED and is cancelled below it.
        // This block also sets the progress bar, so whichever source emits last decides its
        // visibility.
        lifecycle.coroutineScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                stopsPagingAdapter.loadStateFlow.collectLatest { loadStates: CombinedLoadStates ->
                    binding!!.progressBar.visibility =
                        if (loadStates.refresh is LoadState.Loading) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
