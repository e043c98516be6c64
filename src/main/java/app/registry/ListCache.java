/*
 * Maps a triple of classes to a cached list, and get reuses one pooled key instead of allocating a
 * key per lookup.
 */
package app.registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public class ListCache {
    private final AtomicReference reusableKey = new AtomicReference();
    private final ArrayMap cache = new ArrayMap();

    public List get(Class cls, Class cls2, Class cls3) {
        List list;
        // getAndSet(null) hands the pooled key to one caller only; a concurrent caller finds null
        // and builds its own.
        MultiClassKey multiClassKey = (MultiClassKey) this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey(cls, cls2, cls3);
        } else {
            multiClassKey.set(cls, cls2, cls3);
        }
        synchronized (this.cache) {
            list = (List) this.cache.get(multiClassKey);
        }
        this.reusableKey.set(multiClassKey);
        return list;
    }

    public void put(Class cls, Class cls2, Class cls3, List list) {
        synchronized (this.cache) {
            // A fresh key is stored here because later get calls mutate the pooled one, which
            // would alter a key held in the map.
            this.cache.put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }
}
