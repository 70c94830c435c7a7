package app.barcode2

import com.prinovik.settings.model.TemplateResponse
import r5.n_2
import result.ErrorResult
import result.SuccessResult
import app.util2.AppUtils2

suspend fun ProfileViewModel.template() {
    when (val res = repository.getTemplate(AppUtils2.getZentalioString(_application,
        "user_id"))) {
        is SuccessResult -> {
            templateLiveData.i(res.data)
            // Without a portrait nothing is stored, and any earlier "userTemplateData" value is
            // kept.
            if (res.data.portrait != null) {
                AppUtils2.saveZentalioString(
                    _application,
                    "userTemplateData",
                    n_2().j(
                        res.data,
                        TemplateResponse::class.java
                    ).toString()
                )
            }
        }
        is ErrorResult -> {
            errorLiveData.i(errorMessage(res.exception))
        }
    }
    loadingLiveData.i(false)
}
