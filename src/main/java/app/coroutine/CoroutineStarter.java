/*
 * Starts or resumes Kotlin coroutines through their dispatcher. Each entry point takes the
 * intercepted form of a new coroutine, or of the given continuation for resumeCoroutine, and
 * resumes it with Unit via resumeCancellableWith. If that throws, resumeWithException passes the
 * failure to the completion continuation and rethrows it unchanged.
 */
package app.coroutine;

import functions.Function1;
import functions.Function2;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import stdlib.ResultKt;
import stdlib.Unit;

public abstract class CoroutineStarter {
   /**
    * Builds the coroutine from the one-argument function, with c as its completion.
    */
   public static final void  startCoroutineUnintercepted(Function1 e, Continuation c) {
      try {
         Continuation i = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(e, c));
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith$default(i, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
      } catch (Throwable error) {
         resumeWithException(c, error);
      }

   }

    // Resumes the continuation with the failure, then rethrows it unchecked.
    private static final void resumeWithException(Continuation cx, Throwable e) {
      Result.Companion companion;
      try {
         companion = Result.Companion;
         cx.resumeWith(Result.constructor_impl(ResultKt.createFailure(e)));
         // Throwing here moves e to the catch, which rethrows it unwrapped even when it is a
         // checked exception.
         throw e;
      } catch (Throwable thrown) {
         throw   rethrow(thrown);
      }

   }


   /**
    * completion is forwarded as the extra callback argument of resumeCancellableWith and may be
    * null.
    */
   public static final void startCoroutineWithReceiver(Function2 e, Object receiver, Continuation c, Function1 completion) {
      try {
         Continuation i = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(e, receiver, c));
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith(i, Result.constructor_impl(Unit.INSTANCE), completion);
      } catch (Throwable error) {
         resumeWithException(c, error);
      }

   }

   /**
    * Resumes an existing continuation ci instead of creating one; failures are reported to cx.
    */
   public static final void resumeCoroutine(Continuation ci, Continuation cx) {
      try {
         Continuation i = IntrinsicsKt.intercepted(ci);
         Result.Companion companion = Result.Companion;
         DispatchedContinuationKt.resumeCancellableWith$default(i, Result.constructor_impl(Unit.INSTANCE), null, 2, null);
      } catch (Throwable error) {
         resumeWithException(cx, error);
      }

   }

   // Drops the completion callback when bit 4 of the mask is set.
   public static void startCoroutineWithReceiverDefault(Function2 function, Object receiver, Continuation c, Function1 completion, int mask, Object marker) {
      // marker is not read; for example mask 4 or 6 clears completion, while mask 2 keeps it.
      if ((mask & 4) != 0) {
         completion = null;
      }
      startCoroutineWithReceiver(function, receiver, c, completion);
   }

   /**
    * The unchecked cast to a type variable lets any Throwable be thrown with no throws clause; the
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
