/*
 * A WebViewClient shared by two fragments: kind 0 means the owner is an AutoBuyFragment, and any
 * other kind means a PageFragment. Each callback casts the owner to match, so a wrong kind throws
 * ClassCastException. Page start and finish use the owner's pageLoading flag to pair showing and
 * dismissing the progress dialog. Link handling opens videos externally. For kind 0 it runs
 * actions in the custom scheme (show an alert or close the activity) and loads all other URLs
 * itself. For other kinds it sends PDFs through a viewer and leaves the rest to the default. A
 * load error blanks the page, and for PageFragment it shows an error view that the next navigation
 * hides.
 */
package app.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.R
import app.base.BaseActivity
import app.base.BaseFragment
import app.purchase.ActionClickListener
import app.purchase.DialogDismissListener
import app.util2.AppHelper
import app.page.PageFragment
import com.prinovik.autobuy.AddORChangePaymentActivity

class ServiceWebViewClient(
    private val owner: BaseFragment,
    private val kind: Int
) : WebViewClient() {
    /**
     * Both branches resend, so a repeated form POST on reload or back navigation is always
     * resubmitted without asking.
     */
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        when (kind) {
            0 -> { resend.sendToTarget() }
            else -> { resend.sendToTarget() }
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        when (kind) {
            0 -> {
                super.onPageFinished(view, url)
                val fragment = owner as AutoBuyFragment
                // A finish with no recorded start does nothing, so extra finish callbacks don't
                // dismiss twice.
                if (fragment.pageLoading) {
                    // The fragment may already be detached; the flag is still cleared so the next
                    // start shows progress again.
                    if (fragment.activity != null) {
                        (fragment.activity as BaseActivity).dismissProgress(false)
                    }
                    fragment.pageLoading = false
                }
            }
            else -> {
                super.onPageFinished(view, url)
                val fragment = owner as PageFragment
                if (!fragment.isDestroyed && fragment.pageLoading) {
                    (fragment.activity as BaseActivity).dismissProgress(false)
                    fragment.pageLoading = false
                }
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        when (kind) {
            0 -> {
                super.onPageStarted(view, url, favicon)
                val fragment = owner as AutoBuyFragment
                // Redirects can fire several starts before a finish; the flag keeps it to one
                // dialog.
                if (!fragment.pageLoading) {
                    if (fragment.activity != null) {
                        (fragment.activity as BaseActivity).showProgressDialog()
                    }
                    fragment.pageLoading = true
                }
            }
            else -> {
                super.onPageStarted(view, url, favicon)
                val fragment = owner as PageFragment
                if (!fragment.pageLoading) {
                    (fragment.activity as BaseActivity).showProgressDialog()
                    fragment.pageLoading = true
                }
            }
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        when (kind) {
            0 -> {
                try {
                    // Loading about:blank replaces the error page; any exception is swallowed so
                    // super is still called.
                    view.loadUrl("about:blank")
                } catch (e: Exception) {
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
            else -> {
                try {
                    view.loadUrl("about:blank")
                } catch (e: Exception) {
                }
                ((owner as PageFragment).binding!!.errorView as TextView).visibility = View.VISIBLE
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return when (kind) {
            0 -> {
                val tag = AutoBuyFragment::class.java.simpleName
                val message: String? = "url: $url"
                if (!AppHelper.isNullOrEmpty(message) && message != null) {
                    Log.e(tag, message)
                }
                if (url.endsWith(".mp4")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(url), "video/*")
                    view.context.startActivity(intent)
                } else if (url.contains(AutoBuyFragment.PROTOCOL)) {
                    val fragment = owner as AutoBuyFragment
                    if (fragment.activity != null) {
                        // Custom scheme: coocoo://<action>/<key>=<value>&<key>=<value>...
                        val actionStart = url.indexOf(AutoBuyFragment.PROTOCOL) + AutoBuyFragment.PROTOCOL_LENGTH
                        // A link without the slash after its action (coocoo://ticketshome) is read as if it had one.
                        if (url.indexOf("/", actionStart) < 0) return shouldOverrideUrlLoading(view, "$url/")
                        val action = url.substring(actionStart, url.indexOf("/", actionStart))
                        val query = url.substring(url.indexOf(action) + action.length + 1)
                        // Trailing empty pieces are dropped here, and the loop skips any other
                        // empty pieces or pieces without "=".
                        val pairs = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val params = HashMap<String, String>()
                        for (pair in pairs) {
                            if (!TextUtils.isEmpty(pair) && pair.contains("=")) {
                                // The key is the text before the first "=". Only "+" and "%20"
                                // become spaces, with no other percent decoding, so
                                // "alertMessage=Low+balance" gives value "Low balance". A repeated
                                // key keeps its last value.
                                val key = pair.substring(0, pair.indexOf("="))
                                    .replace("+", " ").replace("%20", " ").trim { it <= ' ' }
                                val value = pair.substring(pair.indexOf(key) + key.length + 1)
                                    .replace("+", " ").replace("%20", " ").trim { it <= ' ' }
                                params[key] = value
                            }
                        }
                        // Actions match case-insensitively. An alert needs both title and
                        // alertMessage, or else a generic error dialog is shown instead.
                        if (action.equals(AutoBuyFragment.ACTION_ALERT, ignoreCase = true)) {
                            if (params.containsKey(AutoBuyFragment.PARAM_ALERT_TITLE) && params.containsKey(AutoBuyFragment.PARAM_ALERT_MESSAGE)) {
                                AlertDialog.Builder(fragment.activity)
                                    .setTitle(params[AutoBuyFragment.PARAM_ALERT_TITLE])
                                    .setMessage(params[AutoBuyFragment.PARAM_ALERT_MESSAGE])
                                    .setPositiveButton(R.string.ok, ActionClickListener(fragment, 9)).show()
                            } else {
                                AlertDialog.Builder(fragment.activity).setTitle(R.string.error_title)
                                    .setMessage(R.string.error_message).setPositiveButton(R.string.ok, DialogDismissListener(13))
                                    .show()
                            }
                        } else if (AutoBuyFragment.ACTION_TICKETSHOME.equals(action, ignoreCase = true) || AutoBuyFragment.ACTION_AUTO_BUY.equals(action, ignoreCase = true)) {
                            val activity: Activity? = fragment.activity
                            // On the card screen the card the page chose goes back with the result.
                            (activity as? AddORChangePaymentActivity)?.finishWithCard(params) ?: run {
                            // This runs when the activity is not AddORChangePaymentActivity (or
                            // finishWithCard yields null): it reports RESULT_OK with an empty
                            // Intent, then finishes.
                            activity?.setResult(Activity.RESULT_OK, Intent())
                            fragment.requireActivity().finish()
                            }
                        }
                    }
                } else {
                    // Other URLs load in this same WebView, so navigation never leaves the app.
                    view.loadUrl(url)
                }
                // Returning true tells WebView not to load the URL itself; this holds for every
                // kind-0 URL, including ignored actions.
                true
            }
            else -> {
                // Each new navigation hides the error view, so an earlier load's error does not
                // stay on screen.
                val fragment = owner as PageFragment
                (fragment.binding!!.errorView as TextView).visibility = View.GONE
                val tag = PageFragment::class.java.simpleName
                val message: String? = "url: $url"
                if (!AppHelper.isNullOrEmpty(message) && message != null) {
                    Log.e(tag, message)
                }
                var handled = true
                if (url.endsWith(".mp4")) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse(url), "video/*")
                    view.context.startActivity(intent)
                } else if (url.endsWith(".pdf") && !url.contains("docs.google.com")) {
                    view.loadUrl("http://docs.google.com/gview?embedded=true&url=$url")
                } else {
                    // The base class's answer decides whether WebView loads the URL itself.
                    handled = super.shouldOverrideUrlLoading(view, url)
                }
                handled
            }
        }
    }
}
