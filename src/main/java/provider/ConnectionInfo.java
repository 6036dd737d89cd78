/*
 * Pairs a service component name with its binder, both fixed at construction, and returns them
 * from the two overridden BinderDelegateStub getters; null values are stored and returned as
 * given.
 */
package provider;

import android.content.ComponentName;
import android.os.IBinder;

import app.ipc.BinderDelegateStub;

/**
 * 服务连接信息类
 * 封装组件名和Binder对象
 */
public final class ConnectionInfo extends BinderDelegateStub {
  
  public final ComponentName componentName;  // Service的组件名
  public final IBinder binder;               // Service的Binder
  
  /**
   * 构造函数
   * @param componentName Service的组件名
   * @param binder Service的Binder对象
   */
  public ConnectionInfo(ComponentName componentName, IBinder binder) {
    this.componentName = componentName;
    this.binder = binder;
  }

  @Override
  public final ComponentName getComponentName() {
    return componentName;
  }

  @Override
  public final IBinder getDelegateBinder() {
    return binder;
  }
}
