/*
 * Creates transport backends by name the first time each is asked for, then caches them so later
 * requests for that name get the same instance. Factories are found through a BackendFactoryLookup
 * built from the Context. Each backend is created from a ButtonClickListener that carries the
 * shared config's context, task and emoji config plus the name.
 */
package app.transport.backend;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import app.db.query.BackendFactoryLookup;

import java.util.HashMap;

public final class TransportBackendRegistry {
    /** Backends already created, keyed by name. */
    public final HashMap backendCache;
    public final BackendFactoryLookup backendLookup;
    public final BackendConfig config;

    public TransportBackendRegistry(Context context, BackendConfig config) {
        BackendFactoryLookup lookup = new BackendFactoryLookup(context);
        this.backendCache = new HashMap();
        this.backendLookup = lookup;
        this.config = config;
    }

    /**
     * Synchronized, so two callers cannot both miss the cache and build two backends for one name.
     * If no factory exists, it returns null and caches nothing, so a later call tries the lookup
     * again.
     */
    public final synchronized StopObserverListener getOrCreateBackend(String str) {
        HashMap hashMap = this.backendCache;
        if (hashMap.containsKey(str)) {
            return (StopObserverListener) hashMap.get(str);
        }
        CctBackendFactory i = this.backendLookup.findFactory(str);
        if (i == null) {
            return null;
        }
        BackendConfig config = this.config;
        StopObserverListener k = i.create(new ButtonClickListener(config.context, config.indexedTask, config.emojiConfig, str));
        hashMap.put(str, k);
        return k;
    }
}
