package app.core.item;

/**
 * One item carried by a request envelope (see app.core.config.RequestEnvelope); the envelope only
 * holds it.
 */
public final class EnvelopeItem {
}
