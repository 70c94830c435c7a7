package routes

import android.app.Application
import app.config.AppConfigViewModel
import app.repository.RouteRepository

/** The route settings' view model: it holds the route repository the settings load through. */
class RouteSettingsViewModel(application: Application, val repository: RouteRepository) : AppConfigViewModel(application)
