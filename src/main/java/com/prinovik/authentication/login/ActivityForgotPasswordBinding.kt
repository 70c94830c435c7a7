/*
 * Binds the activity_forgot_password layout. inflate builds the views, and bind looks up the close
 * image, back layout, e-mail field and submit button under the LinearLayout root, throwing for the
 * first one missing.
 */
package com.prinovik.authentication.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout activity_forgot_password (the forgot-password screen, GForgotPasswordActivity). */
class ActivityForgotPasswordBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val closeImage: ImageView,
    @JvmField val backLayout: LinearLayout,
    @JvmField val emailEdit: EditText,
    @JvmField val submitButton: Button
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityForgotPasswordBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityForgotPasswordBinding {
            val root = inflater.inflate(R.layout.activity_forgot_password, parent, false)
            // A null parent makes the safe call skip attaching, even when attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityForgotPasswordBinding {
            // The four lookups run in field order and stop at the first absent view, whose full
            // resource name goes into the NullPointerException message.
            val closeImage = ViewBindings.findChildViewById<ImageView>(rootView, R.id.closeImage)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.closeImage))
            // backLayout is a LinearLayout of its own inside the root; findChildViewById never
            // matches the root view itself.
            val backLayout = ViewBindings.findChildViewById<LinearLayout>(rootView, R.id.backLayout)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.backLayout))
            val emailEdit = ViewBindings.findChildViewById<EditText>(rootView, R.id.emailEdit)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.emailEdit))
            val submitButton = ViewBindings.findChildViewById<Button>(rootView, R.id.submitButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.submitButton))
            // Casting the root throws ClassCastException if the layout's top view is not a
            // LinearLayout.
            return ActivityForgotPasswordBinding(rootView as LinearLayout, closeImage, backLayout, emailEdit, submitButton)
        }
    }
}
