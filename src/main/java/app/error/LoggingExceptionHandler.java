/*
 * Handles uncaught coroutine failures by logging them. handleException passes a fixed prefix, the
 * exception's localized message and "CoroutineError" to WorkUtils.logErrorConcat.
 */
package app.error;

import kotlinx.coroutines.CoroutineExceptionHandler;

import app.work.WorkUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        WorkUtils.logErrorConcat("Caught in CoroutineExceptionHandler: ", exception.getLocalizedMessage(), "CoroutineError");
    }

    /**
     * RouteViewModel passes CoroutineExceptionHandler.Key, which lets launch find this element as
     * the handler in the coroutine context.
     */
    public LoggingExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }
}
