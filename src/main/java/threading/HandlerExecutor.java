package threading;

import app.ipc.MainHandler;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/** An {@link Executor} that posts calls to a {@link Handler} on the provided {@link Looper}. */
public class HandlerExecutor implements Executor {

    private final Handler handler;

    public HandlerExecutor(Looper looper) {
        // Runnables passed to execute run on the given looper's thread, in the order they were
        // posted.
        handler = new MainHandler(looper);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        // Returns at once. The boolean from post is ignored, so a task posted after the looper
        // quits is dropped silently.
        handler.post(runnable);
    }
}
