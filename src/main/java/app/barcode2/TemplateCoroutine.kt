/*
 * Fetches the user's template, publishes it, and caches it as JSON when it has a portrait. Loading
 * is cleared on both outcomes.
 */
package app.barcode2

import com.prinovik.settings.model.TemplateResponse
import com.google.gson.Gson
import result.ErrorResult
import result.SuccessResult
import app.util2.AppUtils2

suspend fun ProfileViewModel.template() {
    when (val res = repository.getTemplate(AppUtils2.getZentalioString(_application,
        "user_id"))) {
        is SuccessResult -> {
            templateLiveData.postValue(res.data)
            // Without a portrait nothing is written, so any earlier value under "userTemplateData"
            // stays in place.
            if ((res.data as TemplateResponse).portrait != null) {
                // The whole response is serialized, not just the portrait.
                AppUtils2.saveZentalioString(
                    _application,
                    "userTemplateData",
                    Gson().toJsonTree(
                        res.data,
                        TemplateResponse::class.java
                    ).toString()
                )
            }
        }
        is ErrorResult -> {
            errorLiveData.postValue(errorMessage(res.exception))
        }
    }
    loadingLiveData.postValue(false)
}
