package app.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.ui.settings.ChangeEmailViewModel
import app.zentalio.handlers.ClickHandler
import app.zentalio.handlers.ResponseCallback

/**
 * Dialog to change the account's email: the current password confirms the new address
 * (ClickHandler kind 0 checks and submits); the results arrive through ResponseCallback.
 */
class ChangeEmailFragment : DialogFragment() {

    var binding: ChangeEmailDialogBinding? = null

    private lateinit var emailViewModel: ChangeEmailViewModel

    fun viewModel(): ChangeEmailViewModel = emailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = (activity as BaseActivity).viewModelFactory
        emailViewModel = ViewModelProvider(viewModelStore, factory, defaultViewModelCreationExtras)[ChangeEmailViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangeEmailDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.button.setOnClickListener(ClickHandler(this, 0))
        binding!!.cancelButton.setOnClickListener(ClickHandler(this, 14))
        // Kinds of ResponseCallback: 0 the change result, 2 the loading state, 3 an error message.
        emailViewModel.successEvent.observe(viewLifecycleOwner, Observer { ResponseCallback(this, 0).invoke(it) })
        emailViewModel.loadingState.observe(viewLifecycleOwner, Observer { ResponseCallback(this, 2).invoke(it) })
        emailViewModel.errorEvent.observe(viewLifecycleOwner, Observer { ResponseCallback(this, 3).invoke(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
