package image.cache;

import java.io.File;

import app.wallet3.ViewModelProviderHelper;

import keys.CacheKey;

/**
 * Both the lookup and the write are keyed by CacheKey.
 */
public interface DiskCache {

    File getCacheFile(CacheKey key);
    void write(CacheKey key, ViewModelProviderHelper writer);

}
