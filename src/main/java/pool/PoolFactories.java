/*
 * Builds androidx object pools wrapped in ResettingPool, which makes a fresh object through a
 * Factory whenever the inner pool is empty and runs a Resetter on each object handed back. For
 * Poolable objects it also flips their ReleaseTracker, marking them released on release and live
 * again on acquire, so code holding a stale reference can detect reuse through checkNotReleased.
 * listPool supplies a ready-made synchronized pool of ArrayLists that are cleared on release.
 */
package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import androidx.core.util.Pools.Pool;

import java.util.ArrayList;
import java.util.List;

/** Internal class for creating pools. */
public final class PoolFactories {
  public static final int DEFAULT_POOL_SIZE = 20;
  public static final String TAG = "FactoryPools";
  /**
   * One instance serves every element type through the cast in noOpResetter, since reset never
   * touches the object.
   */
  public static final Resetter<Object> NO_OP_RESETTER =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing
        }
      };

  @NonNull
  public static <T extends Poolable> Pool<T> createPool(
      @NonNull Pool<T> pool, @NonNull Factory<T> factory) {
    // Poolable types default to no reset; ResettingPool still updates their tracker on acquire and
    // release.
    return createPool(pool, factory, PoolFactories.<T>noOpResetter());
  }

  @NonNull
  public static <T> Pool<T> createPool(
      @NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new ResettingPool<T>(pool, factory, resetter);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static <T> Resetter<T> noOpResetter() {
    return (Resetter<T>) NO_OP_RESETTER;
  }

  @NonNull
  public static <T extends Poolable> Pool<T> simplePool(int size, @NonNull Factory<T> factory) {
    return createPool(new Pools.SimplePool<T>(size), factory);
  }

  @NonNull
  public static <T extends Poolable> Pool<T> synchronizedPool(int size, @NonNull Factory<T> factory) {
    return createPool(new Pools.SynchronizedPool<T>(size), factory);
  }

  @NonNull
  public static <T> Pool<List<T>> listPoolDefault() {
    return listPool(DEFAULT_POOL_SIZE);
  }

  @NonNull
  public static <T> Pool<List<T>> listPool(int size) {
    // SynchronizedPool lets several threads share the pool, and the resetter clears each list so
    // the next borrower starts with an empty one.
    return createPool(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @Override
          public List<T> create() {
            return new ArrayList<T>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            object.clear();
          }
        });
  }

  public static final class ResettingPool<T> implements Pool<T> {
    public final Pool<T> pool;
    public final Factory<T> factory;
    public final Resetter<T> resetter;

    public ResettingPool(@NonNull Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
      T result = pool.acquire();
      // A null from the inner pool means it is empty, so a new object is made rather than
      // returning null.
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, "Created new " + result.getClass());
        }
      }
      // Clears the released mark so a reused object passes checkNotReleased again.
      if (result instanceof Poolable) {
        ((Poolable) result).getTracker().setReleased(false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      if (instance instanceof Poolable) {
        ((Poolable) instance).getTracker().setReleased(true);
      }
      // Runs after marking released and before handing back, so the inner pool only holds reset
      // objects; it also runs when the inner pool is full and drops the instance, in which case
      // false is returned.
      resetter.reset(instance);

      return pool.release(instance);
    }
  }

  /** Allows tracking whether an object is in a pool. */
  public interface Poolable {
    @NonNull
    ReleaseTracker getTracker();
  }

  /** A factory to replace pool constructors when we want to pool a type of objects. */
  public interface Factory<T> {
    T create();
  }

  /** Resets objects when they're released. */
  public interface Resetter<T> {
    void reset(@NonNull T object);
  }
}
