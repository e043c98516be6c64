/*
 * Base fragment that owns a three-thread pool. The pool is created in onCreate, recreated on
 * demand by getExecutor when null or shut down, and shut down in onDestroy. isActivityAlive tells
 * whether the fragment is added and its host activity exists and is not finishing.
 */
package ui2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseFragment extends Fragment {
    private ExecutorService executor;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
        }
    }

    public ExecutorService getExecutor() {
        ExecutorService executorService = this.executor;
        // Replaces a shut-down pool, for example when getExecutor is called after onDestroy.
        if (executorService == null || executorService.isShutdown()) {
            this.executor = Executors.newFixedThreadPool(3);
        }
        return this.executor;
    }

    public boolean isActivityAlive() {
        boolean alive = false;
        try {
            // requireActivity throws IllegalStateException when the fragment has no host activity;
            // catching it turns that case into false.
            requireActivity();
        } catch (IllegalStateException e) {
            return false;
        }
        if (isAdded() && !requireActivity().isFinishing()) {
            alive = true;
        }
        return alive;
    }

    /**
     * The names the fragments use for isActivityAlive.
     */
    public boolean isFragmentActive() {
        return isActivityAlive();
    }

    public boolean isAttached() {
        return isActivityAlive();
    }

    public ExecutorService getBackgroundExecutor() {
        return getExecutor();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fresh pool is made on each onCreate, and onDestroy shuts it down.
        this.executor = Executors.newFixedThreadPool(3);
    }
}
