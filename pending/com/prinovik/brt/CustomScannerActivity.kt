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

import capture.CaptureManager

import callbacks.WrappedCallback

import com.journeyapps.barcodescanner.DecoratedBarcodeView

import bindings.ContentBinding

import views.ViewBinder

/**
 * Activity that hosts a decorated barcode scanner and drives it through a capture manager.
 */
class CustomScannerActivity : Activity() {
  private var captureManager: CaptureManager? = null
  private var barcodeView: DecoratedBarcodeView? = null
  private lateinit var binding: ContentBinding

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
    val button = ViewBinder.findChildViewById(view, 2131361974) as Button?
    if (button != null) {
      // Set before each check, so the error names the view that failed.
      missingId = R.id.zxing_barcode_scanner
      if ((ViewBinder.findChildViewById(view, R.id.zxing_barcode_scanner) as DecoratedBarcodeView?) != null) {
        if ((ViewBinder.findChildViewById(view, 2131362759) as ImageView?) != null) {
          if ((ViewBinder.findChildViewById(view, 2131362760) as FrameLayout?) != null) {
            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            val layout = view as RelativeLayout
            binding = ContentBinding(layout, button, 11)
            setContentView(layout)

            barcodeView = (findViewById<View>(R.id.zxing_barcode_scanner) as DecoratedBarcodeView).apply {
              setStatusText("")
            }

            captureManager = CaptureManager(this, barcodeView!!).apply {
              initializeFromIntent(intent, sessionState)
            }

            captureManager!!.apply {
              // Decode a single barcode: wrap the callback and start the decoder thread
              val callback = i
              val decoratedView = b
              val scannerView = decoratedView.o
              val wrappedCallback = WrappedCallback(decoratedView, callback)
              scannerView.O = 2
              scannerView.P = wrappedCallback
              scannerView.h()
            }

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

  /** Marks the capture manager as destroyed and cancels its inactivity timer. */
  public override fun onDestroy() {
    super.onDestroy()
    // Relies on onCreate having assigned captureManager; the !! throws otherwise.
    captureManager!!.apply {
      e = true
      val timer = f
      // A null token removes every pending callback and message on this handler.
      timer.d.removeCallbacksAndMessages(null)
      // The flag guards the unregister, and clearing it lets pause and destroy both run this
      // without unregistering twice, which Android rejects with IllegalArgumentException.
      if (timer.c) {
        timer.a.unregisterReceiver(timer.b)
        timer.c = false
      }
    }
  }

  /** Lets the barcode view handle the key first. */
  override fun onKeyDown(keyCode: Int, event: KeyEvent) =
    barcodeView!!.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

  /** Pauses the barcode view and cancels the inactivity timer when the activity is paused. */
  public override fun onPause() {
    super.onPause()
    captureManager!!.apply {
      b.o.g()
      val timer = f
      timer.d.removeCallbacksAndMessages(null)
      if (timer.c) {
        timer.a.unregisterReceiver(timer.b)
        timer.c = false
      }
    }
  }

  /** Resumes the barcode view once camera permission is granted. */
  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray
  ) {
    captureManager!!.apply {
      // 250 is the camera permission request code
      if (requestCode == 250) {
        // An empty result array, as when the request is interrupted, counts as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          b.o.c()
        } else {
          a()
        }
      }
    }
  }

  /** Hands resuming to the capture manager. */
  public override fun onResume() {
    super.onResume()
    captureManager!!.d()
  }

  /** Saves the capture manager's orientation lock. */
  public override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Android hands this bundle back to onCreate as sessionState, which goes to
    // initializeFromIntent.
    outState.putInt("SAVED_ORIENTATION_LOCK", captureManager!!.c)
  }
}
