/*
 * Holds the card's state and composes the card image. getBitmapData runs on Dispatchers.Default.
 * It reads the texts and the portrait rectangle from the stored template JSON and decodes the
 * background and user image from stored Base64 strings. It then draws background, portrait and
 * texts, adds a grey border, rounds the corners and posts the result to bitmapData. The portrait
 * rectangle and bitmapWidth written here are read by ImageTouchListener to hit-test touches, so
 * they only make sense after a composition has finished.
 */
package template

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.Base64
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.config.AppConfigViewModel
import com.google.gson.Gson
import app.util2.AppUtils2
import com.prinovik.R
import com.prinovik.settings.model.TemplateResponse
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class TemplateViewModel(application: Application) : AppConfigViewModel(application) {

    val application3: Application = application
    val bitmapData: MutableLiveData<Bitmap?> = MutableLiveData()
    var offsetX = 0
    var offsetY = 0
    var width = 0
    var height = 0
    /**
     * ImageTouchListener overwrites scale before every hit test, so this starting value is only a
     * default.
     */
    var scale = 3.0f
    /**
     * Width of the card before the border is added; it stays 0 until the first composition, and
     * touches are ignored while it is 0.
     */
    var bitmapWidth = 0

    fun loadImage(key: String): Bitmap? {
        // Convert the Base64 string to a Bitmap
        val encodedString = AppUtils2.getZentalioString(
            application3, key
        )
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        val decodedString = Base64.decode(encodedString, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
    }

    // Composes the card image from the background, the portrait and the template texts
    @Suppress("UNCHECKED_CAST")
    fun getBitmapData() {
        viewModelScope.launch(Dispatchers.Default) {
            // An empty default means a missing or unparsable template draws no text.
            var textList: List<TemplateResponse.Text> = LinkedList()
            val templateData = AppUtils2.getZentalioString(application3, "userTemplateData")
            if ("No_Data_Assigned" != templateData) {
                try {
                    // The template is expected to be a JSON object with a "text" array.
                    val jsonArray = JSONObject(templateData).getJSONArray("text")
                    val parser = Gson()
                    val listType = TemplateTextListToken().type
                    textList = parser.fromJson(jsonArray.toString(), listType) as List<TemplateResponse.Text>
                    // A colour that Color.parseColor cannot read is drawn in black instead of throwing
                    // on the drawing thread.
                    for (t in textList) {
                        // The fix-up runs before drawing, so the parseColor calls in the drawing
                        // loop see only readable colours.
                        if (runCatching { Color.parseColor(t.labelColor) }.isFailure) t.labelColor = "#000000"
                        if (runCatching { Color.parseColor(t.valueColor) }.isFailure) t.valueColor = "#000000"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val portraitData = AppUtils2.getZentalioString(application3, "userTemplateData")
            if ("No_Data_Assigned" != portraitData) {
                try {
                    // A missing "portrait" object throws JSONException, which is caught, leaving
                    // the previous offsets and size in place. Each missing key defaults to 0; for
                    // example, {"x":40} gives offsetX 40 and 0 for the rest.
                    val portrait = JSONObject(portraitData).getJSONObject("portrait")
                    offsetX = if (portrait.has("x")) portrait.getInt("x") else 0
                    offsetY = if (portrait.has("y")) portrait.getInt("y") else 0
                    width = if (portrait.has("width")) portrait.getInt("width") else 0
                    height = if (portrait.has("height")) portrait.getInt("height") else 0
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val background = loadImage("BackGroundData")
            var userImage = loadImage("userImageData")
            if (userImage == null) {
                userImage = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(application3.resources, R.drawable.sample_photo),
                    175, 205, false
                )
            }
            var result: Bitmap? = null
            // Without a background nothing is composed, and null is posted.
            if (background != null && userImage != null) {
                val backgroundWidth = background.width
                val backgroundHeight = background.height
                val left = offsetX.toFloat()
                val top = offsetY.toFloat()
                // A portrait at the origin replaces even a stored user image with default_photo.
                if (offsetX == 0 && offsetY == 0) {
                    userImage = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeResource(application3.resources, R.drawable.default_photo),
                        175, 205, false
                    )
                }
                val cardBitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, background.config)
                val canvas = Canvas(cardBitmap)
                // The identity matrix draws the background unscaled at the origin; the portrait is
                // then drawn unscaled at its offset, so the JSON width and height do not resize
                // it.
                canvas.drawBitmap(background, Matrix(), null)
                canvas.drawBitmap(userImage!!, left, top, null)
                for (text in textList) {
                    // A coordinate of -1 or below hides the label, while 0 still draws it;
                    // drawText treats y as the text baseline.
                    if (text.labelX > -1 && text.labelY > -1) {
                        val paint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                        paint.color = Color.parseColor(text.labelColor)
                        paint.textSize = text.labelFontSize.toFloat()
                        paint.fontFeatureSettings = text.labelFont
                        paint.typeface = Typeface.create(text.valueFont, Typeface.BOLD)
                        val bounds = Rect()
                        paint.getTextBounds(text.label, 0, text.label.length, bounds)
                        canvas.drawText(text.label, text.labelX.toFloat(), text.labelY.toFloat(), paint)
                    }
                    if (text.valueX > -1 && text.valueY > -1) {
                        val paint: Paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
                        paint.color = Color.parseColor(text.valueColor)
                        paint.textSize = text.valueFontSize.toFloat()
                        paint.fontFeatureSettings = text.valueFont
                        // An error while drawing a value is printed, and the loop continues with
                        // the next text.
                        try {
                            paint.typeface = Typeface.create(text.valueFont, Typeface.BOLD)
                            val bounds = Rect()
                            paint.getTextBounds(text.value, 0, text.value.length, bounds)
                            canvas.drawText(text.value, text.valueX.toFloat(), text.valueY.toFloat(), paint)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val position = "${text.valueX}--${text.valueY}"
                        Log.d("CANVAS", position)
                    }
                }
                // Recorded before the border is added, so it is 8 less than the posted bitmap's
                // width; a 1000 px background gives bitmapWidth 1000 and a 1008 px result.
                bitmapWidth = cardBitmap.width
                // Add a 4px grey border around the card
                val borderedBitmap =
                    Bitmap.createBitmap(cardBitmap.width + 8, cardBitmap.height + 8, cardBitmap.config)
                val borderCanvas = Canvas(borderedBitmap)
                borderCanvas.drawColor(Color.GRAY)
                val borderWidth = 4.toFloat()
                borderCanvas.drawBitmap(cardBitmap, borderWidth, borderWidth, null)
                // Round the corners
                result = Bitmap.createBitmap(borderedBitmap.width, borderedBitmap.height, Bitmap.Config.ARGB_8888)
                val roundCanvas = Canvas(result)
                val paint = Paint()
                val rect = Rect(0, 0, borderedBitmap.width, borderedBitmap.height)
                val rectF = RectF(rect)
                paint.isAntiAlias = true
                // Clearing to transparent leaves every pixel outside the rounded rectangle empty.
                roundCanvas.drawARGB(0, 0, 0, 0)
                paint.color = -12434878
                roundCanvas.drawRoundRect(rectF, 10.0f, 10.0f, paint)
                // With SRC_IN, the bordered card is kept only where the 10 px-radius rectangle was
                // painted, so that rectangle's colour never shows; only the area it covers
                // matters.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                roundCanvas.drawBitmap(borderedBitmap, rect, rect, paint)
            }
            // postValue is used because this runs off the main thread.
            bitmapData.postValue(result)
        }
    }
}
