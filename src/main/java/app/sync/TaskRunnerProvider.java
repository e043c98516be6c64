/*
 * Factory that builds a TaskRunner from four injected StringEncoder providers, resolving each one
 * and casting it to its expected type on every get() call.
 */
package app.sync;

import storage.Store;

import dispatch.Dispatcher;

import java.util.concurrent.Executor;

import inject.StringEncoder;

import factory.Provider;

public final  class  TaskRunnerProvider implements Provider {
    private final StringEncoder executorProvider;
    private final StringEncoder storeProvider;
    private final StringEncoder callbackProvider;
    private final StringEncoder dispatcherProvider;

    public TaskRunnerProvider(StringEncoder executorProvider , StringEncoder storeProvider ,StringEncoder callbackProvider ,StringEncoder dispatcherProvider ) {
        this.executorProvider = executorProvider;
        this.storeProvider = storeProvider;
        this.callbackProvider = callbackProvider;
        this.dispatcherProvider = dispatcherProvider;
    }

    /**
     * Returns a new TaskRunner each time; a provider value of the wrong type fails with
     * ClassCastException at its cast.
     */
    @Override
    public  TaskRunner get() {

        return createRunner((Executor) executorProvider.get(),(Store) storeProvider.get(),(TaskListener) callbackProvider.get(),(Dispatcher) dispatcherProvider.get());
    }

    /**
     * Static shortcut equivalent to calling the constructor with the same four providers.
     */
    public static  TaskRunnerProvider create(StringEncoder executorProvider , StringEncoder storeProvider ,StringEncoder callbackProvider ,StringEncoder dispatcherProvider ) {
        return new TaskRunnerProvider(executorProvider,storeProvider,callbackProvider,dispatcherProvider);
    }

    /**
     * The package-private TaskRunner constructor is reachable here because both classes are in
     * app.sync; the argument order matches that constructor.
     */
    public static  TaskRunner createRunner(Executor executor, Store store, TaskListener callback, Dispatcher dispatcher) {
        return new TaskRunner(executor,store,callback,dispatcher);
    }
}
