/*
 * Shows the add-wallet instruction screen: onCreate requires a frame container and a list header
 * in the inflated layout, binds them into WalletInstructionsBinding, then sets the header's click
 * handler and title. createInitialFragment returns a WalletSetupFragment. onResume closes the
 * screen when the stored email starts with "No_Data_Assigned". A back press dismisses a showing
 * popup or else returns to GFHomeActivity.
 */
package com.prinovik.welsario

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.base.BaseFragment
import app.base.ConnectivityActivity
import com.prinovik.talvevex.ui.GFHomeActivity
import app.zentalio.handlers.ClickHandler
import headers.ListHeaderBinding
import layouts.WalletInstructionsBinding
import app.util2.AppUtils2
import com.zentalio.bellevile.R
import androidx.viewbinding.ViewBindings as ViewBinder
import app.wallet.ui2.WalletSetupFragment

class WelsaRioActivity : ConnectivityActivity() {
    lateinit var binding: WalletInstructionsBinding
    override fun getActivityName(): String {
        // Uses the runtime class, so a subclass reports its own simple name.
        return this::class.java.simpleName
    }

    override fun createInitialFragment(): BaseFragment {
        return WalletSetupFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind the layout's views; the first one that is missing ends in an exception
        val view = layoutInflater.inflate(2131558449, null, false)
        // id tracks the current lookup so the throw at the end names the missing view.
        var id = 2131362229
        // The frame layout is only checked for presence and is not kept in the binding.
        if ((ViewBinder.findChildViewById(view, 2131362229) as FrameLayout?) != null) {
            id = 2131362842
            val headerView = ViewBinder.findChildViewById<View>(view, 2131362842)
            if (headerView != null) {
                val header = ListHeaderBinding.bind(headerView)
                val root = view as RelativeLayout
                binding = WalletInstructionsBinding(root, header)
                setContentView(root)

                intent.getStringExtra("create_type")

                (binding.header.actionText as TextView).setOnClickListener(ClickHandler(this, 17))
                (binding.header.titleText as TextView).text = getString(R.string.action_add_wallet)
                return
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1 finishing with RESULT_OK closes this screen; any other code or result
        // leaves it open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Copied to a local so the null check and dismiss act on the same popup reference.
        val allWalletsPopup = popup

        if (allWalletsPopup?.isShowing == true) {
            allWalletsPopup.dismiss()
        } else {
            val intent = Intent(this, GFHomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK is added on top of CLEAR_TOP for this start.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // startsWith is case-sensitive and matches any value beginning with "No_Data_Assigned",
        // not just an exact match.
        if (AppUtils2.getPreference(applicationContext, "email").startsWith("No_Data_Assigned")) {
            finish()
        }
    }

    companion object {

        const val DEFAULT_FLAG5 = 0
    }
}
