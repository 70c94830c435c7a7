/*
 * Shows a payment page in a WebView. onCreate gets the PaymentViewModel shared with the host
 * activity, and onCreateView inflates the binding that onViewCreated later reads for the WebView.
 * onViewCreated clears cookies, then loads either a URL built from stored order and wallet values
 * or the address passed in INTENT_DATA, sending auth headers either way. onResume marks the shared
 * pageState, and onDestroyView blanks and destroys the WebView.
 */
package app.purchase

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import app.R
import app.base.BaseActivity
import app.base.BaseFragment
import app.db.query.FragmentWebViewBinding
import app.purchase2.PaymentViewModel
import app.util2.AppHelper
import app.util2.AppUtils2

class PaymentWebFragment : BaseFragment() {
    var webView: WebView? = null
    var url: String? = null
    var ready = false
    /**
     * The model is held in the activity's ViewModelStore, so it is shared with the activity and
     * any other fragment that asks for it.
     */
    lateinit var viewModel: PaymentViewModel
    var binding: FragmentWebViewBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        val factory = (getActivity() as BaseActivity).sessionManager
        val provider = ViewModelProvider(
            activity.viewModelStore,
            factory,
            activity.defaultViewModelCreationExtras
        )
        val modelClass = PaymentViewModel::class
        val className = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key has the same form as the one ViewModelProvider.get(Class) builds, so callers
        // using that call get this same instance.
        viewModel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$className",
            modelClass.java
        ) as PaymentViewModel
    }

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding!!.root as FrameLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (webView != null) {
            // Loading about:blank first leaves the current payment page before destroy() releases
            // the WebView.
            webView!!.loadUrl("about:blank")
            webView!!.destroy()
        }
    }

    public override fun onResume() {
        super.onResume()
        // Every resume writes 4 to the shared pageState, so observers of the activity-scoped model
        // see it again after each return to this page.
        viewModel.pageState.value = 4
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val cookieManager = CookieManager.getInstance()
        // No callback is passed, so nothing here waits for the removal to finish before loading.
        cookieManager.removeAllCookies(null)

        cookieManager.setAcceptCookie(true)
        webView = binding!!.webView as WebView

        // Without INTENT_DATA the payment page URL is built from the stored order and wallet
        if (requireArguments().getString("INTENT_DATA") == null) {
            val arg = try {
                // A missing optionsKey makes !! throw, and the catch turns that into an empty
                // string, so arg is never null.
                requireArguments().getString("optionsKey")!!
            } catch (ex: Exception) {
                ""
            }

            // Guests use the guest wallet id, other users the stored walletId preference. arg is
            // appended as is after walletId.
            if (AppHelper.isGuestUser) {
                url = AppHelper.ensureHttpsScheme(requireActivity().resources.getString(R.string.base_url)).trimEnd('/') + "/services/data-api/mobile/payment/page?" + AppHelper.getTenantParam(
                    requireActivity()
                ) + "&orderId=" + AppUtils2.getPrefString(requireContext(), "order_id") + "&walletId=" + AppUtils2.getGuestWalletId(
                    requireActivity()
                ) + arg
            } else {
                url = AppHelper.ensureHttpsScheme(requireActivity().resources.getString(R.string.base_url)).trimEnd('/') + "/services/data-api/mobile/payment/page?" + AppHelper.getTenantParam(
                    requireActivity()
                ) + "&orderId=" + AppUtils2.getPrefString(
                    requireContext(),
                    "order_id"
                ) + "&walletId=" + AppUtils2.getPrefString(
                    requireActivity(),
                    "walletId"
                ) + arg
            }

            Log.d("ServerCalls", url!!)

            webView!!.loadUrl(url!!, AppHelper.buildAuthHeaders(requireActivity()))
        } else {
            val htmlString = requireArguments().getString("INTENT_DATA")
            if (htmlString != null) Log.d("htmlString", htmlString)

            if (htmlString != null) {
                // The INTENT_DATA string is passed to loadUrl as an address, not rendered as HTML.
                webView!!.loadUrl(htmlString, AppHelper.buildAuthHeaders(requireActivity()))
            }
        }

        webView!!.webViewClient = PurchaseWebViewClient(this)
        webView!!.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        val settings = webView!!.settings
        settings.setSupportZoom(false)
        // JavaScript is on, while file access and DOM storage are off and no cache is used, so
        // each load fetches the page afresh.
        settings.javaScriptEnabled = true
        settings.allowFileAccess = false
        settings.domStorageEnabled = false
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }
}
