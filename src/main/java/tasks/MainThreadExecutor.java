/*
 * An Executor that posts each command to a handler on the main looper, so the command runs later
 * on the main thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import app.ipc.MainHandler;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {
	@Override
	public final void execute(Runnable command) {
		this.handler.post(command);
	}

	public MainThreadExecutor() {
		handler = new MainHandler(Looper.getMainLooper());
	}

	private final Handler handler;
}
