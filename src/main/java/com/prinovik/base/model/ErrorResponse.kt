package com.prinovik.base.model

import com.google.gson.annotations.SerializedName

/** The OAuth-style error body of a failed backend call ({"error": ..., "error_description": ...}). */
data class ErrorResponse(
    @SerializedName("error") var error: String? = null,
    @SerializedName("error_description") var error_description: String? = null
)
