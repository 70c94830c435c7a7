/*
 * Shows two route lists, search results and favorites, each in its own RouteSectionBinding
 * section, plus a progress bar and a search view. onCreateView finds those views by id into a
 * BindingHolder. onViewCreated then gets RouteSearchViewModel, starts loadFavoriteRoutes when the
 * network is up, wires the search box to viewModel.search and attaches four RouteObserver
 * instances to the model's LiveData. Tapping a route swaps in RouteFavoritesFragment with that
 * route as its argument.
 */
package app.routes.ui

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.base.BaseFragment
import app.binding.BindingHolder
import com.prinovik.databinding.RouteSectionBinding
import app.prinovik.R
import app.routes.RouteSearchViewModel
import app.routes.ui.adapter.BindListener
import app.trip.address.HostActivity
import androidx.core.content.ContextCompat as ContextCompatHelper
import app.util2.AppUtils2
import app.util2.AppViewModelFactory
import androidx.viewbinding.ViewBindings
import androidx.lifecycle.ViewModelProvider
import com.prinovik.routes.model.Route
import com.prinovik.talvevex.ui.GFHomeActivity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

public class RoutesFragment : BaseFragment(), BindListener {
  /**
   * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
   */
  public lateinit var viewModel: RouteSearchViewModel

  /**
   * Layout holds the search-results section, text the favorites section, list the ProgressBar and
   * search the SearchView; it is non-null only between onCreateView and onDestroyView.
   */
  public var binding: BindingHolder? = null

