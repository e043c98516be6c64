package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' wrapper of the exception a failed task holds, thrown when its
 * result is read.
 */
public class RuntimeExecutionException extends RuntimeException {

    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
