package app.zentalio.handlers

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.databinding.FragmentChangeEmailBinding
import app.ui.settings.ChangeEmailViewModel
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.base.model.BaseResponse

/**
 * The change-email screen of the settings: the new email and the current password go to the
 * backend through ClickHandler kind 0; kind 18 closes the screen. A successful change stores the
 * new email.
 */
class ZentalioFragment : DialogFragment() {
    var binding: FragmentChangeEmailBinding? = null
    private lateinit var viewModel: ChangeEmailViewModel

    fun viewModel(): ChangeEmailViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, (activity as BaseActivity).sessionManager)[ChangeEmailViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChangeEmailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.button.setOnClickListener(ClickHandler(this, 0))
        binding!!.closeButton.setOnClickListener(ClickHandler(this, 18))
        viewModel.errorEvent.observe(viewLifecycleOwner, Observer { message ->
            if (message != null) showMessage(getString(R.string.title_error), message)
        })
        viewModel.successEvent.observe(viewLifecycleOwner, Observer { result ->
            val response = result as? BaseResponse ?: return@Observer
            if (response.status.equals("SUCCESS", ignoreCase = true)) {
                AppUtils2.saveZentalioString(requireContext(), "email", binding!!.emailInput.text.toString())
                showMessage(getString(R.string.change_email_title), getString(R.string.email_changed))
                dismiss()
            } else {
                showMessage(getString(R.string.title_error), response.message ?: "")
            }
        })
        viewModel.loadingState.observe(viewLifecycleOwner, Observer { loading ->
            val host = activity as BaseActivity
            if (loading == true) host.showProgressDialog() else host.dismissProgress(false)
        })
    }

    private fun showMessage(title: String, message: String) {
        AlertDialog.Builder(requireActivity())
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
