package com.bumptech.glide.load.engine;

import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Executors;
import com.bumptech.glide.util.Preconditions;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Contains a map of the currently active resources, and removes invalidated references when the
 * garbage collector enqueues them.
 */
/**E 检测 EngineResource 变成失效状态元素, 只要 EngineResource 等于非 null,  第一时间就是将 key 和 new 的 EngineReference 传递进来
 *  这样可以保证当 EngineResource 的引用指向 null 的时候, 我们的 EngineReference 还是存在的, 因此我们可以进一步知道我们的 EngineReference 引
 *  用指向哪个 key 了, key 必须保证/是 100% 有效值
 *  使用 queue 和 map
 */
public final class ActiveResources {
  public final boolean isActiveResourceRetentionAllowed;
  public final Executor monitorClearedResourcesExecutor;

  @VisibleForTesting public final Map<Key, ResourceWeakReference> activeEngineResources = new HashMap<>();

  public final ReferenceQueue<EngineResource<?>> resourceReferenceQueue = new ReferenceQueue<>();
  public EngineResource.ResourceListener resourceListener;

  @Nullable
  public volatile DequeuedResourceCallback cb;

  public volatile boolean isShutdown;

  /**
   * Default executor: one dedicated thread named "glide-active-resources". cleanReferenceQueue
   * blocks on the queue for as long as it runs, so it needs a thread of its own.
   */
  public ActiveResources(boolean isActiveResourceRetentionAllowed) {
    this(
        isActiveResourceRetentionAllowed,
        java.util.concurrent.Executors.newSingleThreadExecutor(
            new ThreadFactory() {
              @Override
              public Thread newThread(@NonNull final Runnable r) {
                return new Thread(
                    new Runnable() {
                      @Override
                      public void run() {
                        // Priority is lowered before r.run(), so the whole monitor loop runs at
                        // background priority.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                      }
                    },
                    "glide-active-resources");
              }
            }));
  }

  /**
   * Constructor for testing only.
   */
  @VisibleForTesting
  public ActiveResources(
      boolean isActiveResourceRetentionAllowed, Executor monitorClearedResourcesExecutor) {
    this.isActiveResourceRetentionAllowed = isActiveResourceRetentionAllowed;
    this.monitorClearedResourcesExecutor = monitorClearedResourcesExecutor;

    // The monitor loop starts here and holds the executor's thread until isShutdown is set. A
    // supplied executor gives up that thread for the life of this object.
    monitorClearedResourcesExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            cleanReferenceQueue();
          }
        });
  }

  public void setListener(EngineResource.ResourceListener listener) {
    // The lock order is listener first, then this. Any other path that takes both locks must use
    // the same order or it can deadlock.
    synchronized (listener) {
      synchronized (this) {
        this.resourceListener = listener;
      }
    }
  }

  @VisibleForTesting
  public void setDequeuedResourceCallback(DequeuedResourceCallback dequeuedResourceCallback) {
    this.cb = dequeuedResourceCallback;
  }

  /**
   * A key maps to at most one reference. Resetting the replaced one clears it, so it is never
   * enqueued later and cannot remove the new entry under the same key.
   */
  public synchronized void activate(Key key, EngineResource<?> resource) {
    /// 生成一个 EngineReference 对象, 并且指向当前的 resource, 引用是我们的 resourceReferenceQueue
    /// 也就是说, 当我们当前的对象通过 gc 变成 null 以后, 我们的 EngineReference 也会被放置到我们的 resourceReferenceQueue 中
    ResourceWeakReference toPut =
        new ResourceWeakReference(
            key, resource, resourceReferenceQueue, isActiveResourceRetentionAllowed);
    // 储存到 activeEngineResources 中
    ResourceWeakReference removed = activeEngineResources.put(key, toPut);
    // 说明在 activeEngineResources 中存在 key 的引用
    if (removed != null) {
      // 将 removed 中的资源空间置空
      removed.reset();
    }
  }

  // 将当前的 ResourceWeakReference 对应的数据从 active map resource 中移除
  public synchronized void deactivate(Key key) {
    ResourceWeakReference removed = activeEngineResources.remove(key);
    if (removed != null) {
      removed.reset();
    }
  }

  @Nullable
  public synchronized EngineResource<?> get(Key key) {
    ResourceWeakReference activeRef = activeEngineResources.get(key);
    if (activeRef == null) {
      return null;
    }

    // The referent may be collected before the monitor dequeues its reference, so the stale entry
    // is dropped here straight away.
    EngineResource<?> active = activeRef.get();
    if (active == null) {
      cleanupActiveReference(activeRef);
    }
    return active;
  }

  @SuppressWarnings("WeakerAccess")
  // 将我们当前的 ResourceWeakReference 对应的值进行移除
  public void cleanupActiveReference(@NonNull ResourceWeakReference ref) {
    Resource<?> resource;
    synchronized (this) {
      // 移除 key
      activeEngineResources.remove(ref.key);
      // 该资源不是 cache 资源, 那么对应的 ResourceWeakReference 的 resource 就没赋值
      if (!ref.isCacheable) return;
      resource = ref.resource;
      // Null after reset(), or when retention was off when the reference was built.
      if (resource == null) return;
    }
    // 生成一个新的 engine resource 对象, 并且将该资源赋值过去,
    // 构造函数中, 需要手动添加 key 和 listener
    EngineResource<?> newResource =
        new EngineResource<>(
            resource, /*isCacheable=*/ true, /*isRecyclable=*/ false, ref.key, resourceListener);
    resourceListener.onResourceReleased(ref.key, newResource);
  }

  @SuppressWarnings({"WeakerAccess", "SynchronizeOnNonFinalField"})
  public void cleanReferenceQueue() {
    // isShutdown is checked only between dequeues. A thread blocked in remove() waits until a
    // reference arrives or it is interrupted.
    while (!isShutdown) {
      try {
        // 阻塞等待被 gc 回收后入队的引用
        ResourceWeakReference ref = (ResourceWeakReference) resourceReferenceQueue.remove();
        cleanupActiveReference(ref);

        // This section for testing only.
        DequeuedResourceCallback current = cb;
        if (current != null) {
          current.onResourceDequeued();
        }
        // End for testing only.
      } catch (InterruptedException e) {
        // We can't do much about this so there's no point in notifying
        // callers; they will be waiting indefinitely. We regain our
        // interrupted status in case other's are waiting.
        /// 这个是 interrupt
        Thread.currentThread().interrupt();
      }
    }
  }

  @VisibleForTesting
  public void shutdown() {
    // Set before the executor is stopped, so a woken loop sees it and exits.
    isShutdown = true;
    // 退出线程
    if (monitorClearedResourcesExecutor instanceof ExecutorService) {
      Executors.shutdownAndAwaitTermination((ExecutorService) monitorClearedResourcesExecutor);
    }
  }

  /**
   * Responsible for removing active resource entries and generating a
   * new {@link EngineResource} for any garbage collected cacheable Resources.
   */
  /**E LOG ResourceWeakReference 有时会写成 EngineReference
   */
  @VisibleForTesting
  public static final class ResourceWeakReference extends WeakReference<EngineResource<?>> {
    @SuppressWarnings("WeakerAccess") public final Key key;
    @SuppressWarnings("WeakerAccess") public final boolean isCacheable;

    @SuppressWarnings("WeakerAccess")
    /**E 生成一个 Nullable 的 Resource 的引用, 可能是一个普通的 Resource 或者一个 EngineResource
     */
    @Nullable public Resource<?> resource;

    @SuppressWarnings("WeakerAccess")
    public ResourceWeakReference(
        @NonNull Key key,
        @NonNull EngineResource<?> referent,
        @NonNull ReferenceQueue<? super EngineResource<?>> queue,
        boolean isActiveResourceRetentionAllowed) {
      super(referent, queue);
      this.key = Preconditions.checkNotNull(key);
      // The resource is kept only when referent.isMemoryCacheable() is true and retention is
      // allowed. Otherwise it is null and cleanup only removes the map entry.
      this.resource =
          referent.isMemoryCacheable() && isActiveResourceRetentionAllowed
              ? Preconditions.checkNotNull(referent.getResource())
              : null;
      isCacheable = referent.isMemoryCacheable();
    }

    /**
     * Drops the strong reference and clears the referent. A cleared reference is not enqueued, so
     * cleanup never runs for it.
     */
    public void reset() {
      resource = null;
      clear();
    }
  }

  @VisibleForTesting
  public interface DequeuedResourceCallback {
    void onResourceDequeued();
  }
}
