package app.binding

/**
 * Views of a layout bound by hand. kind says which layout the holder was filled from: 0 is the
 * address search (origin and destination fields, saved places, recent and result lists), 1 the
 * routes screen (its two list sections, progress bar and search view). Callers cast each view to
 * its own type.
 */
class BindingHolder(val kind: Int) {
    var cancelButton: Any? = null
    var destinationAddress: Any? = null
    var destinationContainer: Any? = null
    var homeFavorite: Any? = null
    var recentList: Any? = null
    var workFavorite: Any? = null
    var resultsList: Any? = null
    var locationButton: Any? = null
    var originAddress: Any? = null
    var originContainer: Any? = null
    var otherFavorite: Any? = null
    var errorMsg: Any? = null

    // Routes screen: layout the search results section, text the favourites section, list the
    // progress bar, search the search view.
    var layout: Any? = null
    var text: Any? = null
    var list: Any? = null
    var search: Any? = null
}
