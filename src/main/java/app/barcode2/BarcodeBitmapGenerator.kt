/*
 * Builds a fixed-width ticket record from the wallet contents and stored string settings, encrypts
 * it with AES in CBC mode, and renders the result as a QR code bitmap that is published on the
 * view model. Data passes through three stages inside generate: ProductsFragment.encodeField lays
 * out the fields, ProductsFragment.wrapLines wraps the record, and the Cipher encrypts it. The
 * Base64 ciphertext is then put after a literal prefix and two plain fields and handed to
 * FontFileUtils.encodeMatrix. The order and widths of the encodeField calls define the record, so
 * moving or resizing one shifts every later field. A null contents, a caught crypto failure or any
 * rendering exception all end with null being assigned to barcodeBitmap.
 */
package app.barcode2

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import android.graphics.Bitmap
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import app.util2.AppHelper
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.ticketing.models.WalletContents
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Hashtable
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import products.ProductsFragment
import app.fileutil.FontFileUtils

/**
 * Generates a Bitmap for barcode.
 */
class BarcodeBitmapGenerator(
    private val contents: WalletContents?,
    private val viewModel: TicketViewModel
) {
    /**
     * Runs synchronously and finishes by writing viewModel.barcodeBitmap; the let block yields
     * either the rendered bitmap or null.
     */
    fun generate() {
        val bitmap = contents?.let {
            val productsContext = viewModel.products.context

            // Transit id, key id and the offset come from the products context, while algorithm,
            // secretKey and initializationVector come from viewModel.context.
            val transitId = AppUtils2.getZentalioString(productsContext, "transit_id")
            val keyId = AppUtils2.getZentalioString(productsContext, "key_Id")
            val algorithm = AppUtils2.getZentalioString(viewModel.context, "algorithm")
            val secretKey = AppUtils2.getZentalioString(viewModel.context, "secretKey")
            val initializationVector =
                AppUtils2.getZentalioString(viewModel.context, "initializationVector")
            val ticketGroup = it.ticketGroup

            // Parse offset safely
            var offsetMillis = 0L
            try {
                val minutes = AppUtils2.getZentalioString(
                    productsContext,
                    "barcodeActivationOffsetInMins"
                ).toInt()
                // The minutes become a count of seconds, to match the second-based timestamps
                // below; 5 gives 300. A non-numeric value leaves the offset at 0.
                offsetMillis = (minutes * 60).toLong()
            } catch (_: NumberFormatException) {
            }

            // Key id is stored in base 36
            val keyIdHex = Integer.parseInt(keyId, 36)

            // Transit id and key id are encoded a second time on their own because they are sent
            // unencrypted ahead of the ciphertext. The key id is read in base 36 first, so "ZZ"
            // becomes 35*36+35 = 1295 before formatNumber.
            val encodedTransitId = String(ProductsFragment.encodeField(6, transitId))
            val encodedKeyId = String(ProductsFragment.encodeField(5, ProductsFragment.formatNumber(keyIdHex.toLong())))
            // Each encodeField call takes a width and then a value, and the results are appended
            // in the order the record requires.
            val sb = StringBuilder()
            sb.append(ProductsFragment.encodeField(6, transitId))                 // Transit-Id
            sb.append(ProductsFragment.encodeField(10, ticketGroup))             // Ticket Group Id
            sb.append(ProductsFragment.encodeField(2, it.member))                // Rider Category
            sb.append(ProductsFragment.encodeField(8, AppHelper.getDeviceId(productsContext)))   // Device Id

            sb.append(
                ProductsFragment.encodeField(
                    5,
                    it.ticketFarecode.toString().uppercase()
                )
            ) // Fare code [ALPHA-NUM]
            sb.append(
                ProductsFragment.encodeField(
                    8,
                    AppUtils2.formatTwoDecimals(it.fare)
                )
            )     // Fare
            // Product id, both journey counts and pick-up stop are always written as zero-valued
            // fields.
            sb.append(ProductsFragment.encodeField(1, ProductsFragment.formatNumber(0L)))         // Product Id
            sb.append(ProductsFragment.encodeField(4, productsContext.resources.getString(R.string.au_originId)))  // Ticket Instance Id
            sb.append(ProductsFragment.encodeField(4, ProductsFragment.formatNumber(0L)))         // Current Journey
            sb.append(ProductsFragment.encodeField(4, ProductsFragment.formatNumber(0L)))         // Available Journey
            sb.append(ProductsFragment.encodeField(4, productsContext.resources.getString(R.string.aucheckin_id)))               // CheckIn Bus Id
            sb.append(ProductsFragment.encodeField(1, ProductsFragment.formatNumber(0L)))         // Pick up stop Id
            sb.append(ProductsFragment.encodeField(10, (it.purchasedDate / 1000).toString())) // Ticket purchase date
            // A ticket that has never been activated gets the same start and end time, now plus
            // offset. For example, nowMillis 120000 with offset 300 gives 120 + 300 = 420 for both
            // fields.
            if(it.lastActivationTime<=0)
            {
                val ticktActivatetime = (viewModel.nowMillis / 1000) + offsetMillis
                sb.append(ProductsFragment.encodeField(10, ticktActivatetime.toString())) // activation validity startime
                sb.append(ProductsFragment.encodeField(10, ticktActivatetime.toString())) // activation validity endtime

                Log.d("LOGDATA  activation",viewModel.nowMillis.toString())
            }
            else
            {
                // For an activated ticket the start time comes from lastActivationTime. The end
                // time uses System.currentTimeMillis rather than viewModel.nowMillis.
                sb.append(ProductsFragment.encodeField(10, ((it.lastActivationTime / 1000) + offsetMillis).toString())) // activation validity startime
                Log.d("LOGDATA  lastactivation",((it.lastActivationTime / 1000) + offsetMillis).toString())
                sb.append(ProductsFragment.encodeField(10, ((System.currentTimeMillis() / 1000) + offsetMillis).toString())) // activation validity endtime
                Log.d("LOGDATA  activation",(System.currentTimeMillis() ).toString())
            }
            sb.append(ProductsFragment.encodeField(6, AppUtils2.getZentalioString(productsContext, "user_id")))                // User Id
            sb.append(ProductsFragment.encodeField(2, ProductsFragment.formatNumber(1L)))         // Branding
            sb.append(ProductsFragment.encodeField(2, ProductsFragment.formatNumber(1L)))         // Format
            sb.append(ProductsFragment.encodeField(2, ProductsFragment.formatNumber(0L)))         // Format Type
            sb.append(ProductsFragment.encodeField(2, ProductsFragment.formatNumber(0L)))         // Barcode type
            sb.append(ProductsFragment.encodeField(2, ProductsFragment.formatNumber(0L)))         // Additional Info
            // barcodeData and passCodeString hold the same text; only passCodeString goes on to
            // encryption.
            var barcodeData = sb.toString()
            Log.d("BARCODE  barcodeData", barcodeData)

            Log.d("LOGDATA  ", "${it.ticketFarecode.toString()}")

            Log.d("LOGDATA  ", "${sb.toString()}")
            val passCodeString = sb.toString()

            var passcode = StringBuilder()


            // The record is wrapped at width 128 using '#', and the wrapped text is the plaintext
            // that gets encrypted.
            passcode.append(ProductsFragment.wrapLines(passCodeString, 128, '#')) //Passcode
            Log.d("BARCODE  passCodeString", passcode.toString())

            var passCodeHex = passcode.toString()

            // AES-128 key: first 16 bytes of the decoded secret, zero-padded
            val keyBytes = Base64.decode(secretKey, 0)
            // Flag 0 is Base64.DEFAULT. For CBC the decoded IV must be 16 bytes, or init throws
            // InvalidAlgorithmParameterException and the result is null.
            val ivBytes = Base64.decode(initializationVector, 0)
            val plainBytes = passCodeHex.toByteArray(Charsets.UTF_8)
            val aesKey = ByteArray(16)
            // A 24-byte decoded secret keeps its first 16 bytes. A 10-byte one fills bytes 0–9,
            // and bytes 10–15 stay at their initial zero.
            System.arraycopy(keyBytes, 0, aesKey, 0, if (keyBytes.size < 16) keyBytes.size else 16)
            val keySpec = SecretKeySpec(aesKey, "AES")
            // Each listed crypto exception is printed and turned into null. That lets the check
            // below abandon the barcode rather than render plaintext.
            val encrypted: String? = try {
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(ivBytes))
                Base64.encodeToString(cipher.doFinal(plainBytes), Base64.NO_WRAP)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                null
            } catch (e: NoSuchPaddingException) {
                e.printStackTrace()
                null
            } catch (e: InvalidKeyException) {
                e.printStackTrace()
                null
            } catch (e: IllegalBlockSizeException) {
                e.printStackTrace()
                null
            } catch (e: BadPaddingException) {
                e.printStackTrace()
                null
            } catch (e: InvalidAlgorithmParameterException) {
                e.printStackTrace()
                null
            }
            // Leaving the let block with null skips rendering, so null is what gets assigned at
            // the end.
            if (encrypted == null) return@let null
            // Concatenate fields
            val encryptedData = "CC356$encodedTransitId$encodedKeyId$encrypted"
            // The payload is the literal prefix, then the encoded transit id and key id in plain
            // form, then the Base64 ciphertext without line breaks.
            Log.d("BARCODE  encryptedData", encryptedData)


// Generate QR code bitmap
            val widthPx =
                TypedValue.applyDimension(1, 250f, viewModel.context.resources.displayMetrics)
                    .toInt()
            // Unit 1 is density-independent pixels, so 250 on a screen of density 2.0 gives 500 px
            // for each side.
            val heightPx =
                TypedValue.applyDimension(1, 250f, viewModel.context.resources.displayMetrics)
                    .toInt()

            try {
                val hints = Hashtable<EncodeHintType, Any>()
                // Level L has the least redundancy, which leaves the most room for the long
                // encrypted payload.
                hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L

                // The bitmap below takes its size from the returned matrix, not directly from
                // widthPx and heightPx.
                val bitMatrix = FontFileUtils.encodeMatrix(encryptedData, heightPx, widthPx, hints)

// Create Bitmap from BitMatrix
                val bmpWidth = bitMatrix.width
                val bmpHeight = bitMatrix.height

                // RGB_565 uses 2 bytes per pixel, so a 500x500 matrix logs 500000 bytes.
                val tempBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565)
                Log.d("BITMAP_SIZE", "" + tempBitmap.byteCount)

                // Every set module becomes opaque black and every unset one opaque white, one
                // setPixel call per pixel.
                for (x in 0 until bmpWidth) {
                    for (y in 0 until bmpHeight) {
                        tempBitmap.setPixel(
                            x, y, if (bitMatrix.get(x, y)) {
                                0xFF000000.toInt()   // Black
                            } else {
                                0xFFFFFFFF.toInt()   // White
                            }
                        )
                    }
                }


                tempBitmap

            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        // The result is assigned even when it is null.
        viewModel.barcodeBitmap.value = bitmap

    }

}
