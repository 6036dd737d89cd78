/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package coroutine.support;

import kotlin.SinceKotlin;

@SinceKotlin(
   version = "1.3"
)
public interface SuspendFunction {
}
