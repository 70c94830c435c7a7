/*
 * Fetches the customer ID card for the stored user id, caches its template and photo strings in
 * app storage, and publishes the response or an error message through the view model's LiveData.
 * The loading flag is cleared on both outcomes.
 */
package app.barcode2

import com.prinovik.settings.model.CustomerIdCardResponse
import result.ErrorResult
import result.SuccessResult
import app.util2.AppUtils2

suspend fun ProfileViewModel.customerCard() {
    when (val res = repository.getCustomerIdCard(AppUtils2.getZentalioString(_application,
        "user_id"))) {
        is SuccessResult -> {

            // A null or empty template is stored as the marker "No_Data_Assigned", so
            // "BackGroundData" holds a non-empty value after every success.
            if ((res.data as CustomerIdCardResponse).template64 == null || (res.data as CustomerIdCardResponse).template64 == "") {
                AppUtils2.saveZentalioString(_application,
                    "BackGroundData",
                    "No_Data_Assigned")
            } else {
                AppUtils2.saveZentalioString(
                    _application,
                    "BackGroundData",
                    (res.data as CustomerIdCardResponse).template64
                )
            }
            if ((res.data as CustomerIdCardResponse).existingPhoto == null || (res.data as CustomerIdCardResponse).existingPhoto == "") {
                AppUtils2.saveZentalioString(_application,
                    "userImageData",
                    "No_Data_Assigned")
            } else {
                AppUtils2.saveZentalioString(
                        _application,
                        "userImageData",
                    (res.data as CustomerIdCardResponse).existingPhoto
                )
            }
            customerCardLiveData.postValue(res.data)
        }
        is ErrorResult -> {
            errorLiveData.postValue(errorMessage(res.exception))
        }
    }
    // This runs after either branch, so loading stops on success and on failure.
    loadingLiveData.postValue(false)
}
