package app.events2;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * An event manager holding listener queues per event name.
 */

public abstract class SocketEvents{

    /**
     * One concurrent queue per event name. Listeners run in the order they were added, and the
     * same listener can be queued more than once.
     */
    private ConcurrentMap<String, ConcurrentLinkedQueue<EventListener>> listeners = new ConcurrentHashMap<String, ConcurrentLinkedQueue<EventListener>>();

    public interface EventListener{
        void call(Object ...args);
    }

    /**
     * Fires event with the provided argument.
     * @param event event name.
     * @param args arguments.
     * @return a socket event instance.
     */
    public SocketEvents emit(String event, Object... args){
        ConcurrentLinkedQueue<EventListener> queue = listeners.get(event);
        if( queue != null ){
            // The queue's iterator tolerates removal during the loop, so a once listener removing
            // itself does not break the emit.
            for(EventListener listener: queue ){
                listener.call(args);
            }
        }
        return this;
    }

    public boolean hasListeners( String event ){
        ConcurrentLinkedQueue<EventListener> queue = listeners.get(event);
        // An event whose listeners were all removed with off still has its queue, but counts as
        // having no listeners.
        return queue!=null && !queue.isEmpty();
    }

    /**
     * Removes all listeners.
     */
    public SocketEvents clear() {
        listeners.clear(); return this;
    }

    /**
     * Removes all registered listeners for an event.
     */
    public SocketEvents removeAll(String event) {
        listeners.remove(event); return this;
    }

    /**
     * Unregisters a listener for provided event.
     * @param event event name.
     * @param listener listener object.
     * @return a socket event instance.
     */
    public SocketEvents off( String event, EventListener listener ){
        ConcurrentLinkedQueue<EventListener> listenerQueue = listeners.get(event);
        if( listenerQueue != null ){
            Iterator<EventListener> iter = listenerQueue.iterator();
            while( iter.hasNext() ) {
                EventListener item = iter.next();
                if( isSameListener(listener, item)){
                    // Only the first match is removed, so a listener added twice needs two off
                    // calls.
                    iter.remove();
                    break;
                }
            }
        }
        return this;
    }

    /**
     * Registers a listener for provided event.
     * @param event event name.
     * @param listener listener object.
     * @return a socket instance.
     */
    public SocketEvents on( String event, EventListener listener ){
        ConcurrentLinkedQueue<EventListener> listenerQueue = listeners.get(event);
        if( listenerQueue == null ){
            listenerQueue = new ConcurrentLinkedQueue<EventListener>();
            // If another thread created the queue first, use that one so neither registration is
            // lost.
            ConcurrentLinkedQueue<EventListener> existingListener = listeners.putIfAbsent(event, listenerQueue);
            if (null != existingListener) {
                listenerQueue = existingListener;
            }
        }
        listenerQueue.add(listener);
        return this;
    }

    /**
     * Registers a listener that is removed on its first call.
     */
    public SocketEvents once(String event, final EventListener fn) {
        on( event, new OnceListener(event, fn) );
        return this;
    }

    private static boolean isSameListener(EventListener fn, EventListener listener) {
        // Passing the wrapped function to off also removes its once wrapper. fn must be non-null,
        // or equals throws a NullPointerException.
        return (fn.equals(listener) || (listener instanceof OnceListener) && fn.equals(((OnceListener)listener).listener));
    }

    private class OnceListener implements EventListener{

        public final String eventName;
        public final EventListener listener;

        public OnceListener( String eventName, EventListener listener ){
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void call(Object... arg) {
            // Unregisters before calling, so an emit of the same event from inside the listener
            // does not run it again.
            off( eventName, this );
            listener.call(arg);
        }
    }
}
