package hook2;

/** The hook of IBatteryStats.takeUidSnapshot, a virtual app's own health stats. */
public abstract class UidSnapshotHook extends NamedHook {
    public UidSnapshotHook() {
        super("takeUidSnapshot");
    }
}
