/*
 * Gives AppVersionSignature its key: two instances built from equal version strings compare equal,
 * hash alike and digest the same bytes.
 */
package app.signature;

import java.security.MessageDigest;

import y1.k_2;

/**
 * Key wrapping an object: digests the object's toString and compares by the object's
 * equals and hashCode.
 */
public final class ObjectKey implements g1.b_2 {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = k_2.d(object);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        // Digest bytes come from toString, so objects that print alike feed identical bytes even
        // if equals tells them apart.
        messageDigest.update(object.toString().getBytes(g1.b_2.a));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }
}
