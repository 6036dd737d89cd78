package app.lifecycle;

import library.LibraryLifecycle;

/**
 * The hub for host can add their lifecycle callback.
 * <p>
 * 主机的中心，可以添加他们的生命周期回调。
 */
public class AppLifecycleHub {

  public final ActivityCallbackDispatcher dispatcher = new ActivityCallbackDispatcher();

  /**
   * Add lifecycle callback.
   *
   * @param callback The custom lifecycle callback.
   */
  public void addCallback(ActivityCallbackDispatcher.LifecycleListener callback){
    this.dispatcher.registerCallback(callback);
  }

  /**
   * Remove a lifecycle callback.
   *
   * @param callback The custom lifecycle callback.
   */
  public void removeCallback(ActivityCallbackDispatcher.LifecycleListener callback){
    this.dispatcher.unregisterCallback(callback);
  }

  /**
   * Add library lifecycle callback.
   *
   * @param callback The custom library lifecycle callback.
   */
  public void addLibraryCallback(LibraryLifecycle.Callback callback){
    LibraryLifecycle.addCallback(callback);
  }

  /**
   * Remove a library lifecycle callback.
   *
   * @param callback The custom library lifecycle callback.
   */
  public void removeLibraryCallback(LibraryLifecycle.Callback callback){
    LibraryLifecycle.removeCallback(callback);
  }

  /**
   * Get the activity callback dispatcher.
   *
   * @return The activity callback dispatcher.
   */
  public ActivityCallbackDispatcher getDispatcher(){
    return dispatcher;
  }

  public static final AppLifecycleHub INSTANCE = new AppLifecycleHub();

  public static AppLifecycleHub getInstance(){
    return INSTANCE;
  }
}
