/*
 * Wraps a system service's interface in a BinderStub and hands it to HookModule, so method hooks
 * can be attached to the service registered under serviceName. The interface comes from
 * ServiceManager in one of three ways: through a stub class's static asInterface found by
 * reflection, through a mirrored asInterface reference, or passed in ready-made. isBinderChanged
 * compares the current registration with the held stub, and reinstall puts the stub back through
 * BinderStub.replaceService.
 */
package binder.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import mirror.RefStaticMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import mirror.android.os.ServiceManager;

import hook.method.HookModule;

/**
 * {@link android.os.IInterface}通用实现
 */
public abstract class BinderServiceHook extends HookModule {

    /**
     * Used both to look up the original binder and to re-register the stub, so it must match the
     * ServiceManager registration name.
     */
    public final String serviceName;


    public BinderServiceHook(final Class stubClass, final String serviceName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        super(new BinderStub(stubFromClass(stubClass, serviceName)));
        this.serviceName = serviceName;
    }

    public BinderServiceHook(RefStaticMethod<?> asInterfaceMethod, String serviceName) {
        super(new BinderStub(stubFromMethod(asInterfaceMethod, serviceName)));
        this.serviceName = serviceName;
    }


    public BinderServiceHook(IInterface iInterface, String serviceName) {
        super(new BinderStub(iInterface));
        this.serviceName = serviceName;
    }

    // Looks up the service binder and converts it through the stub class's static asInterface
    private static IInterface stubFromClass(final Class stubClass, final String serviceName) {
        // A missing service gives a null binder. Every failure path below logs and returns null,
        // so BinderStub is then built around a null interface.
        final IBinder binder = ServiceManager.getService.call(serviceName);
        IInterface inf = null;
        try {
            if (stubClass == null) {
                Log.w("binderInv", "asInterface: stubClass is null");
            } else if (binder != null) {
                Method method = stubClass.getMethod("asInterface", IBinder.class);
                inf = (IInterface) method.invoke(null, binder);
            } else {
                Log.w("binderInv", "Could not create stub because binder = null, stubClass=" + stubClass);
            }
        } catch (Exception e) {
            Log.d("binderInv", "Could not create stub " + stubClass.getName() + ". Cause: " + e);
        }
        return inf;
    }

    // Looks up the service binder and converts it through the given asInterface reference
    private static IInterface stubFromMethod(RefStaticMethod<?> asInterfaceMethod, String serviceName) {
        final IBinder binder = ServiceManager.getService.call(serviceName);
        IInterface inf = null;
        if (asInterfaceMethod != null && binder != null) {
            inf = ((IInterface) asInterfaceMethod.call(binder));
        } else {
            Log.w("binderInv", "asInterface or binder is null");
        }
        return inf;
    }

    @Override
    public boolean isBinderChanged() {
        IBinder binder = ServiceManager.getService.call(serviceName);
        // A null lookup counts as unchanged. Otherwise any registered binder other than the held
        // stub reports a change.
        if (binder != null) {
            return registry != binder;
        }
        return false;
    }

    @Override
    public void reinstall() {
        ((BinderStub) registry).replaceService(serviceName);
    }


}
