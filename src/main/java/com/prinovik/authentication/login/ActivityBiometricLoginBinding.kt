/*
 * Binds the activity_biometric_login layout. inflate creates the view tree, and bind looks up
 * eight required views (an image, texts and buttons) under the LinearLayout root, throwing for the
 * first one absent. The constructor is private, so these two factories are the only way to get an
 * instance.
 */
package com.prinovik.authentication.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout activity_biometric_login (the biometric login screen, GBiometricLoginActivity). */
class ActivityBiometricLoginBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val backImage: ImageView,
    @JvmField val nameText: TextView,
    @JvmField val emailText: TextView,
    @JvmField val loginButton: Button,
    @JvmField val menuButton: TextView,
    @JvmField val settingsButton: TextView,
    @JvmField val anonymousText: TextView,
    @JvmField val anonymousButton: Button
) : ViewBinding {

    /**
     * The narrowed return type lets callers use the root as a LinearLayout without a cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBiometricLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityBiometricLoginBinding {
            val root = inflater.inflate(R.layout.activity_biometric_login, parent, false)
            // With a null parent the safe call skips attaching even when attachToParent is true,
            // so the root comes back unattached instead of causing an exception.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityBiometricLoginBinding {
            // findChildViewById searches the root's descendants, not the root itself. A null
            // result throws NullPointerException whose message carries the full resource name of
            // the missing id, and later lookups never run.
            val backImage = ViewBindings.findChildViewById<ImageView>(rootView, R.id.backImage)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.backImage))
            val nameText = ViewBindings.findChildViewById<TextView>(rootView, R.id.nameText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.nameText))
            val emailText = ViewBindings.findChildViewById<TextView>(rootView, R.id.emailText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.emailText))
            val loginButton = ViewBindings.findChildViewById<Button>(rootView, R.id.loginButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.loginButton))
            val menuButton = ViewBindings.findChildViewById<TextView>(rootView, R.id.menuButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.menuButton))
            val settingsButton = ViewBindings.findChildViewById<TextView>(rootView, R.id.settingsButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.settingsButton))
            val anonymousText = ViewBindings.findChildViewById<TextView>(rootView, R.id.anonymousText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.anonymousText))
            val anonymousButton = ViewBindings.findChildViewById<Button>(rootView, R.id.anonymousButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.anonymousButton))
            // The root must be a LinearLayout or this cast throws ClassCastException; by this
            // point all eight views are known to be non-null.
            return ActivityBiometricLoginBinding(rootView as LinearLayout, backImage, nameText, emailText, loginButton, menuButton, settingsButton, anonymousText, anonymousButton)
        }
    }
}
