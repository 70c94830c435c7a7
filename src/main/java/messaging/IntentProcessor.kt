package messaging

import android.content.Intent

/** Takes an intent whose background work has finished, to complete its handling. */
fun interface IntentProcessor {
    fun process(intent: Intent)
}
