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

/**
 * Renders the tenant terms of use as HTML in a fragment's text view, taking them from the help
 * text response held by the host BaseActivity. The binding is created in onCreateView and cleared
 * in onDestroyView. The !! reads in onViewCreated therefore rely on running between those two
 * calls.
 */
class TermsOfUseFragment : BaseFragment() {

    private var binding: FragmentTermsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTermsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment stops referencing views that are already destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as HostActivity?)?.let { (it as GFHomeActivity).showSyncLabel() }
        binding!!.text.movementMethod = ScrollingMovementMethod()

        // A null response or null terms yield an empty Spanned instead of a crash. The SDK check
        // picks the two-argument fromHtml, which exists from API N onward.
        val termsText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantTermsOfUse ?: "", Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml((activity as BaseActivity).helpTextResponse?.tenantTermsOfUse ?: "")
        }

        binding!!.text.setText(termsText)
        // Set after the text so links in the rendered HTML can be tapped.
        binding!!.text.movementMethod = LinkMovementMethod.getInstance()
    }
}
