package app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.Fragment

import app.util2.AppUtils2
import com.prinovik.purchase.models.Products
import util.ScreenTracker

/**
 * A wrapper fragment base class, regarding various operations
 *
 */
abstract class BaseFragment : Fragment() {

    var isRetained: Boolean = false

    var isAccountBased: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val fragmentManager = childFragmentManager
        fragmentManager.addOnBackStackChangedListener(FragmentStackListener(fragmentManager, 2))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /* Log Fragment Name */
        Log.d("ActivityName :F:", this.javaClass.simpleName);

        // Instances are kept across configuration changes, so onCreate does not run again for
        // them.
        retainInstance = true
        // Account-based if either preference matches, ignoring case.
        isAccountBased = AppUtils2.getPreference(requireActivity(), "account_Type").equals("Account-Based",ignoreCase = true) || AppUtils2.getPreference(requireActivity(), "profile_type").equals("ACCOUNT_BASED",ignoreCase = true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { AppUtils2.onFragmentViewDestroyed(it) }
    }

    override fun onResume() {
        super.onResume()
        /* Set help text */
        if (!isRetained) {
            (activity as BaseActivity).helpTextName =
                    (activity as BaseActivity).helpTextResponse?.getHelpTextName(javaClass.simpleName) ?: ""
        }

        ScreenTracker.logEvent(ScreenTracker.createScreenEvent(javaClass.simpleName, null))
    }

    /** Points the activity's help text at this screen's entry (pager pages call it when shown). */
    open fun updateHelpText() {
        val host = activity as BaseActivity? ?: return
        host.helpTextName = host.helpTextResponse?.getHelpTextName(javaClass.simpleName).orEmpty()
    }

    /** A hook for screens that show the product's image (the barcode screen); others show none. */
    open fun loadProductImage(products: ArrayList<Products>) {
    }

    /**
     * Final: every launch goes through the application context with NEW_TASK, which is required
     * from a non-activity context. It does nothing while the fragment is not added.
     */
    final override fun startActivity(intent: Intent) {
        if (isAdded) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity?.applicationContext?.startActivity(intent)
        }
    }
}
