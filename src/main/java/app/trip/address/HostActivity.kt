package app.trip.address

/** The screen that hosts the top-level fragments (GFHomeActivity): its title-bar sync label. */
interface HostActivity {
    fun showSyncLabel()
    fun hideSyncLabel()
}
