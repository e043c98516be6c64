/*
 * Runs a sync pass in two hops: start queues work on the executor, which submits processItems to
 * the dispatcher, which then reports every stored item to the listener.
 */
package app.sync;

import storage.Store;

import dispatch.Dispatcher;

import java.util.concurrent.Executor;

import items.SyncItem;

public class TaskRunner {
    private final Executor executor;
    private final Store store;
    private final TaskListener callback;
    private final Dispatcher dispatcher;

    TaskRunner(Executor executor, Store store, TaskListener callback, Dispatcher dispatcher) {
        this.executor = executor;
        this.store = store;
        this.callback = callback;
        this.dispatcher = dispatcher;
    }

    private Object processItems() {
        for (SyncItem item : (Iterable<SyncItem>) this.store.getAllItems()) {
            // Each item is reported through onItemUpdate with status 1; onItemResult is never
            // called here.
            this.callback.onItemUpdate(item, 1);
        }
        return null;
    }

    private void scheduleProcess() {
        dispatcher.submit(() -> processItems());
    }

    public void start() {
        executor.execute(() -> scheduleProcess());
    }
}
