package app.core.header;

/**
 * The header part of a request envelope (see app.core.config.RequestEnvelope); the envelope only
 * holds it.
 */
public final class EnvelopeHeader {
}
