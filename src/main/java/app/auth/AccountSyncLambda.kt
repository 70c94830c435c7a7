/*
 * Loads the customer ID card for the given account, throwing if its accountid is null.
 */
package app.auth

import com.prinovik.authentication.model.UserAccount

class AccountSyncLambda(
    private val viewModel: LoginViewModel,
    private val account: UserAccount,
) {

    suspend operator fun invoke() {
            val accountId = account.accountid!!
                viewModel.loadCustomerIdCard(accountId)
        }
}
