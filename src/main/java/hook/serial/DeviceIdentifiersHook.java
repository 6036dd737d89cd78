package hook.serial;

import binder.hook.BinderServiceHook;

/** The device identifiers service ("device_identifiers"): a hosted app gets no serial number. */
public final class DeviceIdentifiersHook extends BinderServiceHook {
   public DeviceIdentifiersHook() throws ReflectiveOperationException {
      super(android.os.IDeviceIdentifiersPolicyService.Stub.class, "device_identifiers");
   }

   @Override
   public final void onHooksReady() {
      registry.addHook(new SerialForPackageHook());
   }
}
