/*
 * Runs a Callable and stores its return value, or the exception it throws, in the given TaskImpl.
 */
package tasks;

import java.util.concurrent.Callable;

final class CallableRunnable implements Runnable {
	final Callable callable;
	final TaskImpl result;

	@Override
	public final void run() {
		try {
			result.setResult(callable.call());
		} catch (Exception ex) {
			result.setException(ex);
		} catch (Throwable throwable) {
			result.setException(new RuntimeException(throwable));
		}
	}

	CallableRunnable(TaskImpl src, Callable callable) {
		result = src;
		this.callable = callable;
	}
}
