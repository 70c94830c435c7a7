package app.alerts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import com.prinovik.databinding.FragmentAlertDetailBinding

/**
 * One service alert in full: its header and description, passed as the arguments "alertHeader"
 * and "alertMessage" by the alerts list.
 */
class AlertDetailFragment : BaseFragment() {

    private var binding: FragmentAlertDetailBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAlertDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.alertHeader.text = arguments?.getString("alertHeader")
        binding.alertDescription.text = arguments?.getString("alertMessage")
        binding.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
