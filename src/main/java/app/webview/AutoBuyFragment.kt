/*
 * Shows an automatic-purchase payment page in a WebView and hands its page events and links to
 * ServiceWebViewClient. onCreateView inflates and stores the binding, and onViewCreated must
 * follow it because it reads that binding to find the WebView. It clears cookies, builds the page
 * URL from the base URL, tenant parameter and stored wallet id, configures the WebView, and loads
 * the page with auth headers. The client reads and writes pageLoading and uses the companion
 * constants to parse links in the custom scheme.
 */
package app.webview

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import app.R
import app.base.BaseFragment
import app.db.query.FragmentWebViewBinding
import app.util2.AppHelper
import app.util2.AppUtils2

class AutoBuyFragment : BaseFragment() {

    var webView: WebView? = null
    var autoBuyUrl: String? = null
    /**
     * ServiceWebViewClient sets this on page start and clears it on finish, so each load shows the
     * progress dialog once and dismisses it once.
     */
    var pageLoading = false
    var binding: FragmentWebViewBinding? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentWebViewBinding.inflate(inflater, container, false)
        this.binding = binding

        return binding.root as FrameLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cookieManager = CookieManager.getInstance()
        // The page starts without cookies from earlier sessions, and its auth comes only from the
        // headers given to loadUrl below.
        cookieManager.removeAllCookies(null)
        cookieManager.setAcceptCookie(true)
        webView = binding!!.webView as WebView
        // trimEnd removes trailing slashes from the base URL, so the fixed path is joined with
        // exactly one slash; the wallet id is the stored value under key "walletId".
        val url = (AppHelper.ensureHttpsScheme(requireActivity().resources.getString(R.string.base_url)).trimEnd('/')
                + "/services/data-api/mobile/payment/autobuy?" + AppHelper.getTenantParam(requireActivity()) + "&walletId=" + AppUtils2.getStoredString(activity, "walletId"))
        autoBuyUrl = url
        if (url != null) {
            Log.d("ServerCalls", url)
        }
        // Kind 0 selects the client's AutoBuyFragment branches, which cast the owner to this
        // class.
        webView!!.webViewClient = ServiceWebViewClient(this, 0)
        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val settings = webView!!.settings
        settings.setSupportZoom(false)
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webView!!.loadUrl(autoBuyUrl!!, AppHelper.buildAuthHeaders(requireContext()))
    }

    companion object {
        const val ACTION_ALERT = "alert"
        const val ACTION_TICKETSHOME = "ticketshome"
        const val ACTION_AUTO_BUY = "autobuy"
        const val PROTOCOL = "coocoo://"
        /**
         * This is 9, the number of characters skipped past the scheme to reach the action name.
         */
        const val PROTOCOL_LENGTH = PROTOCOL.length
        const val PARAM_ALERT_TITLE = "title"
        const val PARAM_ALERT_MESSAGE = "alertMessage"
    }

}
