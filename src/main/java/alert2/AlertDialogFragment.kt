/*
 * Shows an alert fetched from a URL passed in the fragment arguments. The fragment takes
 * AlertViewModel from its activity, inflates and binds the layout, starts the fetch in the view
 * model's scope, and routes the three LiveData values into AlertObserver callbacks that fill the
 * text views or toggle the activity's progress dialog. binding exists only between onCreateView
 * and onDestroyView, and observing with viewLifecycleOwner limits the callbacks to that span of
 * the view.
 */
package alert2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.base.BaseFragment
import alert.AlertViewModel
import com.prinovik.databinding.FragmentAlertDialogBinding
import app.wallet.ui.FunctionObserver
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import result.ErrorResult
import result.SuccessResult
import androidx.viewbinding.ViewBindings

class AlertDialogFragment : BaseFragment() {

  lateinit var viewModel: AlertViewModel
  var binding:FragmentAlertDialogBinding? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The view model is scoped to the activity, so it outlives this fragment and is shared with
    // other fragments of that activity. The factory comes from the session manager, so the host
    // must be a BaseActivity or the cast throws.
    viewModel = ViewModelProvider(
      requireActivity(),
      (activity as BaseActivity).getSessionManager()
    )[AlertViewModel::class.java]
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(2131558496, container, false)
    // missingId holds the ID being checked, so the exception below names the first required child
    // that was not found.
    var missingId = 2131361897
    val titleView = ViewBindings.findChildViewById<TextView>(view, 2131361897) as TextView?
    if (titleView != null) {
      missingId = 2131361899
      val bodyView = ViewBindings.findChildViewById<TextView>(view, 2131361899) as TextView?
      if (bodyView != null) {
        // This cast throws if the inflated root is not a ScrollView.
        val root = view as ScrollView
        binding = FragmentAlertDialogBinding.bind(root)
        return root
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Without arguments no fetch starts, but the observers below are still attached. url is null
    // when the key is absent and is passed on unchanged.
    arguments?.let {
      val url = it.getString("url")
      // Loading is set before the launch and reset after either result branch.
      viewModel.loadingState.setValue(true)

      // Uncaught exceptions from the request are swallowed
      viewModel.viewModelScope.launch(CoroutineExceptionHandler { _, _ -> }) {
        when (val result = viewModel.safeApiCaller.fetchAlerts(url)) {
          is SuccessResult -> {
            viewModel.alertResponse.setValue(result.data)
          }
          is ErrorResult -> {
            viewModel.errorMessage.setValue(viewModel.getErrorMessage(result.exception))
          }
        }
        viewModel.loadingState.setValue(false)
      }
    }

    // The second AlertObserver argument picks its branch: 0 for the response, 1 for the error and
    // 2 for loading.
    viewModel.alertResponse.observe(viewLifecycleOwner, FunctionObserver(3, AlertObserver(this,0)))
    viewModel.errorMessage.observe(viewLifecycleOwner, FunctionObserver(3, AlertObserver(this,1)))
    viewModel.loadingState.observe(viewLifecycleOwner, FunctionObserver(3, AlertObserver(this,2)))

  }

}
