/*
 * A handle for a queued listener: dispatch gives it a task, and cancel detaches it.
 */
package tasks;

interface Registration {

    public abstract void cancel();

    public abstract void dispatch(Task task);
}
