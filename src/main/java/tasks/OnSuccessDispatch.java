package tasks;

/**
 * Hands a successful task's result to the success listener of one registration, unless the
 * registration was cancelled in the meantime.
 */
final class OnSuccessDispatch implements Runnable {

    private final ListenerRegistration registration;
    private final Task task;

    OnSuccessDispatch(ListenerRegistration registration, Task task) {
        this.registration = registration;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (ListenerRegistration.getLock(registration)) {
            OnSuccessListener listener = ListenerRegistration.getListener(registration);
            if (listener != null) {
                listener.onSuccess(task.getResult());
            }
        }
    }
}
