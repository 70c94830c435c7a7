/*
 * Binds the purchase steps screen: a header, bound through PurchaseStepHeaderBinding, above a
 * FrameLayout that holds the current step's fragment. inflate builds the tree and passes it to
 * bind. bind throws a NullPointerException naming the first required id it cannot find.
 */
package com.prinovik.purchase.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.prinovik.R

/** View binding of layout activity_purchase_steps: the step header above the step's fragment. */
class ActivityPurchaseStepsBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val contentLayout: PurchaseStepHeaderBinding,
    @JvmField val fragmentContainer: FrameLayout,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPurchaseStepsBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityPurchaseStepsBinding {
            val root = inflater.inflate(R.layout.activity_purchase_steps, parent, false)
            // With a null parent, nothing is attached even when attachToParent is true, because of
            // the safe call.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityPurchaseStepsBinding {
            // content_layout is taken as a plain View and bound as a header below, so the header's
            // step_title must sit inside it; if the title is missing, the header's own bind throws
            // with that id.
            val contentView = rootView.findViewById<View>(R.id.content_layout)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.content_layout))
            val fragmentContainer = rootView.findViewById<FrameLayout>(R.id.fragment_container)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.fragment_container))
            // The root is cast to LinearLayout, so a root of another type throws
            // ClassCastException. The header binding is built here, after both lookups have
            // passed.
            return ActivityPurchaseStepsBinding(rootView as LinearLayout, PurchaseStepHeaderBinding.bind(contentView), fragmentContainer)
        }
    }
}
