/*
 * Shows one route: its name, a favourite icon picked from the route's flag, and a list that first
 * holds the route's patterns and, once a pattern is tapped, that pattern's stops. The view model
 * loads both lists, and the fragment observes its LiveData, swapping a new PatternHolder into the
 * one RecyclerView on each emission: mode 0 for patterns, mode 2 for stops. A progress bar follows
 * the loading value and a toast shows each error message. Tapped rows come back through
 * showStopDetails.
 */
package app.routes.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.purchase.ClickHandler
import app.routes.adapter.BindListener
import app.routes.adapter.PatternHolder
import com.prinovik.R
import com.prinovik.routes.model.Route
import com.prinovik.routes.model.RoutePatterns
import com.prinovik.routes.model.Stop

/**
 * A route's details (argument INTENT_DATA, the Route): its name and favourite toggle
 * (ClickHandler kind 5), its patterns; a chosen pattern lists its stops, and a chosen stop opens
 * StopDetailsFragment.
 */
class RouteFavoritesFragment : BaseFragment(), BindListener {

    /**
     * Set only between onCreateView and onDestroyView; the observers read it with ?. so an update
     * that arrives without a view does nothing.
     */
    var binding: FragmentRouteFavoritesBinding? = null

    private lateinit var viewModel: RouteFavoritesViewModel

    fun routesViewModel(): RouteFavoritesViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its lists outlive a re-created view, as
        // when the user comes back from StopDetailsFragment.
        viewModel = ViewModelProvider(this)[RouteFavoritesViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRouteFavoritesBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The route argument is required; a missing one throws here.
        val route = requireArguments().getParcelable<Route>("INTENT_DATA")!!
        val views = binding!!
        views.routeName.text = route.fullName
        views.favoriteIcon.setImageDrawable(
            ContextCompat.getDrawable(requireContext(), if (route.isAddedInFavorite) R.drawable.fav else R.drawable.unfav)
        )
        views.favoriteIcon.setOnClickListener(ClickHandler(5, route, this))
        views.routePatterns.layoutManager = LinearLayoutManager(requireContext())

        // Both lists share one RecyclerView, so whichever of patterns or stops emits last is the
        // one shown.
        viewModel.patterns.observe(viewLifecycleOwner) { binding?.routePatterns?.adapter = PatternHolder(it, this, 0) }
        viewModel.stops.observe(viewLifecycleOwner) { binding?.routePatterns?.adapter = PatternHolder(it, this, 2) }
        viewModel.loading.observe(viewLifecycleOwner) { binding?.progressBar?.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.error.observe(viewLifecycleOwner) { message ->
            if (message != null) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
        }
        // Runs each time the view is made, so coming back from the back stack fetches the patterns
        // again; a null id is sent as an empty string.
        viewModel.loadPatterns(route.id.orEmpty())
    }

    /** A chosen pattern lists its stops; a chosen stop opens its details in the same container. */
    override fun showStopDetails(any: Any) {
        if (any is RoutePatterns) {
            // Only the list changes: this fragment stays on screen, and the stops observer puts
            // the stops in place of the patterns.
            viewModel.loadStops(any.id.orEmpty())
        } else {
            val stopDetails = StopDetailsFragment()
            // Any row that is not a pattern must be a Stop, as mode 2 rows are; another type
            // throws ClassCastException.
            stopDetails.arguments = Bundle().apply { putParcelable("INTENT_DATA", any as Stop) }
            // id is the id of this fragment's container, so the details take this fragment's
            // place, and the "Route" back stack entry brings the route back on Back.
            requireActivity().supportFragmentManager.beginTransaction()
                .replace(id, stopDetails)
                .addToBackStack("Route")
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
