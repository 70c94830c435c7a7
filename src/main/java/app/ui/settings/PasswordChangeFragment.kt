/*
 * Shows a form whose button submits a change and routes four live streams to ResponseHandler by
 * mode: session event 0, error message 1, change result 2 and loading state 3. The view model is
 * created in onCreate, the binding exists only between onCreateView and onDestroyView, and
 * observers are attached in onViewCreated to viewLifecycleOwner, so they stop when the view is
 * destroyed.
 */
package app.ui.settings

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.R
import app.base.BaseActivity
import app.base.BaseFragment
import app.databinding.PasswordChangeLayoutBinding
import app.purchase.LiveDataObserver
import app.zentalio.handlers.ClickHandler
import app.trip.address.HostActivity
import com.prinovik.talvevex.ui.GFHomeActivity

class PasswordChangeFragment : BaseFragment() {
    /**
     * Backing field for binding; null outside the view's lifetime.
     */
    private var _binding: PasswordChangeLayoutBinding? = null
    lateinit var viewModel : ChangeEmailViewModel
    /**
     * Called by ResponseHandler mode 1; the OK button only dismisses the dialog.
     */
    fun showErrorDialog(message: String) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.title_error)
            .setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize ViewModel here
        val factory = (activity as BaseActivity).viewModelFactory
        // Scoped to this fragment's viewModelStore, so it survives recreation of the view; the
        // host must be a BaseActivity or the cast throws.
        viewModel = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)[ChangeEmailViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = PasswordChangeLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }




    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView, for example
     * from a late callback.
     */
    val binding get() = _binding!!

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view is not kept alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HostActivity?)?.let { (it as GFHomeActivity).showSyncLabel() }

        // ClickHandler with mode 2 takes the button's clicks.
        binding.button.setOnClickListener(ClickHandler(this, 2));
        (activity as BaseActivity).authViewModel.sessionEvent.observe(
            viewLifecycleOwner,
            LiveDataObserver(1, ResponseHandler(this, 0))
        )
        // Mode 1 shows each non-null message in an error dialog.
        viewModel.errorEvent.observe(
            viewLifecycleOwner,
            LiveDataObserver(1, ResponseHandler(this, 1))
        )

        // Mode 2 handles the response and, on success, removes this fragment.
        viewModel.changeResult.observe(
            viewLifecycleOwner,
            LiveDataObserver(1, ResponseHandler(this, 2))
        )

        // Mode 3 shows the host's progress dialog on true and dismisses it on false.
        viewModel.loadingState.observe(
            viewLifecycleOwner,
            LiveDataObserver(1, ResponseHandler(this, 3))
        )

    }
}
