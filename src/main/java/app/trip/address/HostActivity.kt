package app.trip.address

/** The screen that hosts the top-level fragments (GFHomeActivity): its title-bar sync label. */
interface HostActivity {
    fun showSyncLabel()
    fun hideSyncLabel()

    companion object {
        /** The intent extra naming the fragment (its id) the host screen is asked to show. */
        const val EXTRA_FRAGMENT_ID = "EXTRA_FRAGMENT_ID"
    }
}
