/*
 * Fetches the stored template for the saved user_id and publishes it to templateLiveData. It
 * caches the template as JSON when it has a portrait, and errors go to successEvent.
 */
package app.settings

import result.ErrorResult
import result.SuccessResult
import app.util2.AppUtils2
import com.prinovik.settings.model.TemplateResponse
import com.google.gson.Gson

suspend fun SettingsViewModel.loadTemplate() {

    // Get template data from repository using user id from shared preference
    when (val intent2 = userRepository.getStoredTemplate(AppUtils2.getZentalioString(application4, "user_id"))) {
      is SuccessResult -> {
        val template = intent2.data as TemplateResponse
        // The live data is set even when portrait is null, and in that case userTemplateData keeps
        // its earlier value.
        templateLiveData.value = template
        if(template.portrait != null) {
            val json = Gson().toJson(template, TemplateResponse::class.java)
            AppUtils2.saveZentalioString(application4, "userTemplateData", json)
        }
        } is ErrorResult -> {
            successEvent.value = getErrorMessage(intent2.exception)
            }
    }
    // Hide loading indicator
    loadingState.value = false
}
