package app.barcode

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.prinovik.R

/**
 * Pages of [TicketTabsFragment]: 0 the ticket (FirstTabFragment), 1 the passes (TabPageFragment,
 * where the pager starts), 2 the ticket details (TicketDetailFragment). Each page gets the tabs
 * fragment's arguments (the ticket extras).
 */
class WalletPassesViewModel(private val host: TicketTabsFragment, manager: FragmentManager) :
    FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 3

    override fun getItem(position: Int): Fragment {
        val page = when (position) {
            0 -> FirstTabFragment()
            2 -> TicketDetailFragment()
            else -> TabPageFragment()
        }
        page.arguments = host.arguments
        return page
    }

    override fun getPageTitle(position: Int): CharSequence {
        return host.getString(
            when (position) {
                0 -> R.string.ticket_title
                2 -> R.string.ticket_details_tab
                else -> R.string.passes_tab
            }
        )
    }
}
