/*
 * Groups a header and its items with send options (compression, retry limit and timeout in
 * milliseconds) in final fields that the constructor sets once.
 */
package app.core.config;

import app.core.header.EnvelopeHeader;
import app.core.item.EnvelopeItem;

public final class RequestEnvelope {

    public final EnvelopeItem[] items;

    public final EnvelopeHeader header;

    public final boolean compressed;

    public final int maxRetries;

    public final int timeoutMs;

    public RequestEnvelope(EnvelopeHeader header, EnvelopeItem[] items, boolean compressed, int maxRetries, int timeoutMs) {
        this.header = header;
        // The array is stored as passed, so the caller's later changes to it show through.
        this.items = items;
        this.compressed = compressed;
        this.maxRetries = maxRetries;
        this.timeoutMs = timeoutMs;
    }
}
