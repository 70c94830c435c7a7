package app.replenish

import androidx.lifecycle.ViewModel

/**
 * View model of the replenishment barcode screen, built by that activity's default factory
 * (ActionRunner kind 2) and kept in its view-model store. No member of it is used in this part of the
 * program.
 */
class ReplenishmentViewModel : ViewModel()
