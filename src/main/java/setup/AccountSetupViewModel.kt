package setup

import android.app.Application
import app.config.AppConfigViewModel
import app.wallet3.ApiRepository

/** The account set-up screen's view model: it holds the repository (client token, config) the screen loads through. */
class AccountSetupViewModel(application: Application, val repository: ApiRepository) : AppConfigViewModel(application)
