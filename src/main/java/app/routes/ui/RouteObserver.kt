/*
 * Pushes one LiveData stream of RoutesFragment into its views, with mode picking the branch: 0 for
 * search results, 1 for favorites, 2 for loading and any other value for errors. Modes 0 and 1
 * build a new SavedCardsAdapter from the whole list on every emission. Every branch reads
 * fragment.binding with !!, so values may only arrive while the fragment's view exists.
 */
package app.routes.ui

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.binding.BindingHolder
import com.prinovik.databinding.RouteSectionBinding
import app.purchase.SavedCardsAdapter
import app.util2.AppUtils2
import com.prinovik.routes.model.Route

// mode selects which of the fragment's LiveData streams this observer handles
public class RouteObserver(private val fragment: RoutesFragment, private val mode: Int) :
    (Any?) -> Unit {
  /**
   * Value is cast by mode, so a stream of the wrong type for its mode throws ClassCastException.
   */
  public override fun invoke(value: Any?) {
    // Any mode other than 0, 1 or 2 ignores value and shows the same fixed alert, so the error
    // text itself is never displayed.
    when (mode) {
      0 -> {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<Route>
        Log.d("DATA", list.toString())
        AppUtils2.setVisible((fragment.binding!!.layout as RouteSectionBinding).layout as LinearLayout,
            true)
        ((fragment.binding!!.layout as RouteSectionBinding).list as RecyclerView).adapter =
            SavedCardsAdapter(fragment.requireContext(), list, fragment)
        // An empty list calls setEmptyVisible(false), which shows the section's text; a non-empty
        // list hides it.
        if (list.isEmpty()) {
          fragment.setEmptyVisible(false)
        }
        else {
          fragment.setEmptyVisible(true)
        }
      }
      1 -> {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<Route>
        Log.d("DATA", list.toString())
        // Favorites are shown only when there are routes; an empty list hides the whole section
        // rather than showing any text.
        if (list.isNotEmpty()) {
          AppUtils2.setVisible((fragment.binding!!.text as RouteSectionBinding).layout as LinearLayout,
              true)
          ((fragment.binding!!.text as RouteSectionBinding).list as RecyclerView).adapter =
              SavedCardsAdapter(fragment.requireContext(), list, fragment)
        }
        else {
          AppUtils2.setVisible((fragment.binding!!.text as RouteSectionBinding).layout as LinearLayout,
              false)
        }
      }
      // GONE rather than INVISIBLE lets the progress bar give up its layout space.
      2 -> {
        if (value as Boolean) {
          (fragment.binding!!.list as ProgressBar).setVisibility(View.VISIBLE)
        }
        else {
          (fragment.binding!!.list as ProgressBar).setVisibility(View.GONE)
        }
      }
      else -> {
        (fragment.getContext() as BaseActivity).showAlert(fragment.getString(2131886364),
            fragment.getString(2131886415),
            false)
      }
    }
  }
}
