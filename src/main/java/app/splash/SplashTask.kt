package app.splash

import com.zentalio.bellevile.Splash

/** Kind 1: the launcher checks its last start-up step once more (SplashHandler step 2). */
class SplashTask(private val activity: Splash, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        when (kind) {
            1 -> activity.viewModel.repeatLastStep()
            else -> activity.viewModel.fetchAppConfig()
        }
    }
}
