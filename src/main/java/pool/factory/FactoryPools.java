/*
 * Wraps androidx Pools.Pool so that acquire never returns null: when the wrapped pool is empty, a
 * Factory builds a new object. On release a Resetter clears the object before it goes back.
 * Poolable objects have their ReleaseVerifier flag set false on acquire and true on release.
 * Locking comes only from the wrapped pool, whether SimplePool or SynchronizedPool. The list pools
 * hand out ArrayLists that are cleared on release.
 */
package pool.factory;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

public final class FactoryPools {
	public static final int DEFAULT_POOL_SIZE = 20;
	public static final String TAG = "FactoryPools";
	/**
	 * A shared resetter that ignores its argument, which is why noOpResetter can cast it to any
	 * element type.
	 */
	public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
		@Override
		public void reset(@NonNull Object obj) {
		}
	};

	public interface Factory<T> {
		T create();
	}

	public interface Poolable {
		@NonNull
		ReleaseVerifier getStateTracker();
	}

	public interface Resetter<T> {
		void reset(@NonNull T t);
	}

	public static final class SynchronizedFactoryPool<T> implements Pools.Pool<T> {
		public final Factory<T> factory;
		public final Pools.Pool<T> pool;
		public final Resetter<T> resetter;

		public SynchronizedFactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
			this.pool = pool;
			this.factory = factory;
			this.resetter = resetter;
		}

		@Override
		public T acquire() {
			T instance;
			if ((instance = this.pool.acquire()) == null) {
				instance = this.factory.create();
				// Level 2 is Log.VERBOSE, so creation is logged only when verbose logging is
				// enabled for the tag.
				if (Log.isLoggable("FactoryPools", 2)) {
					StringBuilder message;
					(message = new StringBuilder()).append("Created new ");
					message.append(instance.getClass());
					Log.v("FactoryPools", message.toString());
				}
			}

			if (instance instanceof Poolable) {
				((Poolable) instance).getStateTracker().setReleased(false);
			}

			return instance;
		}

		@Override
		public boolean release(@NonNull T t) {
			if (t instanceof Poolable) {
				((Poolable) t).getStateTracker().setReleased(true);
			}

			// The object is marked released and reset before the wrapped pool decides; a full pool
			// returns false and drops the object, already reset.
			this.resetter.reset(t);
			return this.pool.release(t);
		}
	}

	/**
	 * wrap requires Poolable elements and resets nothing, leaving clean-up to the caller.
	 */
	@NonNull
	public static <T extends FactoryPools.Poolable> Pools.Pool<T> wrap(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
		return createWrapper(pool, factory, noOpResetter());
	}

	@NonNull
	public static <T> Pools.Pool<T> createWrapper(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
		return new SynchronizedFactoryPool<>(pool, factory, resetter);
	}

	@NonNull
	public static <T> Resetter<T> noOpResetter() {
		return (Resetter<T>) NO_OP_RESETTER;
	}

	@NonNull
	public static <T extends FactoryPools.Poolable> Pools.Pool<T> createSimplePool(int n, @NonNull Factory<T> factory) {
		// SimplePool has no locking, so this wrapper suits a single thread.
		return wrap(new Pools.SimplePool<>(n), factory);
	}

	@NonNull
	public static <T extends FactoryPools.Poolable> Pools.Pool<T> createSynchronizedPool(int n, @NonNull Factory<T> factory) {
		return wrap(new Pools.SynchronizedPool<>(n), factory);
	}

	@NonNull
	public static <T> Pools.Pool<List<T>> createDefaultListPool() {
		// Keeps up to 20 idle lists; further released lists are discarded.
		int defaultPoolSize = DEFAULT_POOL_SIZE;
		Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(defaultPoolSize);
		Factory<List<T>> listFactory = new Factory<List<T>>() {
			@Override
			@NonNull
			public List<T> create() {
				return new ArrayList<>();
			}
		};

		Resetter<List<T>> listResetter = new Resetter<List<T>>() {
			@Override
			public void reset(@NonNull List<T> list) {
				list.clear();
			}
		};

		return createWrapper(pool, listFactory, listResetter);
	}

	@NonNull
	public static <T> Pools.Pool<List<T>> createListPool(int n) {
		Pools.Pool<List<T>> pool = new Pools.SynchronizedPool<>(n);
		Factory<List<T>> factory = new Factory<List<T>>() {
			@Override
			@NonNull
			public List<T> create() {
				return new ArrayList<>();
			}
		};
		Resetter<List<T>> resetter = new Resetter<List<T>>() {
			@Override
			public void reset(@NonNull List<T> list) {
				list.clear();
			}
		};
		return createWrapper(pool, factory, resetter);
	}
}
