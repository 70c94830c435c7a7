/*
 * Writes one loyalty record through the repository database's loyalty DAO.
 */
package app.wallet4

import com.prinovik.ticketing.models.Loyalty

suspend fun WalletViewModel.saveLoyalty(loyalty: Loyalty){repository.database.loyaltyDao().insert(loyalty)}
