package com.prinovik.biometric

/**
 * A secret encrypted with the biometric key: the ciphertext and the initialization vector needed
 * to decrypt it. Stored as JSON in the "biometric_login_pref" preferences.
 */
data class CipherTextWrapper(val ciphertext: ByteArray, val initializationVector: ByteArray) {
    override fun equals(other: Any?): Boolean =
        other is CipherTextWrapper &&
            ciphertext.contentEquals(other.ciphertext) &&
            initializationVector.contentEquals(other.initializationVector)

    override fun hashCode(): Int = 31 * ciphertext.contentHashCode() + initializationVector.contentHashCode()
}
