/*
 * Registers a JCA provider named "AndroidKeyStore" whose Generator and Store share one
 * synchronized keys map. Generating an AES key with a KeyGenParameterSpec files it under that
 * spec's alias, and the key store's getKey with that alias hands the same key back. install() must
 * run before the app asks for the provider, and uninstall() once the test is done, because
 * providers are JVM-wide. Both empty the map, so no key lasts past a test.
 */
package testsupport

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The device's "AndroidKeyStore" (secret keys only), which the JVM lacks: a JCA provider of that
 * name whose key generator makes AES keys under the KeyGenParameterSpec's alias and whose key store
 * hands them back, so the app's biometric ciphers run as on a device.
 */
object FakeAndroidKeyStore {
    /**
     * The keys live on the object, not on the SPI instances, because the JCA makes a new Generator
     * or Store for each getInstance.
     */
    private val keys = Collections.synchronizedMap(HashMap<String, SecretKey>())

    fun install() {
        // addProvider adds nothing when a provider of the same name is already registered, so
        // removing it first makes install take effect on every call.
        Security.removeProvider("AndroidKeyStore")
        keys.clear()
        Security.addProvider(object : java.security.Provider("AndroidKeyStore", "1.0", "test stand-in") {
            init {
                // The JCA creates these classes by name through reflection, so they need public
                // no-argument constructors.
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", Generator::class.java.name)
            }
        })
    }

    /** Back to the JVM without it (the provider is JVM-wide; other tests run without a key store). */
    fun uninstall() {
        Security.removeProvider("AndroidKeyStore")
        keys.clear()
    }

    class Generator : KeyGeneratorSpi() {
        private var alias = ""
        private var size = 256
        override fun engineInit(random: SecureRandom?) {}
        override fun engineInit(keysize: Int, random: SecureRandom?) { size = keysize }
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // The getters are found by reflection, so a spec without getKeystoreAlias or
            // getKeySize makes init throw.
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
        }
        /**
         * size is in bits: a spec size of 256 gives 32 random bytes. Without the spec init, each
         * new key replaces the last one under the same alias.
         */
        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(size / 8).also { SecureRandom().nextBytes(it) }, "AES").also { keys[alias] = it }
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * The date is the time of the query, not the time the key was stored.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) { keys[alias] = key as SecretKey }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        /**
         * toList copies the aliases, so later changes to the map don't show in the enumeration.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Nothing is written or read: keys stay in memory for the JVM run, and the app's
         * KeyStore.load(null) only has to succeed.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }
}
