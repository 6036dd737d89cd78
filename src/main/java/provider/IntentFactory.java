/*
 * Builds the intents sent to a stub component to stop, start or bind a service. Each method looks
 * up AuthorityConfigService through ServiceLocator, takes the stub class from the target user id
 * and the stub package from the is64 flag, then encodes the operation and the real service in
 * action, type and extras. A receiver has to read each extra with the key and type used here.
 */
package provider;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.StubPackages;
import app.hook.AuthorityConfigService;
import app.hook.StubClassNames;
import compat.BundleCompat;
import locator.ServiceLocator;

/**
 * Intent工厂类
 * 构建启动、绑定、停止服务所用的Intent
 */
public abstract class IntentFactory {

  /** 原子计数器 - 生成唯一的Intent type标识 */
  public static final AtomicInteger bindCounter = new AtomicInteger(0);

  /**
   * 创建停止服务的Intent
   * 
   * @param componentName 要停止的服务组件名
   * @param startId 启动ID
   * @param binder 服务的Binder对象
   * @return 构造好的Intent
   */
  public static Intent createStopServiceIntent(int targetUserId, boolean is64, ComponentName componentName, int userId, int startId, IBinder binder) {
    Intent intent = new Intent();
    
    // 设置目标的包名和类名
    String className = StubClassNames.getStubClassName((StubPackages) ServiceLocator.getService(AuthorityConfigService.class), targetUserId);
    intent.setClassName(((StubPackages) ServiceLocator.getService(AuthorityConfigService.class)).getStubPackage(is64), className);
    
    // 设置操作类型为停止服务
    intent.setAction("stop_service");
    // Type is the flattened component, e.g. package com.example with class com.example.Svc gives
    // "com.example/com.example.Svc".
    intent.setType(componentName.flattenToString());  // 组件名字符串作为type
    
    // 添加参数
    intent.putExtra("user_id", userId);
    // Only the stop intent carries start_id; unlike start and bind it sends no ServiceInfo or
    // original intent.
    intent.putExtra("start_id", startId);
    
    // 将Binder封装到Bundle中
    Bundle bundle = new Bundle();
    // The binder is put in a Bundle under key "binder", and that Bundle goes in the intent under
    // "token", so the receiver unwraps two levels.
    BundleCompat.putBinder(bundle, "binder", binder);
    intent.putExtra("token", bundle);
    
    return intent;
  }

  /**
   * 创建启动服务的Intent
   * 
   * @param serviceInfo 要启动的服务信息
   * @param intent 原始的Intent
   * @return 构造好的Intent
   */
  public static Intent createStartServiceIntent(int targetUserId, boolean is64, ServiceInfo serviceInfo, Intent intent, int userId) {
    Intent intent1 = new Intent();
    
    // 设置目标的包名和类名
    String className = StubClassNames.getStubClassName((StubPackages) ServiceLocator.getService(AuthorityConfigService.class), targetUserId);
    intent1.setClassName(((StubPackages) ServiceLocator.getService(AuthorityConfigService.class)).getStubPackage(is64), className);

    // 设置为"start_service"操作
    ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
    intent1.setAction("start_service");
    // Same flattened-component type format as the stop intent, but with action start_service.
    intent1.setType(componentName.flattenToString());
    
    // 添加参数
    intent1.putExtra("info", serviceInfo);
    // The caller's original intent travels nested under "intent", alongside the ServiceInfo under
    // "info".
    intent1.putExtra("intent", intent);
    intent1.putExtra("user_id", userId);
    
    return intent1;
  }

  /**
   * 创建绑定服务的Intent
   * 
   * @param serviceInfo 要绑定的服务信息
   * @param intent 原始的Intent
   * @param flags 绑定标志
   * @param conn ServiceConnection对象
   * @return 构造好的Intent
   */
  public static Intent createBindServiceIntent(int targetUserId, boolean is64, ServiceInfo serviceInfo, Intent intent, long flags, int userId, IServiceConnection conn) {
    Intent intent1 = new Intent();
    
    // 设置目标的包名和类名
    String className = StubClassNames.getStubClassName((StubPackages) ServiceLocator.getService(AuthorityConfigService.class), targetUserId);
    // The type set next has no action; e.g. pid 1234, counter 0, package com.example and class
    // com.example.Svc give "bind_service_1234_0_com.example|com.example.Svc". getAndIncrement
    // returns the old value, so the first call in a process uses 0, concurrent calls each get a
    // distinct number, and after Integer.MAX_VALUE increments the count wraps to negative.
    intent1.setClassName(((StubPackages) ServiceLocator.getService(AuthorityConfigService.class)).getStubPackage(is64), className);

    // type包含进程ID和唯一计数器
    intent1.setType(String.format(Locale.ENGLISH,
      "bind_service_%d_%d_%s|%s",
      Process.myPid(),
      bindCounter.getAndIncrement(),
      serviceInfo.packageName,
      serviceInfo.name));

    // 创建组件名
    ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
    
    // 添加参数
    intent1.putExtra("info", serviceInfo);
    intent1.putExtra("intent", intent);
    // flags is a long, so it must be read back with getLongExtra.
    intent1.putExtra("flags", flags);
    intent1.putExtra("user_id", userId);
    
    // 将ServiceConnection的Binder封装到Bundle中
    if (conn != null) {
      // A null connection leaves out the conn extra entirely instead of storing an empty bundle.
      IBinder binder = conn.asBinder();
      Bundle bundle = new Bundle();
      BundleCompat.putBinder(bundle, "binder", binder);
      intent1.putExtra("conn", bundle);
    }
    
    return intent1;
  }
}
