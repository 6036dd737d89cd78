/*
 * Hands out each Retrofit service interface through one accessor apiece, from a single provider.
 */
package app.api;

public interface ApiProvider {
    WalletApi getWalletApi();

    CommodityApi getCommodityApi();

    DeviceApi getDeviceApi();

    UserApi getUserApi();

    ThirdBindApi getThirdBindApi();

    ReportApi getReportApi();

    DiscoveryApi getDiscoveryApi();
}
