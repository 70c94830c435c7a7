package com.prinovik.notification

import alert2.AlertDialogFragment
import android.content.Intent
import android.os.Bundle
import app.base.BaseFragment
import app.base.ConnectivityActivity
import com.prinovik.talvevex.ui.GFHomeActivity

/**
 * Opened from a pushed notification (Splash forwards its extras): shows the pushed alert, which
 * AlertDialogFragment loads from the notification's "url" extra (BaseActivity hands the extras to
 * it as arguments). Back closes it and opens home with the notification's extras (IS_FROM_NOTIFICATION:
 * the service alerts list).
 */
class NotificationActivity : ConnectivityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment container the initial fragment is added to.
        setContentView(com.prinovik.R.layout.activity_fragment_host)
        title = intent.getStringExtra("type") ?: title
    }

    override fun createInitialFragment(): BaseFragment = AlertDialogFragment()

    override fun onBackPressed() {
        startActivity(Intent(this, GFHomeActivity::class.java).putExtras(intent))
        super.onBackPressed()
    }
}
