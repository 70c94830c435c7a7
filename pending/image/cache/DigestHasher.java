package image.cache;

import java.security.MessageDigest;

import statecheck.StateMarker;
import statecheck.StateProvider;

/**
 * Holds the digest and a marker made once per instance. getStateMarker always returns that same
 * marker.
 */
public final class DigestHasher implements StateProvider {

    public final MessageDigest PaddedBlockCipher;
    public final StateMarker hasher;


    public DigestHasher(MessageDigest messageDigest) {
        this.hasher= new StateMarker();
        this.PaddedBlockCipher= messageDigest;
    }

    @Override
    public final StateMarker getStateMarker() {
        return hasher;
    }
}
