/*
 * The producer side of a task: it holds one TaskImpl, exposes it as a Task, and passes result and
 * exception calls on to it.
 */
package tasks;

public class TaskCompletionSource {
	public Task getTask() {
		return source;
	}

	public void setException(Exception e) {
		source.setException(e);
	}

	public void setResult(Object obj) {
		source.setResult(obj);
	}

	/**
	 * The try methods return TaskImpl's boolean, while the set methods return nothing.
	 */
	public boolean trySetException(Exception exception) {
		return source.trySetException(exception);
	}

	public boolean trySetResult(Object obj) {
		return source.trySetResult(obj);
	}

	private final TaskImpl source = new TaskImpl();

	public TaskCompletionSource() {

	}
}
