/*
 * Pairs an owner object with a ResourceKey so the pair can serve as a hash key.
 */
package app.event.annotation;

final class OwnerKey {

    final Object target;
    final ResourceKey key;
    /**
     * Starts true; volatile, so a change on one thread is seen by others.
     */
    volatile boolean valid;

    OwnerKey(Object owner, ResourceKey key) {
        this.target = owner;
        this.key = key;
        valid = true;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof OwnerKey) {
            OwnerKey pk = (OwnerKey) o;
            // The owner is compared by reference, so two equal but distinct owners give different
            // keys.
            return target == pk.target && key.equals(pk.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return target.hashCode() + key.name.hashCode();
    }
}
