package com.prinovik.wallets

/**
 * What the wallet screens' info banner shows: whether the banner is visible and its message, and
 * whether its action button is visible and its text.
 */
data class BannerState(
    val isBannerVisible: Boolean,
    val message: String?,
    val isActionButtonVisible: Boolean,
    val actionButtonText: String?
)
