package com.prinovik.brt

import com.prinovik.R

import app.zentalio.handlers.ClickHandler

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.journeyapps.barcodescanner.CaptureManager

import com.journeyapps.barcodescanner.DecoratedBarcodeView

import bindings.CustomScannerBinding

import androidx.viewbinding.ViewBindings

/**
 * Activity that hosts a decorated barcode scanner and drives it through a capture manager.
 */
class CustomScannerActivity : Activity() {
  private var captureManager: CaptureManager? = null
  private var barcodeView: DecoratedBarcodeView? = null
  private lateinit var binding: CustomScannerBinding

  companion object {
    const val NONE = 0
  }

  /**
   * Initializes this activity by, among other things:
   * - Binding the layout, failing if a required view is missing;
   * - Populating itself with a capture manager set up from the intent;
   * - Starting a single decode on the barcode view;
   * - Setting the button's click handler.
   */
  public override fun onCreate(sessionState: Bundle?) {
    super.onCreate(sessionState)
    val view = layoutInflater.inflate(2131558429, null, false)
    // Tracks which required view is missing, for the error below
    var missingId = 2131361974
    val button = ViewBindings.findChildViewById<View>(view, 2131361974) as Button?
    if (button != null) {
      // Set before each check, so the error names the view that failed.
      missingId = R.id.zxing_barcode_scanner
      if ((ViewBindings.findChildViewById<View>(view, R.id.zxing_barcode_scanner) as DecoratedBarcodeView?) != null) {
        if ((ViewBindings.findChildViewById<View>(view, 2131362759) as ImageView?) != null) {
          if ((ViewBindings.findChildViewById<View>(view, 2131362760) as FrameLayout?) != null) {
            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            val layout = view as RelativeLayout
            binding = CustomScannerBinding(layout, button)
            setContentView(layout)

            barcodeView = (findViewById<View>(R.id.zxing_barcode_scanner) as DecoratedBarcodeView).apply {
              setStatusText("")
            }

            captureManager = CaptureManager(this, barcodeView!!).apply {
              initializeFromIntent(intent, sessionState)
            }

            // Decode a single barcode
            captureManager!!.decode()

            (binding.button as Button).setOnClickListener(
              ClickHandler(this, 11)
            )
            return
          }
          missingId = 2131362760
        } else {
          missingId = 2131362759
        }
      }
    }
    // Reached when any required view is null; missingId then holds the ID of the first view not
    // found.
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  /** Hands destruction to the capture manager (it cancels its inactivity timer). */
  public override fun onDestroy() {
    super.onDestroy()
    // Relies on onCreate having assigned captureManager; the !! throws otherwise.
    captureManager!!.onDestroy()
  }

  /** Lets the barcode view handle the key first. */
  override fun onKeyDown(keyCode: Int, event: KeyEvent) =
    barcodeView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

  /** Hands pausing to the capture manager (it pauses the barcode view and the inactivity timer). */
  public override fun onPause() {
    super.onPause()
    captureManager!!.onPause()
  }

  /** Hands the camera permission result to the capture manager (it resumes the barcode view once granted). */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    captureManager!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  /** Hands resuming to the capture manager. */
  public override fun onResume() {
    super.onResume()
    captureManager!!.onResume()
  }

  /** Saves the capture manager's orientation lock. */
  public override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Android hands this bundle back to onCreate as sessionState, which goes to
    // initializeFromIntent.
    captureManager!!.onSaveInstanceState(outState)
  }
}
