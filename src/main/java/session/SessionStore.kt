package session

import android.app.Application
import app.tasks.TaskRunner

/**
 * The signed-in session's loyalty state, renewed after the account's wallets are refreshed
 * (LoginViewModel, AccountViewModel): reset() / update() load the bonus-ride rule of the app config
 * into the values the ticket screens read (the view models then load the capped-ride rule with
 * TaskRunner(context, 3, false)). kind is the shrinker's merge id (10), kept as the callers pass it.
 */
class SessionStore(private val application: Application, val kind: Int) {

    fun reset() {
        TaskRunner(application, 3, true).run()
    }

    fun update() = reset()
}
