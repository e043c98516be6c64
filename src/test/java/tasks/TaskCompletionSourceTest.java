package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.RuntimeExecutionException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

/**
 * The task that the location client hands out (location.LocationClientFactory completes it through
 * a TaskCompletionSource): it completes once, and its listeners run on the main thread with the
 * outcome they wait for.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCompletionSourceTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void completesOnceAndDeliversTheResultToListenersAddedBeforeAndAfter() {
        TaskCompletionSource source = new TaskCompletionSource();
        Task task = source.getTask();
        List<Object> seen = new ArrayList<>();
        task.addOnSuccessListener(seen::add);

        source.setResult("first");
        // Listeners run on the main looper, not inside setResult.
        assertTrue(seen.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertEquals("first", seen.get(0));

        // A second outcome is refused and the first one stays.
        assertFalse(source.trySetResult("second"));
        assertFalse(source.trySetException(new IllegalStateException("late")));
        try {
            source.setResult("third");
            fail("a completed task took a second result");
        } catch (IllegalStateException expected) {
            assertEquals("Task is already complete", expected.getMessage());
        }
        assertEquals("first", task.getResult());

        // A listener added after completion is called at once, on the main looper.
        task.addOnSuccessListener(seen::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
    }

    @Test
    public void failedTaskCallsFailureListenersOnlyAndThrowsOnGetResult() {
        TaskCompletionSource source = new TaskCompletionSource();
        Task task = source.getTask();
        List<Object> successes = new ArrayList<>();
        List<Exception> failures = new ArrayList<>();
        task.addOnSuccessListener(successes::add);
        task.addOnFailureListener(TaskExecutors.MAIN_THREAD, failures::add);

        Exception error = new IllegalArgumentException("no location");
        source.setException(error);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertTrue(successes.isEmpty());
        assertEquals(1, failures.size());
        assertSame(error, failures.get(0));
        try {
            task.getResult();
            fail("a failed task gave a result");
        } catch (RuntimeExecutionException expected) {
            assertSame(error, expected.getCause());
        }
    }
}
