package com.prinovik.settings.idcard

import android.os.Bundle
import app.base.BaseActivity
import app.base.BaseFragment
import template.TemplateFragment

/** Shows the user's digital ID card: hosts TemplateFragment, which draws the card from its template. */
class UserIdCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment container the initial fragment is added to.
        setContentView(com.prinovik.R.layout.activity_fragment_host)
    }

    override fun getActivityName(): String = "UserIdCardActivity"

    override fun createInitialFragment(): BaseFragment = TemplateFragment()
}
