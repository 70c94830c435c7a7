/*
 * Declares a final dispatcher type that adds nothing to TaskQueueBase.
 */
package app.dispatch;

import internal.TaskQueueBase;

public final class DefaultDispatcher extends TaskQueueBase {
}
