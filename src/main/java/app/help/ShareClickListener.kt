/*
 * Handles taps on contact-screen views and picks the action from the mode fixed at construction.
 * Modes 0 to 5 go in pairs to the fragment's website, phone and email methods. Modes 6 and 7 open
 * a social profile in its native app when that app is installed, and in the browser otherwise.
 * Mode 8 and every other value replace the content container with a terms-of-use or privacy-policy
 * screen. Link and app targets are read from ContactFragment's static fields when the click
 * happens, not when the listener is built.
 */
package app.help

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View


import app.util2.AppHelper

class ShareClickListener(
    @JvmField val fragment: ContactFragment, @JvmField val mode: Int)
    : View.OnClickListener {
    final override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                this.fragment.openWebsite()
            }
            1 -> {
                this.fragment.openWebsite()
            }
            2 -> {
                this.fragment.dialPhone()
            }
            3 -> {
                this.fragment.dialPhone()
            }
            4 -> {
                this.fragment.sendEmail()
            }
            5 -> {
                this.fragment.sendEmail()
            }
            6 -> {
                // The app route is tried only when an app link is set; if both the app and web
                // links are empty, the tap does nothing.
                if (ContactFragment.twitterApp.length > 0) {
                    val packageManager = this.fragment.requireActivity().packageManager
                    try {
                        // getPackageInfo throws NameNotFoundException when the package is absent,
                        // and that exception serves as the install check; the return in the catch
                        // stops the app intent from also being started after the web fallback.
                        packageManager.getPackageInfo("com.twitter.android", 1)
                    } catch (e: PackageManager.NameNotFoundException) {
                        this.fragment.launchLink(AppHelper.ensureHttpsPrefix(ContactFragment.twitterUrl)!!)
                        return
                    }
                    fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse(ContactFragment.twitterApp)))
                } else if (ContactFragment.twitterUrl.isNotEmpty()) {
                    fragment.launchLink(AppHelper.ensureHttpsPrefix(ContactFragment.twitterUrl)!!)
                }
            }
            7 -> {
                if (ContactFragment.facebookApp.length > 0) {
                    val packageManager2 = this.fragment.requireActivity().packageManager
                    try {
                        packageManager2.getPackageInfo("com.facebook.katana", 1)
                    } catch (e2: PackageManager.NameNotFoundException) {
                        this.fragment.launchLink(AppHelper.ensureHttpsPrefix(ContactFragment.facebookUrl)!!)
                        return
                    }
                    fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse(ContactFragment.facebookApp)))
                } else if (ContactFragment.facebookUrl.isNotEmpty()) {
                    fragment.launchLink(AppHelper.ensureHttpsPrefix(ContactFragment.facebookUrl)!!)
                }
            }
            8 -> {
                val fragmentManager = this.fragment.requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // 2131362060: the content frame container
                transaction.replace(2131362060, TermsOfUseFragment(), null)
                // Adding the transaction to the back stack lets the back button undo the
                // replacement and restore the previous content.
                transaction.addToBackStack(null)
                transaction.commit()
            }
            else -> {
                val fragmentManager = this.fragment.requireActivity().supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                // 2131362060: the content frame container
                transaction.replace(2131362060, PrivacyPolicyFragment(), null)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        }
    }
}
