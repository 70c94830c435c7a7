/*
 * Makes each newly added stop row pulse: the holder's text fades between 20% and full opacity,
 * reversing every 1000 ms and never stopping, while the default add animation still runs.
 */
package app.routes.ui

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.routes.ui.adapter.StopViewHolder

public class RouteItemAnimator : DefaultItemAnimator() {
  public override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
    // Only StopViewHolder rows are supported; any other holder type throws ClassCastException
    // here.
    val viewHolder: StopViewHolder = holder as StopViewHolder
    val alphaAnimation: AlphaAnimation = AlphaAnimation(0.2f, 1.0f)
    alphaAnimation.setDuration(1000)
    alphaAnimation.setStartOffset(20)
    alphaAnimation.setRepeatMode(Animation.REVERSE)
    alphaAnimation.setRepeatCount(Animation.INFINITE)
    (viewHolder.binding.text as TextView).startAnimation(alphaAnimation)
    // True is returned whatever super returns, so RecyclerView will call runPendingAnimations.
    super.animateAdd(holder)
    return true
  }
}
