package details

import android.app.Application
import app.config.AppConfigViewModel
import app.repository.UserRepository

/** The account details screen's view model: it holds the user repository the screen loads through. */
class AccountDetailsViewModel(application: Application, val repository: UserRepository) : AppConfigViewModel(application)
