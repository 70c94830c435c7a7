/*
 * Shows one ticket page: a BarcodeFragment inside a frame built in code. The frame gets a
 * generated ID so the child can be attached to it. The child receives this fragment's arguments
 * unchanged.
 */
package app.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.BaseFragment

/**
 * First page of [TicketTabsFragment]: the ticket itself, a [BarcodeFragment] shown with this
 * page's arguments (the ticket extras).
 */
class FirstTabFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = View.generateViewId()
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Skipped when the child manager already holds a fragment there, for example one restored
        // after recreation, so no second copy is added.
        if (childFragmentManager.findFragmentById(view.id) == null) {
            val barcode = BarcodeFragment()
            barcode.arguments = arguments
            childFragmentManager.beginTransaction().add(view.id, barcode).commit()
        }
    }
}
