package app.barcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.base.BaseActivity
import app.base.BaseFragment
import app.tickets.PassListFragment

/**
 * Pass page of [TicketTabsFragment]: the list of passes ([PassListFragment]). When the pager
 * selects it, it names its own help text for the host screen.
 */
class TabPageFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        frame.id = View.generateViewId()
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(view.id) == null) {
            childFragmentManager.beginTransaction().add(view.id, PassListFragment()).commit()
        }
    }

    override fun updateHelpText() {
        if (activity != null) {
            (activity as BaseActivity).helpTextName = (activity as BaseActivity).helpTextResponse
                ?.getHelpTextName(TabPageFragment::class.java.simpleName).orEmpty()
        }
    }
}
