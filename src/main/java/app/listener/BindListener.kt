package app.listener

/** Told when an item of a list (e.g. a social link) is clicked. */
fun interface BindListener {
    fun onItemClick(any: Any)
}
