/*
 * Carries the values AnalyticsManager.init reads; event tracking and auto-start are off by
 * default, the launch event is on.
 */
package app.analytics;

public class InitConfig {
    public String accountId;
    public String appId;
    public String appKey;
    public boolean overseas = false;
    public boolean sendDesktopIconEvent = true;
    public boolean enableTrack = false;
    public boolean enableAutoStart = false;
}
