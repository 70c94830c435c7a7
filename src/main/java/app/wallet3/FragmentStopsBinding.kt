/*
 * Connects the fragment_stops layout to its search field, stops list and progress bar under a
 * FrameLayout root. Both inflate overloads end in bind, which finds the three views in order and
 * builds the binding only when all are found.
 */
package app.wallet3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout fragment_stops (StopsFragment: search field, stops list, progress). */
class FragmentStopsBinding private constructor(
    private val rootView: FrameLayout,
    @JvmField val searchView: SearchView,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val progressBar: ProgressBar,
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentStopsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStopsBinding {
            // attachToRoot is false so the inflater returns the layout root rather than the
            // parent. With a null parent, attachToParent has no effect.
            val root = inflater.inflate(R.layout.fragment_stops, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): FragmentStopsBinding {
            // id is reassigned before each lookup, so after a failure it holds the first missing
            // view's id. If the list is absent, the search stops there and the message reports
            // recycler_view.
            var id = R.id.search_view
            val searchView = ViewBindings.findChildViewById<SearchView>(rootView, id)
            if (searchView != null) {
                id = R.id.recycler_view
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, id)
                if (recyclerView != null) {
                    id = R.id.progress_bar
                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(rootView, id)
                    if (progressBar != null) {
                        return FragmentStopsBinding(rootView as FrameLayout, searchView, recyclerView, progressBar)
                    }
                }
            }
            // getResourceName gives the full package:id/name form of the missing id for the
            // message.
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $missingId")
        }
    }
}
