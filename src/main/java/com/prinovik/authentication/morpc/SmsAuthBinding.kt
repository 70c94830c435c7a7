package com.prinovik.authentication.morpc

import android.widget.Button
import android.widget.LinearLayout
import app.db.query.HeaderBinding

/**
 * The views of the SMS sign-in screen (layout activity_sms_auth) that SmsAuthActivity keeps:
 * executor is the code layout shown once the SMS is sent, taskChain the send button, lock the
 * send layout and dao the header bar.
 */
class SmsAuthBinding {
    lateinit var executor: LinearLayout
    lateinit var taskChain: Button
    lateinit var lock: LinearLayout
    lateinit var dao: HeaderBinding
}
