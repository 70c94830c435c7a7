/*
 * Reacts to touch gestures in one of two modes picked by kind. Kind 0 reports each down event as
 * handled, and on a double tap shows the host popup with helpTextName and then resets it. Any
 * other kind hides the popup on a double tap if it is showing, and kind 1 also prints a message on
 * a single tap. All other callbacks fall back to SimpleOnGestureListener.
 */
package app.base

import android.view.GestureDetector
import android.view.MotionEvent

class DoubleTapGestureListener(
    private val host: BaseActivity,
    private val kind: Int
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(event: MotionEvent): Boolean {
        return when (kind) {
            0 -> true
            else -> super.onDown(event)
        }
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return when (kind) {
            1 -> {
                println("in single tap up")
                super.onSingleTapUp(event)
            }
            else -> super.onSingleTapUp(event)
        }
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                host.popup!!.show(host.helpTextName)
                host.popup!!.reset()
                return true
            }
            else -> {
                try {
                    println("in Double tap")
                    // If popup is null, the !! throws here and the catch below prints the trace,
                    // so the double tap is still reported as handled.
                    if (host.popup?.isShowing!!) {
                        host.popup?.hide()
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
                return true
            }
        }
    }
}
