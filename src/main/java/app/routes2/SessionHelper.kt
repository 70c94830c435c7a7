/*
 * Buffers Android Messages in a bounded queue and later hands them to a SessionCloser as one batch
 * on a background coroutine context. enqueueMessage adds a message without blocking and drops it
 * when the queue is full. sendPendingMessages empties the queue, appends one new message with the
 * given code and passes the batch on. selectLatestMessage is a separate helper that chooses, from
 * a list, the message with a given code and the largest timestamp.
 */
package app.routes2

import android.os.Message
import android.util.Log
import java.util.ArrayList
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session.SessionCloser

class SessionHelper {
    private final val backgroundDispatcher: CoroutineContext

    private final val queue: BlockingQueue<Message>

    private final val closer: SessionCloser

    public constructor(backgroundDispatcher: CoroutineContext) {
        this.backgroundDispatcher = backgroundDispatcher
        // Capacity is 20, so while 20 messages wait, a 21st is dropped.
        this.queue = LinkedBlockingDeque<Message>(20)
        this.closer = SessionCloser(this, 0)
    }

    public fun enqueueMessage(message: Message) {
        // offer returns false instead of waiting when the queue is full.
        val wasAccepted: Boolean = queue.offer(message)
        if (wasAccepted) {
            Log.d("SessionLifecycleClient", "Queued message " + message.what + ". Queue size " + queue.size)
        } else {
            Log.d("SessionLifecycleClient", "Failed to enqueue message " + message.what + ". Dropping.")
        }
    }

    // Drains the queued messages, appends a new message with the given code and hands them off on the background context.
    public fun sendPendingMessages(resumeMessageId: Int) {
        val pendingMessages: ArrayList<Message> = arrayListOf<Message>()
        // drainTo moves everything queued now and leaves the queue empty; later messages wait for
        // the next call.
        queue.drainTo(pendingMessages)
        // The new message has no target handler and both arguments set to 0.
        val resumeMessage: Message = Message.obtain(null, resumeMessageId, 0, 0)
        pendingMessages.add(resumeMessage)
        // Each call launches a new coroutine in a fresh scope on the given context.
        CoroutineScope(backgroundDispatcher).launch {
            closer.enqueueAll(pendingMessages)
        }
    }

    // Returns the message with the given code that has the latest timestamp, or null if there is none.
    public fun selectLatestMessage(events: ArrayList<Message>, id: Int): Message? {
        val matching: ArrayList<Message> = arrayListOf<Message>()
        for (event in events) {
            if (event.what == id) {
                matching.add(event)
            }
        }
        // Returns null when the list is empty or nothing matches the code.
        if (matching.isEmpty()) {
            return null
        }
        var latest: Message = matching[0]
        var latestTime: Long = latest.`when`
        for (i in 1..<matching.size) {
            val candidate: Message = matching[i]
            val candidateTime: Long = candidate.`when`
            // The strict comparison keeps the earlier entry on ties; with times 5, 9, 9 the first
            // 9 is returned.
            if (latestTime < candidateTime) {
                latest = candidate
                latestTime = candidateTime
            }
        }
        return latest
    }
}
