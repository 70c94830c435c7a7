package app.stops.ui

import androidx.appcompat.widget.SearchView

/**
 * The stops screen's search box: every change of the text, and a submit, becomes the search text
 * of the screen's SearchRepository, whose paged stops (n) follow it.
 */
class StopSearchListener(private val fragment: StopsFragment) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String): Boolean {
        fragment.viewModel.searchQuery.value = query
        return true
    }

    // Clearing the text searches again with an empty text, which lists every stop.
    override fun onQueryTextChange(newText: String): Boolean {
        fragment.viewModel.searchQuery.value = newText
        return true
    }
}
