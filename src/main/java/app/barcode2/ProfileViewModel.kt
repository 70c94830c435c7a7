package app.barcode2

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.config.AppConfigViewModel
import app.wallet3.ApiRepository

/**
 * The user's ID card (template, customer card and the client token they need): the loads
 * (template(), customerCard(), firstAuth() in this package) publish into the live data below.
 */
class ProfileViewModel(application: Application, val repository: ApiRepository) : AppConfigViewModel(application) {

    @Suppress("PropertyName")
    val _application: Application = application

    val templateLiveData = MutableLiveData<Any?>()
    val customerCardLiveData = MutableLiveData<Any?>()
    val firstAuthLiveData = MutableLiveData<Any?>()
    val errorLiveData = MutableLiveData<String?>()
    val loadingLiveData = MutableLiveData<Boolean>()

    fun errorMessage(exception: Exception): String? = getErrorMessage(exception)
}
