/*
 * Passes an incoming object to the source listener and publishes one result to the sink. If the
 * listener accepts the object, its current value is wrapped in a ValueResult; otherwise
 * EmptyResult.INSTANCE is published.
 */
package app.flow2;

import flow.ResultSink;
import flow.SinkHolder;

import result.EmptyResult;
import result.StateResult;
import result.ValueResult;

public final class ValueDispatcher {
    public final ActivationChoiceListener source;
    public final SinkHolder sink;

    public ValueDispatcher(ActivationChoiceListener activationChoiceListener, SinkHolder sinkHolder) {
        this.source = activationChoiceListener;
        this.sink = sinkHolder;
    }

    public final void dispatch(Object obj) {
        ActivationChoiceListener activationChoiceListener = this.source;
        StateResult valueResult = activationChoiceListener.accepts(obj)
                ? new ValueResult(activationChoiceListener.getValue())
                : EmptyResult.INSTANCE;
        // The sink must really be a ResultSink. Any other SinkHolder fails here with a
        // ClassCastException before anything is published.
        ResultSink resultSink = (ResultSink) this.sink;
        // The discarded getClass() call throws NullPointerException on a null sink before publish
        // is reached.
        resultSink.getClass();
        resultSink.publish(valueResult);
    }
}
