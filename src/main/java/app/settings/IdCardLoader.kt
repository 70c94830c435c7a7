package app.settings

import result.ErrorResult
import result.SuccessResult
import app.util2.AppUtils2
import com.prinovik.settings.model.CustomerIdCardResponse

suspend fun SettingsViewModel.loadIdCard() {
    // Fetch user ID card template from repository using user_id from shared preferences
    when (val intent3 = userRepository.getStoredCustomerIdCard(AppUtils2.getZentalioString(application4, "user_id"))) {

        is SuccessResult -> {
            // ID card retrieved successfully
            val lg = intent3.data as CustomerIdCardResponse
            // An empty template is stored as the No_Data_Assigned marker, which
            // SettingsClickListener action 4 checks before deciding to refetch.
            if (lg.template64 != "") {
                AppUtils2.saveZentalioString(
                   application4, "BackGroundData",
                    lg.template64
                )
            }else{
                AppUtils2.saveZentalioString(
                    application4, "BackGroundData",
                    "No_Data_Assigned"
                )
            }

            // Same marker rule for the photo, so both keys always hold either data or the marker
            // after a successful fetch.
            if (lg.existingPhoto != "") {
                AppUtils2.saveZentalioString(
                    application4, "userImageData",
                    lg.existingPhoto
                )
            }else{
               AppUtils2.saveZentalioString(
                    application4, "userImageData",
                    "No_Data_Assigned"
                )
            }
            // Save ID card data to ViewModel
            customerIdCardLiveData.value = lg
        }
        is ErrorResult -> {
            // Failed to fetch ID card
            successEvent.value = getErrorMessage(intent3.exception)
        }
    }

    // Hide loading indicator
    loadingState.value = false

}
