/*
 * Acts as a provider whose get() builds a different object for each id. Id 0 gives a BackendConfig
 * made from the module's Context, a new IndexedTask(8) and a new EmojiConfig. Id 1 gives the
 * Context's package name, and any other id gives an EventDatabaseHelper. Every branch casts the
 * module's instance to Context, so that instance must be one.
 */
package app.transport.backend;

import android.content.Context;

import app.common.IndexedTask;
import app.emoji.EmojiConfig;
import app.transport.inject.Provider;
import app.transport.inject.ProviderModule;
import app.transport.store.EventDatabaseHelper;

/**
 * Supplies one of three objects, chosen by {@code id}.
 */
public final class ProviderFactory implements Provider {
    /**
     * Selects the branch in get(); any value other than 0 or 1, negatives included, gets the
     * database helper.
     */
    public final int id;
    public final ProviderModule module;

    public ProviderFactory(ProviderModule module, int i) {
        this.id = i;
        this.module = module;
    }

    @Override
    public final Object get() {
        int i = this.id;
        ProviderModule providerModule = this.module;
        switch (i) {
            case 0:
                Context context = (Context) providerModule.instance;
                IndexedTask task = new IndexedTask(8);
                EmojiConfig emojiConfig = new EmojiConfig();
                return new BackendConfig(context, task, emojiConfig);
            case 1:
                String packageName = ((Context) providerModule.instance).getPackageName();
                // A null package name is not returned; it is rejected with a NullPointerException.
                if (packageName != null) {
                    return packageName;
                }
                throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
            default:
                Context context3 = (Context) providerModule.instance;
                int version = Integer.valueOf(EventDatabaseHelper.schemaVersion);
                // Each call opens a new helper on the fixed name
                // com.google.android.datatransport.events at the helper's static schema version.
                return new EventDatabaseHelper(context3, version, "com.google.android.datatransport.events");
        }
    }
}
