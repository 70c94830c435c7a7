package routes

import android.app.Application
import app.config.AppConfigViewModel
import app.repository.RouteRepository

/** The route list's view model: it holds the route repository the list loads through. */
class RouteListViewModel(application: Application, val repository: RouteRepository) : AppConfigViewModel(application)
