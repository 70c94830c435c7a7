/*
 * Hosts the ticket screen as a ViewPager of tab pages, with a TabLayout kept in step with it.
 * onCreateView builds FragmentWebViewBinding by hand. onViewCreated then gives the pager a
 * WalletPassesViewModel adapter, opens on page 1 and attaches HelpPageChangeListener. getFragment
 * lets that listener reach the fragment at a position while the view exists.
 */
package app.barcode

import com.prinovik.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.base.BaseFragment
import databinding.FragmentWebViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

open class TicketTabsFragment : BaseFragment() {
    var binding: FragmentWebViewBinding? = null

    /**
     * Gets the page object through the adapter's instantiateItem for position `i`. It throws if
     * the view has been destroyed (binding is null) or if no adapter is set yet.
     */
    fun getFragment(i: Int): Fragment {
        val adapter = binding!!.pager.adapter!!
        return adapter.instantiateItem(binding!!.pager, i) as Fragment
    }

    // Binds the layout's views; the first missing one is reported by its id.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate: View = inflater.inflate(R.layout.fragment_web_view, container, false)
        // `i` tracks the id being checked, so the exception can name the first view that is
        // missing. The container view must be present but is not kept in the binding.
        var i = R.id.appbar
        val appbar = ViewBindings.findChildViewById<View>(inflate, i) as AppBarLayout?
        if (appbar != null) {
            i = R.id.container
            val container2 = ViewBindings.findChildViewById<View>(inflate, i) as FrameLayout?
            if (container2 != null) {
                i = R.id.pager
                val pager = ViewBindings.findChildViewById<View>(inflate, i) as ViewPager?
                if (pager != null) {
                    i = R.id.tabs
                    val tabs = ViewBindings.findChildViewById<View>(inflate, i) as TabLayout?
                    if (tabs != null) {
                        val inflate2: LinearLayout = inflate as LinearLayout
                        binding = FragmentWebViewBinding(inflate2, pager, tabs)
                        return inflate2
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(i))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter =
            WalletPassesViewModel(this, childFragmentManager)
        binding!!.pager.setAdapter(adapter)
        // The pager opens on the second page. The help listener is added after this call, so it
        // does not react to this first selection.
        binding!!.pager.setCurrentItem(1)
        val listener =
            HelpPageChangeListener(this)
        binding!!.pager.addOnPageChangeListener(listener)
        // The tabs are created from the pager's adapter and stay in step with the pager's swipes.
        binding!!.tabs.setupWithViewPager(binding!!.pager)
    }
}
