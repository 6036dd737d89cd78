/*
 * Singleton continuation for a coroutine that has already finished. Asking for its context or
 * resuming it throws IllegalStateException carrying the toString message, so any further use fails
 * at once.
 */
package coroutine.support;

import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class CompletedContinuation implements Continuation<Object> {
   @NotNull
   public static final CompletedContinuation instance = new CompletedContinuation();

   @Override
   @NotNull
   public CoroutineContext getContext() {
      String message = this.toString();
      throw new IllegalStateException(message);
   }

   @Override
   public void resumeWith(@NotNull Object result) {
      String message = this.toString();
      throw new IllegalStateException(message);
   }

   @Override
   @NotNull
   public String toString() {
      return "This continuation is already complete";
   }
}
