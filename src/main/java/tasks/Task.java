/*
 * Declares the contract for an asynchronous result. It offers listeners for success, failure,
 * cancellation and completion, queries for the task's state and its result or exception, and ways
 * to chain tasks. continueWith and continueAsync apply a ContinuationFunction to the finished
 * task. onSuccessTask applies a SuccessContinuation to the result and produces a task from that
 * continuation. Each add method returns a Task, so calls can be chained.
 */
package tasks;

import android.app.Activity;

import java.util.concurrent.Executor;

public abstract class Task {

	public Task() {
	}

	/**
	 * The overloads without an Executor leave the choice of thread to the implementation.
	 */
	public abstract Task addOnSuccessListener(Executor executor,
			OnSuccessListener onsuccesslistener);

	public abstract Task addOnSuccessListener(
			OnSuccessListener onsuccesslistener);

	public abstract Task addOnCompleteListener(Executor executor,
			OnCompleteListener oncompletelistener);

	public abstract Task addOnCompleteListener(
			OnCompleteListener oncompletelistener);

	public abstract Task addOnCompleteListener(Activity activity,
			OnCompleteListener oncompletelistener);

	public abstract Task addOnFailureListener(Executor executor,
			OnFailureListener onfailurelistener);

	public abstract Task addOnCanceledListener(Executor executor,
			OnCanceledListener oncanceledlistener);

	public abstract Exception getException();

	public abstract boolean isComplete();

	public abstract boolean isCanceled();

	public abstract boolean isSuccessful();

	public abstract Object getResult();

	public abstract Object getResult(Class type);

	public abstract Task continueWith(Executor executor,
			ContinuationFunction continuationfunction);

	public abstract Task continueAsync(Executor executor,
			ContinuationFunction continuationfunction);

	public abstract Task continueWith(ContinuationFunction continuationfunction);

	public abstract Task onSuccessTask(Executor executor,
			SuccessContinuation successcontinuation);

	public abstract Task onSuccessTask(
			SuccessContinuation successcontinuation);
}
