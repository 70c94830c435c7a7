package image.cache;

import java.io.File;

import com.bumptech.glide.load.Key;

/**
 * Both the lookup and the write are keyed by Key.
 */
public interface DiskCache {

    File getCacheFile(Key key);
    void write(Key key, com.bumptech.glide.load.engine.cache.DiskCache.Writer writer);

}
