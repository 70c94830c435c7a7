package app.purchase

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseActivity
import app.page.PageFragment
import app.text.StringUtils
import app.util2.AppHelper
import app.util2.AppUtils
import com.prinovik.purchase.PurchaseStepsActivity
import com.prinovik.R

class PurchaseWebViewClient(private val fragment: PaymentWebFragment) : WebViewClient() {

    /**
     * Always resends without asking, so reloading a posted payment page repeats the post.
     */
    override fun onFormResubmission(view: WebView, dontResend: Message, resend: Message) {
        val tagName = PurchaseWebViewClient::class.java.simpleName
        if (!AppHelper.isBlank("onFormResubmission")) {
            Log.e(tagName, "onFormResubmission")
        }
        resend.sendToTarget()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val tagName = PurchaseWebViewClient::class.java.simpleName
        if (!AppHelper.isBlank("finished")) {
            Log.e(tagName, "finished")
        }
        // Clearing ready lets the next onPageStarted show the dialog again.
        fragment.ready = false
        fragment.activity?.let {
            val baseActivity = it as BaseActivity
            val defaultFlag = BaseActivity.DEFAULT_FLAG
            baseActivity.dismissProgress(false)
            (fragment.activity as PurchaseStepsActivity).isPageLoading = false
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        val tagName = PurchaseWebViewClient::class.java.simpleName
        if (!AppHelper.isBlank("onPageStarted")) {
            Log.e(tagName, "onPageStarted")
        }
        // The flag is set on the first start and cleared only on finish, so further starts before
        // then, such as redirects, do not open a second dialog.
        if (!fragment.ready) {
            // If the fragment is detached, no dialog is shown, but ready still becomes true.
            fragment.activity?.let {
                (it as BaseActivity).showProgressDialog()
                (fragment.activity as PurchaseStepsActivity).isPageLoading = true

            }
            fragment.ready = true
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only API 23 and later get the error description in the log; either way, logging is all
        // that happens.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            val tagName = PurchaseWebViewClient::class.java.simpleName
            val logMessage = "onReceivedError: ${error?.description}"
            if (!AppHelper.isBlank(logMessage)) {
                Log.e(tagName, logMessage)
            }
        } else {
            val tagName = PurchaseWebViewClient::class.java.simpleName
            if (!AppHelper.isBlank("onReceivedError:")) {
                Log.e(tagName, "onReceivedError:")
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val tagName = PageFragment::class.java.simpleName
        val logMessage = "url: $url"
        if (!AppHelper.isBlank(logMessage)) {
            Log.e(tagName, logMessage)
        }
        if (StringUtils.endsWith(url, ".mp4")) {
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(url), "video/*")
                view.context.startActivity(this)
            }
            return true
        } else if (url.contains("coocoo://", false)) {
            // A link without the slash after its command (coocoo://close) is read as if it had one.
            if (url.lastIndexOf("/") < url.lastIndexOf("coocoo://") + 9) return shouldOverrideUrlLoading(view, "$url/")
            // The event is tracked for every coocoo link, whatever its command, before any
            // parsing.
            AppUtils.trackEvent("PassesPurchaseComplete")
            // coocoo://<command>/<key>=<value>&... : split into the command and its parameters
            val path = url.substring(url.lastIndexOf("coocoo://") + 9, url.lastIndexOf("/"))
            // Trailing empty pieces are dropped, so "a=1&" yields a single pair.
            val queryParameters = url.substring(path.length + url.lastIndexOf(path) + 1).split(Regex("&")).dropLastWhile { it.isEmpty() }.toTypedArray()
            val values = hashMapOf<String, String>()
            queryParameters.forEach {
                if (!TextUtils.isEmpty(it)) {
                    // The key is the text before the first "=", with "+" and "%20" turned into
                    // spaces and the edges trimmed; the value is the text after it, treated the
                    // same way. For example, "title=Hi+there" stores "Hi there" under title, and a
                    // later duplicate key overwrites an earlier one.
                    val key = StringUtils.replace(StringUtils.replace(it.substring(0, it.indexOf("=")), "+", " "), "%20", " ").trim { c -> c <= ' ' }
                    val value = StringUtils.replace(StringUtils.replace(it.substring(key.length + it.indexOf(key) + 1), "+", " "), "%20", " ").trim { c -> c <= ' ' }
                    values[key] = value
                }
            }
            // An alert needs both title and message. With both, the non-cancellable dialog's OK
            // uses ActionClickListener code 0x0, which finishes the activity; with either missing,
            // a generic error dialog appears instead. Neither is shown without a context.
            if (path.equals("alert", ignoreCase = true)) {
                if (values.containsKey("title") && values.containsKey("message")) {
                    if (fragment.context != null) {
                        AlertDialog.Builder(fragment.context).let {
                            it.setTitle(values["title"]).setMessage(values["message"]).setCancelable(false).setPositiveButton(R.string.metapay__alert_button_ok, ActionClickListener(fragment, 0))

                        }?.show()
                    }
                } else if (fragment.context != null) {
                    AlertDialog.Builder(fragment.context).let {
                        it.setTitle(R.string.ERROR_MESSAGE).setMessage(R.string.ERROR_GENERIC).setPositiveButton(R.string.metapay__alert_button_ok, DialogDismissListener(0))
                    }?.show()
                }
            } else if (path.equals("ticketshome", ignoreCase = true)) {
                // ticketshome finishes the activity. Any other command is consumed with no action
                // beyond the tracked event.
                fragment.requireActivity().finish()
            }
            return true
        } else {
            // Every other URL is loaded into this same WebView and reported as handled, so links
            // never open in an outside browser.
            view.loadUrl(url)
            return true
        }
    }
}
