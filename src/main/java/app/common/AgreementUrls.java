/*
 * Supplies the web addresses of the user agreement, disclaimer and privacy policy pages. The
 * agreement and privacy links depend on the channel values from ApkFileUtils: channel 15100 with
 * any channel code other than 15158 selects one site, and every other combination selects the
 * other. The disclaimer link is the same for all channels.
 */
package app.common;

public class AgreementUrls {

    /**
     * 获取用户协议链接
     */
    public static String getUserAgreementUrl() {
        int channel = ApkFileUtils.getChannel();
        int chCode=  ApkFileUtils.getChannelCode();
        if(channel==15100&& chCode !=15158) {
            return "https://www.os-portal.example/xieyi.html";        }
        else {
            return "https://cs-portal.example/docs/user-xieyi-dkzs.html";
        }
    }

    /**
     * 获取免责声明链接
     */
    public static String getDisclaimerUrl() {
        return "https://www.cs-portal.example/docs/mianze-shengming.html";
    }

    /**
     * 获取隐私政策链接
     */
    public static String getPrivacyUrl() {
        int channel = ApkFileUtils.getChannel();
        int chCode=  ApkFileUtils.getChannelCode();
        if(channel==15100&& chCode !=15158) {
            return "https://www.os-portal.example/yinsi.html";        }
        else {
            return "https://cs-portal.example/docs/yinsi-zhengce-dkzs.html";
        }
    }

}
