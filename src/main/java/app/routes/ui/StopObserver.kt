/*
 * Pushes StopDetailsFragment's LiveData into its next-buses views, with mode picking the branch: 0
 * for a stop-details list, 1 for loading and any other value for a fixed alert. Mode 0 also keeps
 * the fragment's selected stop in step with the new list before rebinding it.
 */
package app.routes.ui

import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.routes.adapter.PatternHolder
import com.prinovik.databinding.FragmentStopDetailsBinding
import com.prinovik.routes.model.StopDetails

// mode selects which of the fragment's LiveData streams this observer handles
public class StopObserver(private val fragment: StopDetailsFragment, private val mode: Int) :
    (Any?) -> Unit {
  public override fun invoke(value: Any?) {
    // Any mode other than 0 or 1 ignores value and shows the same fixed alert.
    when (mode) {
      0 -> {
        @Suppress("UNCHECKED_CAST")
        val list = value as List<StopDetails>
        Log.d("DATA", list.toString())
        // An empty list changes nothing, so the previous adapter and selection stay in place.
        if (list.isNotEmpty()) {
          val binding: FragmentStopDetailsBinding = fragment.nextBusesBinding!!
          (binding.busList as RecyclerView).adapter = PatternHolder(list, fragment, 1)
          // keep the selection on the stop with the same pattern as before
          fragment.stopDetails = list.find { it.pattern.id == fragment.stopDetails?.pattern?.id }
          // If no entry matches the old pattern id, or nothing was selected before, stopDetails is
          // null by the time bindStopDetails runs.
          fragment.bindStopDetails()
        }
      }
      1 -> {
        // Value must be a Boolean here, or the cast throws.
        if (value as Boolean) {
          (fragment.nextBusesBinding!!.progressBar as ProgressBar).setVisibility(View.VISIBLE)
        }
        else {
          (fragment.nextBusesBinding!!.progressBar as ProgressBar).setVisibility(View.GONE)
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
