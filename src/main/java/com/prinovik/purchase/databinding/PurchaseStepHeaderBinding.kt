/*
 * Binds the step header layout, whose only required child is the step title TextView under a
 * LinearLayout root. ActivityPurchaseStepsBinding calls bind on the included header view.
 */
package com.prinovik.purchase.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.prinovik.R

/** View binding of layout purchase_step_header: the title of the current purchase step. */
class PurchaseStepHeaderBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val stepTitle: TextView,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PurchaseStepHeaderBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PurchaseStepHeaderBinding {
            val root = inflater.inflate(R.layout.purchase_step_header, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): PurchaseStepHeaderBinding {
            // findViewById returns null when step_title is absent, and the elvis turns that into a
            // NullPointerException carrying the id's resource name.
            val stepTitle = rootView.findViewById<TextView>(R.id.step_title)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.step_title))
            // The root must be a LinearLayout, or the cast throws ClassCastException; this holds
            // for a standalone inflate and for the view passed in from the activity binding.
            return PurchaseStepHeaderBinding(rootView as LinearLayout, stepTitle)
        }
    }
}
