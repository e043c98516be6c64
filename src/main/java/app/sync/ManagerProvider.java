/*
 * Factory that builds an AppLog from nine injected StringEncoder providers. On each get() it pulls
 * a value from every provider, casts each value to the type createManager expects, and passes them
 * in a fixed order to the AppLog constructor. The static create method constructs the factory
 * itself, and createManager builds an AppLog directly from values that are already resolved.
 */
package app.sync;

import android.content.Context;

import cache.Cache;

import storage.Config;
import storage.Store;

import dispatch.Dispatcher;

import java.util.concurrent.Executor;

import inject.StringEncoder;

import data.Data;

import factory.Provider;

public final  class  ManagerProvider implements Provider {
    /**
     * Each field supplies one constructor argument; the cache and backup cache providers both
     * resolve to Cache, so their order decides which one becomes the backup.
     */
    private final StringEncoder contextProvider;
    private final StringEncoder dataProvider;
    private final StringEncoder storeProvider;
    private final StringEncoder callbackProvider;
    private final StringEncoder executorProvider;
    private final StringEncoder dispatcherProvider;
    private final StringEncoder cacheProvider;
    private final StringEncoder backupCacheProvider;
    private final StringEncoder configProvider;

    public ManagerProvider(StringEncoder contextProvider , StringEncoder dataProvider ,StringEncoder storeProvider ,StringEncoder callbackProvider ,StringEncoder executorProvider ,StringEncoder dispatcherProvider ,StringEncoder cacheProvider ,StringEncoder backupCacheProvider ,StringEncoder configProvider ) {
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
        this.storeProvider = storeProvider;
        this.callbackProvider = callbackProvider;
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.cacheProvider = cacheProvider;
        this.backupCacheProvider = backupCacheProvider;
        this.configProvider = configProvider;
    }

    /**
     * Builds a new AppLog on every call; a provider whose value is not of the cast type throws
     * ClassCastException here.
     */
    @Override
    public  AppLog get() {

        return createManager((Context) contextProvider.get(),(Data) dataProvider.get(),(Store) storeProvider.get(),(TaskListener) callbackProvider.get(),(Executor) executorProvider.get(),(Dispatcher) dispatcherProvider.get(),(Cache) cacheProvider.get(),(Cache) backupCacheProvider.get(),(Config) configProvider.get());
    }

    public static  ManagerProvider create(StringEncoder contextProvider , StringEncoder dataProvider ,StringEncoder storeProvider ,StringEncoder callbackProvider ,StringEncoder executorProvider ,StringEncoder dispatcherProvider ,StringEncoder cacheProvider ,StringEncoder backupCacheProvider ,StringEncoder configProvider ) {
        return new ManagerProvider(contextProvider,dataProvider,storeProvider,callbackProvider,executorProvider,dispatcherProvider,cacheProvider,backupCacheProvider,configProvider);
    }

    /**
     * Argument order mirrors the AppLog constructor exactly, so reordering here or in get()
     * silently swaps dependencies of the same type.
     */
    public static  AppLog createManager(Context context, Data data, Store store, TaskListener callback, Executor executor, Dispatcher dispatcher, Cache cache, Cache backupCache, Config config) {
        return new AppLog(context,data,store,callback,executor,dispatcher,cache,backupCache,config);
    }
}
