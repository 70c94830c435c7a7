package app.zentalio.handlers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.base.BaseActivity
import app.databinding.FragmentChangeEmailBinding
import app.purchase.LiveDataObserver
import app.ui.settings.ChangeEmailViewModel

/**
 * The change-email screen of the settings: the new email and the current password go to the
 * backend through ClickHandler kind 0; kind 18 closes the screen. ResponseCallback shows the
 * outcome (a successful change stores the new email and then signs out).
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
        // ResponseCallback kinds: 0 the change result, 1 the session response, 2 loading, 3 an error
        // message.
        viewModel.changeResult.observe(viewLifecycleOwner, LiveDataObserver(1, ResponseCallback(this, 0)))
        (activity as BaseActivity).authViewModel.sessionEvent.observe(viewLifecycleOwner, LiveDataObserver(1, ResponseCallback(this, 1)))
        viewModel.loadingState.observe(viewLifecycleOwner, LiveDataObserver(1, ResponseCallback(this, 2)))
        viewModel.errorEvent.observe(viewLifecycleOwner, LiveDataObserver(1, ResponseCallback(this, 3)))
    }
}
