package com.prinovik.replenish

import androidx.appcompat.app.AppCompatActivity
import app.launch.ActionRunner
import app.replenish.ReplenishmentViewModel

/**
 * The replenishment barcode screen. Its view model comes from ActionRunner kind 2 (this activity's
 * default view-model factory and store). What the screen shows is nowhere in this part of the program.
 */
class ReplenishmentBarcodeActivity : AppCompatActivity() {

    val viewModel: ReplenishmentViewModel by lazy { ActionRunner(this, 2).invoke() as ReplenishmentViewModel }
}
