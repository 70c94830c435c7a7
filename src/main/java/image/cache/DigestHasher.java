package image.cache;

import java.security.MessageDigest;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * Holds the digest and a verifier made once per instance. getVerifier always returns that same
 * verifier.
 */
public final class DigestHasher implements FactoryPools.Poolable {

    public final MessageDigest PaddedBlockCipher;
    public final StateVerifier hasher;


    public DigestHasher(MessageDigest messageDigest) {
        this.hasher= StateVerifier.newInstance();
        this.PaddedBlockCipher= messageDigest;
    }

    @Override
    public final StateVerifier getVerifier() {
        return hasher;
    }
}
