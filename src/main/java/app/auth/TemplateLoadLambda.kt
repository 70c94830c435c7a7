/*
 * Loads the account's template from the auth service. It stores the template as Gson JSON under
 * the userTemplateData key only when it has a portrait. Templates without a portrait leave stored
 * data unchanged. Errors do too, and only compute an error message.
 */
package app.auth

import com.prinovik.authentication.model.UserAccount
import com.prinovik.settings.model.TemplateResponse
import com.google.gson.Gson
import result.ErrorResult
import result.SuccessResult

// -----------------------------------------------------------------------
//  TemplateResponse(portrait != null) →
//      stored as JSON under "userTemplateData"
// -----------------------------------------------------------------------
class TemplateLoadLambda(
    private val viewModel: LoginViewModel,
    private val account: UserAccount,
) {

    suspend operator fun invoke() {
                // A null accountid throws before any request is made.
                val accountId = account.accountid!!
                when (val templateResult = viewModel.authService.getTemplate(accountId)) {
                    is SuccessResult -> {
                        val template = templateResult.data as TemplateResponse
                        if (template.portrait != null) {
                            // Serializes with TemplateResponse named explicitly, so the JSON tree
                            // is built from that class's fields.
                            val json = Gson().toJsonTree(templateResult.data, TemplateResponse::class.java).toString()
                            app.util2.AppUtils2.saveZentalioString(
                                viewModel.context,
                                "userTemplateData",
                                json
                            )

                        }
                    }
                    is ErrorResult -> {
                        viewModel.getErrorMessage(templateResult.exception)
                    }
                }
        }
}
