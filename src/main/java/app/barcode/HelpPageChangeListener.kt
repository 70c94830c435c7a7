/*
 * Updates the hosting activity's help-text key whenever the ticket pager settles on a new page.
 * Pages 0 and 2 look the key up by the page fragment's class name and store it on the
 * BaseActivity. Every other page asks its TabPageFragment to refresh its own help text. Each page
 * fragment is fetched through TicketTabsFragment.getFragment, which needs the host's view binding
 * to be in place.
 */
package app.barcode

import androidx.viewpager.widget.ViewPager
import app.base.BaseActivity

class HelpPageChangeListener(val host: TicketTabsFragment) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(i: Int) {
    }
    /**
     * The casts assume the adapter's page order: position 0 is a FirstTabFragment, 2 is a
     * TicketDetailFragment and every other position is a TabPageFragment; a different order throws
     * ClassCastException.
     */
    override fun onPageSelected(i: Int) {
        when(i) {
            0 -> {
                var fragment : FirstTabFragment = host.getFragment(i) as FirstTabFragment
                // A page not attached to an activity is skipped. A missing helpTextResponse or
                // lookup result stores an empty key instead of null.
                if(fragment.activity != null){
                    (fragment.activity as BaseActivity).helpTextName = (fragment.activity as BaseActivity).helpTextResponse?.getHelpTextName(FirstTabFragment::class.java.simpleName) ?: ""
                }
            }
            1 -> { (host.getFragment(i) as TabPageFragment).updateHelpText() }
            2 -> {
                var fragment : TicketDetailFragment = host.getFragment(i) as TicketDetailFragment
                if(fragment.activity != null){
                    (fragment.activity as BaseActivity).helpTextName = (fragment.activity as BaseActivity).helpTextResponse?.getHelpTextName(TicketDetailFragment::class.java.simpleName) ?: ""
                }
            }
            else -> { (host.getFragment(i) as TabPageFragment).updateHelpText() }
        }
    }

    override fun onPageScrolled(i: Int, v: Float, i2: Int) {
    }

}
