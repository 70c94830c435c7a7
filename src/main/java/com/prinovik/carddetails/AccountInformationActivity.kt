/*
 * Hosts a PassesWalletFragment in the container layout. The launch intent's data URI is passed
 * under "_uri" and every extra is passed as a fragment argument, then the fragment replaces
 * whatever is in R.id.ReplaceFragment.
 */
package com.prinovik.carddetails

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.ConnectivityActivity
import app.fare.PassesWalletFragment
import app.util2.AppHelper
import com.prinovik.R

class AccountInformationActivity : ConnectivityActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.container)
        val fragment: Fragment?


        fragment = PassesWalletFragment()

        // Fragment arguments: the intent's data as "_uri" plus all of its extras
        val intentData = intent
        val arguments = Bundle()
        if (intentData != null) {
            val uri: Uri? = intentData.data
            if (uri != null) {
                arguments.putParcelable("_uri", uri)
            }
            if (intentData.extras != null) {
                // putAll runs after the URI is stored, so an extra named "_uri" overwrites it.
                arguments.putAll(intentData.extras!!)
            }
        }
        fragment.setArguments(arguments)

        val repeatedIntentData = intent
        val repeatedArguments = Bundle()
        if (repeatedIntentData != null) {
            val uri: Uri? = repeatedIntentData.data
            if (uri != null) {
                repeatedArguments.putParcelable("_uri", uri)
            }
            if (repeatedIntentData.extras != null) {
                repeatedArguments.putAll(repeatedIntentData.extras!!)
            }
        }
        // The second bundle, built the same way as the first, is the one the fragment keeps.
        fragment.setArguments(repeatedArguments)

        val pendingSyncCount = AppHelper.pendingSyncCount
        val fragmentManager = supportFragmentManager
        // replace removes any fragment already in the container. commit is asynchronous, so the
        // fragment is attached after onCreate returns.
        fragmentManager.beginTransaction().replace(R.id.ReplaceFragment, fragment).commit()
    }
}
