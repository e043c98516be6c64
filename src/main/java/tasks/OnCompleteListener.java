/*
 * A callback that receives the Task once it completes.
 */
package tasks;

public interface OnCompleteListener {

    public void onComplete(Task task);
}
