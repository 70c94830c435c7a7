package app.alerts

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView

/**
 * Hides the soft keyboard as soon as the user starts to scroll the list by touch.
 */
class RouteScrollListener : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // Only the start of a touch scroll matters here.
    }
}
