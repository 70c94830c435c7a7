package app.error;

import coroutines.ExceptionHandler;

import app.work.WorkUtils;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements ExceptionHandler {
    @Override
    public final void handleException(CoroutineContext context, Throwable exception) {
        // Only the localized message is logged, and it can be null; the exception type, stack
        // trace and context are not passed on.
        WorkUtils.logError("Caught in CoroutineExceptionHandler: ", exception.getLocalizedMessage(), "CoroutineError");
    }

    public LoggingExceptionHandler(CoroutineContext.Key key) {
        super(key);
    }
}
