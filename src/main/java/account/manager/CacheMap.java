/*
 * Holds a single public, untyped HashMap that callers use directly as cache storage.
 */
package account.manager;

import java.util.HashMap;

public final class CacheMap {
  public final HashMap entries = new HashMap<>();

}
