package app.signature;

import java.security.MessageDigest;

/**
 * Singleton key that adds nothing to the digest.
 */
public final class EmptySignature implements g1.b_2 {

    /**
     * equals is not overridden, so identity is what makes keys equal. The private constructor
     * leaves INSTANCE as the only object.
     */
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
        // Do nothing.
    }

    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    /**
     * Adds no bytes, so it leaves the digest exactly as it was.
     */
    @Override
    public void b(MessageDigest messageDigest) {
        // Do nothing.
    }

    public String toString() {
        return "EmptySignature";
    }
}
