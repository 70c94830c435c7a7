/*
 * Binds the activity_login layout. inflate builds the views, and bind finds eight required views
 * (a close image, two text fields, buttons and texts) under the LinearLayout root, throwing
 * NullPointerException for the first one absent. The constructor is private, so inflate and bind
 * are the only ways to get an instance.
 */
package com.prinovik.authentication.login

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.zentalio.bellevile.R

/** View binding of layout activity_login (the e-mail and password login screen, GLoginActivity). */
class ActivityLoginBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val closeButton: ImageView,
    @JvmField val usernameEditText: EditText,
    @JvmField val passwordEditText: EditText,
    @JvmField val loginButton: Button,
    @JvmField val forgotPasswordButton: TextView,
    @JvmField val registerText: TextView,
    @JvmField val guestText: TextView,
    @JvmField val guestButton: Button
) : ViewBinding {

    /**
     * getRoot is narrowed to LinearLayout, matching the cast in bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityLoginBinding = inflate(inflater, null, false)

        /**
         * Passing parent to the inflater only shapes the root's layout params; the line below is
         * what applies attachToParent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityLoginBinding {
            val root = inflater.inflate(R.layout.activity_login, parent, false)
            // When parent is null the safe call does nothing, so attachToParent set to true still
            // returns an unattached root.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        @JvmStatic
        fun bind(rootView: View): ActivityLoginBinding {
            // Lookups go in constructor order. A missing id throws at once with its full resource
            // name, and the views after it are never searched.
            val closeButton = ViewBindings.findChildViewById<ImageView>(rootView, R.id.closeButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.closeButton))
            val usernameEditText = ViewBindings.findChildViewById<EditText>(rootView, R.id.usernameEditText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.usernameEditText))
            val passwordEditText = ViewBindings.findChildViewById<EditText>(rootView, R.id.passwordEditText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.passwordEditText))
            val loginButton = ViewBindings.findChildViewById<Button>(rootView, R.id.loginButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.loginButton))
            val forgotPasswordButton = ViewBindings.findChildViewById<TextView>(rootView, R.id.forgotPasswordButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.forgotPasswordButton))
            val registerText = ViewBindings.findChildViewById<TextView>(rootView, R.id.registerText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.registerText))
            val guestText = ViewBindings.findChildViewById<TextView>(rootView, R.id.guestText)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.guestText))
            val guestButton = ViewBindings.findChildViewById<Button>(rootView, R.id.guestButton)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.guestButton))
            // The root is cast to LinearLayout, which throws ClassCastException for any other
            // top-level view. The arguments are positional and must follow the constructor's
            // parameter order.
            return ActivityLoginBinding(rootView as LinearLayout, closeButton, usernameEditText, passwordEditText, loginButton, forgotPasswordButton, registerText, guestText, guestButton)
        }
    }
}
