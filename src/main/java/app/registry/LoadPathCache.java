/*
 * Caches LoadPath objects per triple of classes. A null result is stored as a sentinel, so a
 * remembered miss can be told apart from a triple that was never cached. Lookups borrow a pooled
 * key and hand it back, while put always stores a newly built key.
 */
package app.registry;

import app.transcode.IdentityTranscoder;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache {
    /**
     * Sentinel stored in place of null; its single DecodePath has an empty decoder list and an
     * IdentityTranscoder.
     */
    private static final LoadPath EMPTY_RESULT = new LoadPath(Object.class, Object.class, Object.class, Collections.singletonList(new DecodePath(Object.class, Object.class, Object.class, Collections.emptyList(), new IdentityTranscoder(), null)), null);
    private final ArrayMap cache = new ArrayMap();
    private final AtomicReference reusableKey = new AtomicReference();

    private MultiClassKey getKey(Class cls, Class cls2, Class cls3) {
        // Only one thread can hold the pooled key at a time; others build a new one, and set is
        // applied in both cases.
        MultiClassKey multiClassKey = (MultiClassKey) this.reusableKey.getAndSet(null);
        if (multiClassKey == null) {
            multiClassKey = new MultiClassKey();
        }
        multiClassKey.set(cls, cls2, cls3);
        return multiClassKey;
    }

    /**
     * Returns null when nothing was put for the triple, and the sentinel when null was put, so
     * callers check isEmptyResult before using the result.
     */
    public LoadPath get(Class cls, Class cls2, Class cls3) {
        LoadPath multiClassKeyWasmDomPayloadDao;
        MultiClassKey multiClassKey = getKey(cls, cls2, cls3);
        synchronized (this.cache) {
            multiClassKeyWasmDomPayloadDao = (LoadPath) this.cache.get(multiClassKey);
        }
        this.reusableKey.set(multiClassKey);
        return multiClassKeyWasmDomPayloadDao;
    }

    public boolean isEmptyResult(LoadPath multiClassKeyWasmDomPayloadDao) {
        return EMPTY_RESULT.equals(multiClassKeyWasmDomPayloadDao);
    }

    public void put(Class cls, Class cls2, Class cls3, LoadPath multiClassKeyWasmDomPayloadDao) {
        synchronized (this.cache) {
            ArrayMap arrayMap = this.cache;
            MultiClassKey multiClassKey = new MultiClassKey(cls, cls2, cls3);
            if (multiClassKeyWasmDomPayloadDao == null) {
                multiClassKeyWasmDomPayloadDao = EMPTY_RESULT;
            }
            arrayMap.put(multiClassKey, multiClassKeyWasmDomPayloadDao);
        }
    }
}
