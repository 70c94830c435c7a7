/*
 * Restarts the same animation on the fragment's animated layout each time it ends, so it loops for
 * as long as this listener stays attached.
 */
package app.barcode

import android.view.animation.Animation
import android.widget.RelativeLayout

@Suppress("KotlinVersion")
class LoopAnimationListener(private val fragment: BarcodeFragment): Animation.AnimationListener {
    override fun onAnimationEnd(animation: Animation) {
        (fragment.binding!!.animatedLayout as RelativeLayout).startAnimation(animation)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationStart(animation: Animation) {

    }

}
