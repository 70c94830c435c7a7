/*
 * Dialog shown by BaseActivity.showProgressDialog under the "progressDialog" tag; its view is the
 * inflated dialog_progress layout.
 */
package app.base

import com.zentalio.bellevile.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }
}
