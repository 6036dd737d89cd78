/*
 * One frame in a chain: getCallerFrame leads to the caller's frame, letting code walk the chain.
 */
package coroutine.support;

import annotations.Nullable2;
import kotlin.SinceKotlin;

@SinceKotlin(
   version = "1.3"
)
public interface StackFrame {
   @Nullable2
   StackFrame getCallerFrame();

   @Nullable2
   StackTraceElement getStackTraceElement();
}
