package app.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.databinding.FragmentPageBinding
import app.webview.ServiceWebViewClient

/**
 * Shows the web page whose address comes in the "url" argument. ServiceWebViewClient (kind 1)
 * shows the progress while a page loads and the error text when it fails.
 */
class PageFragment : BaseFragment() {
    var binding: FragmentPageBinding? = null

    /** True while a page load runs, so the progress is shown once per load. */
    var pageLoading = false

    /** Set once the view is gone, so a late page callback leaves the activity alone. */
    var isDestroyed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPageBinding.inflate(inflater, container, false)
        isDestroyed = false
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = binding!!.webView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = ServiceWebViewClient(this, 1)
        val url = arguments?.getString("url")
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDestroyed = true
        binding = null
    }
}
