/*
 * Serves three LiveData streams with one callback class. Kind 0 writes an AlertResponse's title
 * and body into the two text views, and kind 1 puts a fixed error string in the title view. Any
 * other kind shows or hides the activity's progress dialog.
 */
package alert2

import android.widget.TextView
import app.base.BaseActivity
import com.prinovik.R
import com.prinovik.notification.AlertResponse

class AlertObserver(
  private val owner: AlertDialogFragment,
  private val kind: Int,
) : (Any?) -> Unit {

  override fun invoke(response: Any?) {
    when (kind) {
      0 -> {
        val cast = response as AlertResponse?
        (owner.binding!!.textView3 as TextView).text = cast?.title
        (owner.binding!!.textView4 as TextView).text = cast?.body
      }
      1 -> {
        val message = response as String?
        (owner.binding!!.textView3 as TextView).text = owner.getString(R.string.error_loading)
      }
      else -> {
        // A null value throws here because of the non-null assertion.
        val isLoading = response as Boolean?
        if (isLoading!!) {
          (owner.activity as BaseActivity).showProgressDialog()
        } else {
          (owner.activity as BaseActivity).dismissProgress(false)
        }
      }
    }
  }
}
