/*
 * Handles touches on the composed card image and on dropdown fields. For the card, it turns the
 * touch point from view pixels into card-bitmap pixels using TemplateViewModel's scale. When that
 * point falls inside the portrait rectangle that getBitmapData stored, it opens a dialog with the
 * stored user image, or with the sample photo when none decodes. Every branch returns false, so
 * the touch is never consumed and the view still gets its normal handling.
 */
package template

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import app.dialog.AlertDialogBuilder
import app.alertcontroller.AlertParams
import app.purchase.DialogDismissListener
import com.prinovik.R

/**
 * kind picks the owner type: 0 and 1 for TemplateFragment, anything else for the
 * AutoCompleteTextView of a dropdown field. An owner of the wrong type throws ClassCastException.
 */
class ImageTouchListener(
    private val owner: Any,
    private val kind: Int
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val fragment = owner as TemplateFragment
                val vm = fragment.viewModel
                // bitmapWidth stays 0 until getBitmapData has composed a card, and a view that is
                // not laid out yet has width 0. Either case would make the scale, or the division
                // by it, infinite, so the touch is ignored.
                if (vm.bitmapWidth != 0 && v.width != 0) {
                    // Example: a 540 px wide view showing a 1080 px card gives scale 0.5, so a
                    // touch at x = 300 maps to card x = 600, which is then tested against offsetX
                    // through offsetX + width.
                    vm.scale = v.width.toFloat() / vm.bitmapWidth
                    // The bounds are strict, so a touch exactly on the portrait's edge opens
                    // nothing.
                    if (event.x / vm.scale > vm.offsetX
                        && event.x / vm.scale < vm.offsetX + vm.width &&
                        event.y / vm.scale > vm.offsetY && event.y / vm.scale < vm.offsetY + vm.height
                    ) {
                        val builder = AlertDialog.Builder(fragment.context)
                        val dialogView =
                            LayoutInflater.from(fragment.context).inflate(R.layout.image_dialog, null)
                        val imageView = dialogView.findViewById<ImageView>(R.id.dialog_image)
                        // loadImage returns null when the stored string does not decode to a
                        // bitmap, and it decodes again for the image that is shown.
                        if (vm.loadImage("userImageData") != null) {
                            imageView.setImageBitmap(vm.loadImage("userImageData"))
                        } else {
                            val bitmap = BitmapFactory.decodeResource(
                                vm.application3.resources,
                                R.drawable.sample_photo
                            )
                            // 175 by 205 matches the size that getBitmapData gives the portrait
                            // fallback.
                            imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 175, 205, false))
                        }
                        builder.setView(dialogView)
                        builder.setNeutralButton(R.string.close, DialogDismissListener(6))
                        builder.show()
                    }
                }
                return false
            }
            1 -> {
                val fragment = owner as TemplateFragment
                val vm = fragment.viewModel
                if (vm.bitmapWidth != 0 && v.width != 0) {
                    vm.scale = v.width.toFloat() / vm.bitmapWidth
                    if (event.x / vm.scale > vm.offsetX
                        && event.x / vm.scale < vm.offsetX + vm.width &&
                        event.y / vm.scale > vm.offsetY && event.y / vm.scale < vm.offsetY + vm.width
                    ) {
                        // This branch builds the same dialog through AlertDialogBuilder and fills
                        // its AlertParams fields directly instead of calling setters.
                        // requireContext throws if the fragment is detached.
                        val builder = AlertDialogBuilder(fragment.requireContext())
                        val dialogView =
                            LayoutInflater.from(fragment.context).inflate(R.layout.image_dialog, null)
                        val imageView = dialogView.findViewById<ImageView>(R.id.dialog_image)
                        if (vm.loadImage("userImageData") != null) {
                            imageView.setImageBitmap(vm.loadImage("userImageData"))
                        } else {
                            val bitmap = BitmapFactory.decodeResource(
                                vm.application3.resources,
                                R.drawable.sample_photo
                            )
                            imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 175, 205, false))
                        }
                        val params = builder.params as AlertParams
                        params.view = dialogView
                        val listener = DialogDismissListener(22)
                        // The button label is resolved through the params' own context.
                        params.neutralButtonText = params.context.getText(R.string.close)
                        params.neutralButtonListener = listener
                        builder.show()
                    }
                }
                return false
            }
            else -> {
                val helper = owner as AutoCompleteTextView
                // Only ACTION_UP toggles the popup, so a single tap toggles it once rather than on
                // both down and up.
                if (event.action == MotionEvent.ACTION_UP) {
                    // A tap opens the suggestions, or closes them when they are showing.
                    if (helper.isPopupShowing) helper.dismissDropDown() else helper.showDropDown()
                }
                return false
            }
        }
    }
}