  /**
   * Reached through BindListener; the SavedCardsAdapter instances are given this fragment. The
   * argument must be a Route, or the cast throws.
   */
  public override fun showRouteDetails(any: Any) {
    val bundle: Bundle = Bundle()
    bundle.putParcelable("INTENT_DATA", any as Route)
    val fragment: RouteFavoritesFragment = RouteFavoritesFragment()
    fragment.setArguments(bundle)
    // Because the replace is added to the back stack, Back brings this fragment back and recreates
    // its view, which reruns onViewCreated and reloads favorites.
    requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,
        fragment).addToBackStack("Route").commit()
  }

  /**
   * True hides the results section's text and false shows it.
   */
  public fun setEmptyVisible(isEmpty: Boolean) {
    if (isEmpty) {
      ((binding!!.layout as RouteSectionBinding).text as TextView).setVisibility(View.GONE)
    }
    else {
      ((binding!!.layout as RouteSectionBinding).text as TextView).setVisibility(View.VISIBLE)
    }
  }

  public override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // Each required child is checked in turn, and the first one found missing ends the chain.
    val view = inflater.inflate(2131558503, container, false)
    // id of the first required child that could not be found
    var missingId = 2131361905
    val resultsView = ViewBindings.findChildViewById<View>(view, 2131361905)
    if (resultsView != null) {
      val resultsBinding = RouteSectionBinding.bind(resultsView)
      val favoritesView = ViewBindings.findChildViewById<View>(view, 2131362203)
      if (favoritesView != null) {
        val favoritesBinding = RouteSectionBinding.bind(favoritesView)
        val progressBar = ViewBindings.findChildViewById<View>(view, 2131362570) as ProgressBar?
        if (progressBar != null) {
          // The RecyclerView and NestedScrollView are only checked for presence; they are not kept
          // in the binding.
          if (ViewBindings.findChildViewById<View>(view, 2131362598) as RecyclerView? != null) {
            if (ViewBindings.findChildViewById<View>(view, 2131362627) as NestedScrollView? != null) {
              val searchView = ViewBindings.findChildViewById<View>(view, 2131362670) as SearchView?
              if (searchView != null) {
                // The root must be a RelativeLayout, or this cast throws ClassCastException.
                val root = view as RelativeLayout
                val binding = BindingHolder(1)
                binding.layout = resultsBinding
                binding.text = favoritesBinding
                binding.list = progressBar
                binding.search = searchView
                this.binding = binding
                return root
              }
              missingId = 2131362670
            }
            else {
              missingId = 2131362627
            }
          }
          else {
            missingId = 2131362598
          }
        }
        else {
          missingId = 2131362570
        }
      }
      else {
        missingId = 2131362203
      }
    }
    // Reached only when a child is missing. For example, if only the SearchView is absent,
    // missingId holds its id and the message reports that id's resource name.
    throw NullPointerException(
        "Missing required view with ID: " + view.getResources().getResourceName(missingId))
  }

  public override fun onDestroyView() {
    super.onDestroyView()
    // Resets the activity header to an empty title with a fixed drawable, replacing the header set
    // in onViewCreated. The activity must be a GFHomeActivity.
    val activity: GFHomeActivity = getActivity() as GFHomeActivity
    val drawable: Drawable = ContextCompatHelper.getDrawable(requireContext(), 2131230914)!!
    activity.setHeaderInfo("", drawable)
    // From here on, any binding!! throws NullPointerException until onCreateView runs again.
    binding = null
  }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A null activity skips hiding the sync label, but the header call below casts it again
    // without a null check.
    val mActivity: HostActivity? = getActivity() as HostActivity?
    if (mActivity != null) {
      (mActivity as GFHomeActivity).hideSyncLabel()
    }
    val color: Int = ContextCompatHelper.getColor(requireContext(), 2131100451)
    val drawable: Drawable = ColorDrawable(color)
    (getActivity() as GFHomeActivity).setHeaderInfo(getString(2131886754),
        drawable)
    // The activity's sessionManager serves as the factory. The model is stored in this fragment's
    // viewModelStore, so it outlives configuration changes but not the fragment itself.
    val sessionManager: AppViewModelFactory = (getActivity() as BaseActivity).sessionManager
    val factory: ViewModelProvider = ViewModelProvider(this.viewModelStore,sessionManager,
        defaultViewModelCreationExtras)
    val modelClass = RouteSearchViewModel::class
    val className: String = modelClass.qualifiedName
        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
    // same key the default ViewModelProvider lookup uses
    viewModel = factory.get(
        "androidx.lifecycle.ViewModelProvider.DefaultKey:" + className, modelClass.java) as RouteSearchViewModel
    // Offline, nothing is loaded and the activity shows its error dialog instead.
    if (AppUtils2.isNetworkAvailable(this)) {
      val model = viewModel
      // Loading is set to true before the coroutine starts, so the loading observer registered
      // below sees true at once. A failure in loadFavoriteRoutes posts its message to errors, or
      // an empty string if there is none, and RouteObserver turns that into an alert.
      model.loading.value = true
      model.viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
        model.errors.postValue(throwable.message.orEmpty())
      }) {
        model.loadFavoriteRoutes()
      }
    }
    else {
      (getActivity() as GFHomeActivity).showErrorDialog()
    }
    ((binding!!.text as RouteSectionBinding).search as TextView).setText(getString(2131886389))
    ((binding!!.text as RouteSectionBinding).text as TextView).setText(getString(2131886628))
    ((binding!!.layout as RouteSectionBinding).search as TextView).setText(getString(2131886159))
    ((binding!!.layout as RouteSectionBinding).text as TextView).setText(getString(2131886634))
    ((binding!!.layout as RouteSectionBinding).list as RecyclerView).setHasFixedSize(true)
    ((binding!!.text as RouteSectionBinding).list as RecyclerView).setNestedScrollingEnabled(true)
    // Favorites start hidden; RouteObserver mode 1 shows them once a non-empty list arrives.
    AppUtils2.setVisible((binding!!.text as RouteSectionBinding).layout as LinearLayout, false)
    // Each RecyclerView gets its own LayoutManager, since one instance cannot be attached to two
    // lists.
    val searchLayoutManager: LinearLayoutManager = LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false)
    ((binding!!.text as RouteSectionBinding).list as RecyclerView).setLayoutManager(searchLayoutManager)
    val favoriteLayoutManager: LinearLayoutManager = LinearLayoutManager(getContext(),
        LinearLayoutManager.VERTICAL, false)
    ((binding!!.layout as RouteSectionBinding).list as RecyclerView).setLayoutManager(
        favoriteLayoutManager)
    (binding!!.search as SearchView).setQueryHint(getString(2131886765))
    (binding!!.search as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      // A submit repeats the search already run by the last text change.
      public override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.search(query)
        return true
      }

      // Every keystroke triggers a search; returning true marks the event as handled.
      public override fun onQueryTextChange(newText: String): Boolean {
        viewModel.search(newText)
        return true
      }
    })
    // Hides the results text until the first search emission decides it.
    setEmptyVisible(true)
    // The mode numbers must match RouteObserver's branches. The view lifecycle owner stops
    // delivery once the view is destroyed.
    viewModel.searchResults.observe(getViewLifecycleOwner(), Observer(RouteObserver(this, 0)))
    viewModel.favoriteResults.observe(getViewLifecycleOwner(), Observer(RouteObserver(this, 1)))
    viewModel.loading.observe(getViewLifecycleOwner(), Observer(RouteObserver(this, 2)))
    viewModel.errors.observe(getViewLifecycleOwner(), Observer(RouteObserver(this, 3)))
    ((binding!!.layout as RouteSectionBinding).list as RecyclerView).addItemDecoration(
        SpacingDecoration(1))
  }
}
