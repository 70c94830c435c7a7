package app.base

import android.util.Log
import androidx.fragment.app.FragmentManager

/**
 * Back-stack listener. Kinds 0 and 1 keep the activity's backStackDepth equal to its fragment
 * manager's entry count (BaseActivity.onBackPressed pops only above 1); kind 2 logs the entry count
 * of the fragment manager it is registered on.
 */
class FragmentStackListener(
    private val target: Any,
    private val kind: Int
) : FragmentManager.OnBackStackChangedListener {

    override fun onBackStackChanged() {
        when (kind) {
            0, 1 -> {
                val activity = target as BaseActivity
                activity.backStackDepth = activity.supportFragmentManager.backStackEntryCount
            }
            else -> {
                val manager = target as FragmentManager
                Log.d("BackStack", "entries: " + manager.backStackEntryCount)
            }
        }
    }
}
