/*
 * Shows the tenant privacy policy as HTML in a fragment's text view. onCreateView inflates the
 * binding, and onViewCreated reads the policy from the host BaseActivity's help text response,
 * renders it and enables link taps. onDestroyView then drops the binding. Every !! access to the
 * binding must stay between onCreateView and onDestroyView.
 */
package app.help

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseActivity
import app.base.BaseFragment
import app.databinding.FragmentTermsBinding
import app.trip.address.HostActivity
import com.prinovik.talvevex.ui.GFHomeActivity

class PrivacyPolicyFragment : BaseFragment(){

    private var binding: FragmentTermsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTermsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference keeps the destroyed view hierarchy from being held while the
        // fragment instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HostActivity?)?.let { (it as GFHomeActivity).showSyncLabel() }
        // Overwritten at the end by LinkMovementMethod, which itself scrolls, so this setting does
        // not last.
        binding!!.text.movementMethod = ScrollingMovementMethod()

        // A missing help response or policy falls back to empty text. API N and above parse with
        // FROM_HTML_MODE_LEGACY; older releases use the one-argument Html.fromHtml.
        val policyText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The host must be a BaseActivity, or this cast throws.
            Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantPrivacyPolicy ?: "", Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantPrivacyPolicy ?: "")
        }

        binding!!.text.setText(policyText)
        binding!!.text.movementMethod = LinkMovementMethod.getInstance()
    }
}
