package session

import android.os.Message
import app.routes2.SessionHelper

/**
 * Hands a batch of session lifecycle messages on. Of the batch only the latest foreground (1) and
 * the latest background (2) message count, sent in time order; with no session service bound in
 * this app they go back to the helper's queue to wait for the next batch.
 */
class SessionCloser(private val helper: SessionHelper, private val mode: Int) {

    suspend fun enqueueAll(messages: List<Message>) {
        val events = ArrayList(messages)
        listOfNotNull(
            helper.selectLatestMessage(events, FOREGROUND),
            helper.selectLatestMessage(events, BACKGROUND)
        ).sortedBy { it.`when` }.forEach { helper.enqueueMessage(it) }
    }

    companion object {
        const val FOREGROUND = 1
        const val BACKGROUND = 2
    }
}
