/*
 * Keeps the SDK's process-wide account state in one singleton and turns each public call into a
 * request through AccountApi or AccountService, then maps the reply onto the codes callers see
 * (1000 for success, 1001 for most failures, 2002 when init has not finished). init must run
 * first: it resolves the game and channel ids, fetches a server sid, then loads init data, and
 * queues every caller until those finish. login fills mLoginSession, whose session id and token
 * later calls send, and logoutPage takes it down again. Messages, gifts, appointments, strategies
 * and detail requests are cached in fields, which are cleared on logout or when a different uid
 * logs in.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.changzhi.net.NetGatewayInfo;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.ld.sdk.account.VerifyManager;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.BespeakResult;
import com.ld.sdk.account.api.result.BubbleBean;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.CouponResultInfo;
import com.ld.sdk.account.api.result.DetailsResult;
import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.api.result.GetFaceAuthResultBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.api.result.LDQInfoResult;
import com.ld.sdk.account.api.result.LdBitResultInfo;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.api.result.NetGatewayListener;
import com.ld.sdk.account.api.result.PackageResultInfo;
import com.ld.sdk.account.api.result.PlugBean;
import com.ld.sdk.account.api.result.RequestFaceAuthBean;
import com.ld.sdk.account.api.result.ServerSidResult;
import com.ld.sdk.account.api.result.StrategyBean;
import com.ld.sdk.account.api.result.TrustDeviceBean;
import com.ld.sdk.account.api.result.UserResultInfo;
import com.ld.sdk.account.api.result.VerifyCardIdResultInfo;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.channel.ChannelLoader;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.GameInfo;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.entry.info.UserBirthdayInfo;
import com.ld.sdk.account.entry.info.VipInfo;
import com.ld.sdk.account.imagecompress.oss.callback.OSSProgressCallback;
import com.ld.sdk.account.imagecompress.oss.model.PutObjectRequest;
import com.ld.sdk.account.listener.BirthdayCardListener;
import com.ld.sdk.account.listener.CouponCallback;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LdBitDetailsListener;
import com.ld.sdk.account.listener.LdBitListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.MsgListener;
import com.ld.sdk.account.listener.PackageCallback;
import com.ld.sdk.account.listener.PlayTimeListener;
import com.ld.sdk.account.listener.ReceiveGiftCallback;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.StrategyListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.listener.VerifyActionListener;
import com.ld.sdk.account.listener.VerifyCodeCallback;
import com.ld.sdk.account.listener.VipInfoListener;
import com.ld.sdk.account.utils.ChannelUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.SpChannelUtil;
import com.ld.sdk.common.tools.pref.UserPreference;
import net.solvonix.TcpChannel;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class AccountMgr {
    private static final int INT_INVALID_VALUE = -1;

    private static final String TAG = "AccountMgr";

    /**
     * Created lazily by the synchronized getInstance, so every caller in the process shares the
     * one set of login and cache fields below.
     */
    private static AccountMgr instance;
    /**
     * Callers of init waiting for the outcome; the list is drained by the sid callback inside init
     * or by initCallback.
     */
    private List<RequestListener> mInitListeners = new ArrayList<>();
    /**
     * Set once init data loads; for the ids in isLdApp it is also set as soon as a sid arrives,
     * before init data is back.
     */
    private boolean isInit = false;
    /**
     * True while the sid and init-data requests of an init are in flight, so further init calls
     * only queue their listener.
     */
    private boolean isLoadInitData = false;
    private Context mContext;
    /**
     * Uid of the last registered or logged-in user; bindPhone, waitCode and the trust-device calls
     * send it instead of the session id.
     */
    private String mUserId;
    /**
     * Sid from requestServerSid, copied into each new login session and appended to the device id
     * by getNewDeviceId.
     */
    private String mServerSid;
    private String mAppKey;
    /**
     * These start as empty strings so the equals checks against fixed ids work before init sets
     * them.
     */
    private String gameId = "";
    private String channel = "";
    private String sunChannel = "";
    /**
     * Set by loginResult only for game ids other than "8888", "58" and "6666"; logoutPage sends
     * its exit broadcast only when this is non-null.
     */
    private LoginListener mLoginListener;
    /**
     * Current login state, replaced in loginResult whenever a response carries data; most requests
     * read its sessionId and loginInfo.
     */
    private Session mLoginSession;
    /**
     * Stays null until resultInitData gets a successful reply, which keeps isShowCoupon and
     * isPayVerifyCard false until then.
     */
    private InitResult mInitResult;
    /**
     * Message cache for getMsgList; cleared on logout and when a different uid logs in.
     */
    private List<AccountMsgInfo> msgInfos;
    /**
     * Strategy cache filled by the first non-empty getStrategyList reply and not cleared anywhere
     * here.
     */
    private List<StrategyBean.StrategyListBean> list;
    /**
     * Received gifts, newest claims and current-game entries first; clearData and logout drop it.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mReceivedListBeans;
    /**
     * Unreceived gifts from the last getPackageData; addReceivePackage reuses these entries when a
     * gift is claimed.
     */
    private List<PackageResultInfo.DataBean.ReceivedlistBean> mGiftListBeans;
    /**
     * Ids of booked apps as strings, filled by getUserBespeakInfo and onBespeak.
     */
    private List<String> bespeakList;
    /**
     * Listeners waiting for the single in-flight active-details request; a non-empty list means a
     * request is already running.
     */
    private List<LdBitDetailsListener> ldBitDetailsListeners;
    private boolean isAdServing = false; // 是否服务于广告投放
    /**
     * Uids already reported as REGISTER in this process, so ldDataReport sends that event at most
     * once per uid.
     */
    private List<String> reportUserUid = new ArrayList<>();
    public boolean isVerifyInputCancel;  //滑动验证码是否取消验证
    public boolean isVerifyInputSuccess;  //滑动验证码是否已经验证成功
    public String mCaptchaCode;  //滑动验证码的code
    public String mCaptchaId;  //滑动验证码之前获取的id

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized AccountMgr getInstance() {
        if (instance == null) {
            instance = new AccountMgr();
        }

        return instance;
    }

    /**
     * Needs no login; on success the response data, cast to String, is passed as the description
     * with 1000.
     */
    public void getLoginQRCode(final RequestListener listener) {
        AccountApi.getInstance().getLoginQRCode(new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.isSuccess()) {
                    listener.callback(1000, (String) result.data);
                } else {
                    listener.callback(1001, result == null ? "获取二维码失败" : result.message);
                }
            }
        });
    }

    /**
     * Only server code 21 counts as success here, not 200; any other reply, 200 included, is
     * reported as 1001.
     */
    public void loginQRcodeVerify(String qr_code, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(1001, "未登录");
        } else {
            AccountApi.getInstance().verifyQRCodeLogin(mLoginSession.sessionId, mLoginSession.loginInfo, qr_code, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    if (result != null && result.code == 21) {
                        listener.callback(1000, result.message);
                    } else {
                        listener.callback(1001, result == null ? "网络异常！" : result.message);
                    }
                }
            });
        }
    }

    /**
     * Unlike loginQRcodeVerify this goes through checkResult, so success means server code 200.
     */
    public void loginQRcodeScan(String qr_code, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(1001, "未登录");
        } else {
            AccountApi.getInstance().scanQRCodeLogin(mLoginSession.sessionId, mLoginSession.loginInfo, qr_code, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    if (checkResult(result, listener)) {
                        listener.callback(1000, result.message);
                    }
                }
            });
        }
    }

    public void loginQRcodeRefuse(String qr_code, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(1001, "未登录");
        } else {
            AccountApi.getInstance().refuseQRCodeLogin(mLoginSession.sessionId, mLoginSession.loginInfo, qr_code, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    if (checkResult(result, listener)) {
                        listener.callback(1000, result.message);
                    }
                }
            });
        }
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Reads the flag from init data: 1 means true, any other value or missing init data means
     * false.
     */
    public boolean isShowCoupon() {
        if (mInitResult != null) {
            int isCoupon = mInitResult.isCoupon;
            return isCoupon == 1;
        }
        return false;
    }

    /**
     * Same rule as isShowCoupon for the ispaylimit flag: only 1 gives true.
     */
    public boolean isPayVerifyCard() {
        if (mInitResult != null) {
            int ispaylimit = mInitResult.ispaylimit;
            return ispaylimit == 1;
        }
        return false;
    }

    public InitResult getInitResult() {
        return mInitResult;
    }

    /**
     * A session object outlives logoutPage, so its isLogin flag is checked, not only its presence.
     */
    public boolean isLogin() {
        return mLoginSession != null && mLoginSession.isLogin;
    }

    /**
     * Resolves game and channel ids, configures the API layers, then fetches a server sid and init
     * data, answering all queued listeners when those finish. The ad-serving flag is taken even
     * when init already succeeded.
     */
    public void init(Context context, InitInfo initInfo, RequestListener listener) {
        isAdServing = initInfo.isAdServing;
        // Already initialised: the caller is answered at once without touching the queue or
        // sending any request.
        if (isInit()) {
            listener.callback(1000, "初始化成功");
        } else {
            // Queued before the checks below, so an init already in flight answers this caller
            // too.
            mInitListeners.add(listener);
            // A second init while a load is pending only queues its listener. That listener is
            // answered when the pending load finishes.
            if (isLoadInitData) {
                return;
            }

            String app_key = initInfo.appSecret;
            // A null or empty appSecret ends init with 1004 before any id or config is set.
            if (app_key == null || app_key.equals("")) {
                listener.callback(1004, "参数错误！");
                return;
            }

            mAppKey = initInfo.appSecret;
            mContext = context;
            // Opens the user database for this context before any session is read from it.
            UserDataBase.getInstance(context);
            ApiConfig.getInstance().setApiConfig(initInfo);

            String _gameId = initInfo.gameId;
            // Ids come from the manifest meta-data when no game id is given or auto init is off;
            // otherwise the three ids are copied from initInfo.
            if (_gameId == null || _gameId.equals("") || !initInfo.isAutoInit) {
                try {
                    PackageManager manager = context.getPackageManager();
                    if (manager != null) {
                        ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        if (info != null) {
                            if (info.metaData != null) {
                                // Bundle.getInt returns the default -1 when the key is missing or
                                // holds a non-integer, which sends the lookup to the string
                                // branch. LD_GAME_ID wins over GAME_ID.
                                Integer gameId = info.metaData.getInt("LD_GAME_ID", -1);
                                if (gameId.intValue() == -1) {
                                    gameId = info.metaData.getInt("GAME_ID", -1);
                                }
                                Integer channelId = info.metaData.getInt("CHANNEL_ID", -1);
                                Integer sunChannelId = info.metaData.getInt("SUN_CHANNEL_ID", -1);
                                // All three ids must be integers to take the integer branch; if
                                // any is -1, all three are reread as strings. Example: LD_GAME_ID
                                // 123, CHANNEL_ID 5 and SUN_CHANNEL_ID 6 as integers give "123",
                                // "5" and "6".
                                if (gameId.intValue() == -1 || channelId == -1 || sunChannelId == -1) {
                                    this.gameId = info.metaData.getString("LD_GAME_ID", "");
                                    if (this.gameId.equals("")) {
                                        this.gameId = info.metaData.getString("GAME_ID", "");
                                    }
                                    this.channel = info.metaData.getString("CHANNEL_ID", "");
                                    this.sunChannel = info.metaData.getString("SUN_CHANNEL_ID", "");
                                } else {
                                    this.gameId = String.valueOf(gameId);
                                    this.channel = String.valueOf(channelId);
                                    this.sunChannel = String.valueOf(sunChannelId);
                                }

                                // An empty id after either branch fails init with 2000; when
                                // metaData is null no check runs and the ids keep their earlier
                                // values.
                                if (this.gameId.equals("") || this.channel.equals("") || this.sunChannel.equals("")) {
                                    listener.callback(2000, "游戏渠道配置错误！");
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.callback(2001, "游戏渠道配置异常！");
                    return;
                }
            } else {
                gameId = initInfo.gameId;
                channel = initInfo.channel;
                sunChannel = initInfo.sunChannel;
            }

            // A channel string found here overrides the channel and sub-channel chosen above, but
            // only when it splits into two non-empty parts.
            try {
                // This local variable shadows the field; setConfig below reads the field, not this
                // one.
                String channel = ChannelUtil.getChannel(context);
                if (channel == null || channel.equals("")) {
                    channel = SpChannelUtil.getSpChannel(context, context.getPackageName());
                }
                try {
                    // Replaces whatever the first two sources found whenever it does not throw;
                    // the ChannelUtil fallback below covers an empty result.
                    channel = ChannelLoader.readChannel(mContext);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (channel == null || channel.equals("")) {
                    channel = ChannelUtil.getChannel(context);
                }
                // 渠道格式为 "渠道-子渠道"
                if (channel != null && !channel.equals("")) {
                    // Example: "100-200" sets channel "100" and sunChannel "200"; "100-200-300"
                    // uses the first two parts; "100" or "-200" leave both fields unchanged.
                    String[] cArray = channel.split("-");
                    if (cArray.length >= 2) {
                        if (cArray[0] != null && !cArray[0].isEmpty() && cArray[1] != null && !cArray[1].isEmpty()) {
                            this.channel = cArray[0];
                            this.sunChannel = cArray[1];
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "gameId:" + this.gameId);
            Logger.d(TAG, "channelId:" + this.channel);
            Logger.d(TAG, "sunChannelId:" + this.sunChannel);
            // Only for gameId "6666" is an empty channel or sub-channel filled with a fixed
            // default; other ids keep the empty value.
            if ((this.channel == null || this.channel.isEmpty()) && this.gameId.equals("6666")) {
                this.channel = "14600";
            }

            if ((this.sunChannel == null || this.sunChannel.isEmpty()) && this.gameId.equals("6666")) {
                this.sunChannel = "14601";
            }

            // Passes the resolved ids, app secret and hot flag to AccountService before any
            // request of this init is sent.
            AccountService.getInstance(context).setConfig(gameId, channel, sunChannel, initInfo.appSecret, initInfo.isNewHot);

            // Set just before the sid request so an init arriving meanwhile only queues its
            // listener.
            isLoadInitData = true;

            requestServerSid(new RequestListener() {

                @Override
                public void callback(int code, String desc) {
                    if (code != 1000) {
                        // On a failed sid the flag is cleared so a later init can retry, and every
                        // queued caller gets 1001 with the server or network message.
                        Log.d(TAG, "getServerId error : code = " + code + "，desc = " + desc);
                        isLoadInitData = false;
                        // The queue is copied and cleared before callbacks run, so a listener that
                        // calls init again adds to an empty queue while this loop walks its own
                        // copy.
                        List<RequestListener> pending = new ArrayList<>(mInitListeners);
                        mInitListeners.clear();
                        for (RequestListener pendingListener : pending) {
                            pendingListener.callback(1001, desc);
                        }
                        return;
                    }

                    // For the ids in isLdApp, init counts as done once the sid arrives. Every
                    // queued caller is answered here, and the init-data response that follows only
                    // fills mInitResult.
                    if (isLdApp()) {
                        isLoadInitData = false;
                        isInit = true;
                        List<RequestListener> pending = new ArrayList<>(mInitListeners);
                        mInitListeners.clear();
                        for (RequestListener pendingListener : pending) {
                            pendingListener.callback(1000, desc);
                        }
                    }

                    // resultInitData handles the reply and answers any still-queued callers
                    // through initCallback.
                    AccountApi.getInstance().getInitData(new RequestCallback<ApiResponse<InitResult>>() {
                        @Override
                        public void callback(ApiResponse<InitResult> result) {
                            resultInitData(result);
                        }
                    });
                }
            });
        }
    }

    /**
     * Fixed set of game ids that get the early-init path; init, login, waitCode and initCallback
     * branch on it.
     */
    private boolean isLdApp() {
        return gameId.equals("58") || gameId.equals("6666") || gameId.equals("8888") || gameId.equals("8787");
    }

    /**
     * Fetches a sid, stores it in mServerSid and the device preference, and answers 1000 with the
     * server message or 1001. login, waitCode and checkThirdAccount also call it to recover when
     * init is not done.
     */
    public void requestServerSid(final RequestListener listener) {
        AccountApi.getInstance().getServerSid(new RequestCallback<ApiResponse<ServerSidResult>>() {
            @Override
            public void callback(ApiResponse<ServerSidResult> result) {
                if (result != null && result.isSuccess()) {
                    mServerSid = result.data.sid;
                    UserPreference.getDevicePreference().setPrefString(mContext, "serverSid", result.data.sid);

                    // For the ids in isLdApp this flag is what lets the retries in login and
                    // waitCode pass their isInit check.
                    if (isLdApp()) {
                        isInit = true;
                    }

                    // The provider copy below is written only after the listener returns, and only
                    // when the reply asks for it.
                    listener.callback(1000, result.message);

                    if (result.data.isRequestService) {
                        ProviderUtils.saveServiceSid(mContext, mServerSid);
                    }
                } else {
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * Shared failure path: only server code 200 passes; otherwise a non-null listener gets 1001
     * with the server message, or the network message for a null reply, and the caller must stop.
     */
    private boolean checkResult(ApiResponse result, RequestListener listener) {
        if (result == null || result.code != 200) {
            if (listener != null) {
                String desc = result == null ? "网络异常！" : result.message;
                listener.callback(1001, desc);
            }
            return false;
        }
        return true;
    }

    /**
     * A null listener fails silently. Init is tested first, so a caller who is neither initialised
     * nor logged in gets 2002, not 3000.
     */
    private boolean checkLogin(RequestListener listener) {
        if (listener == null) {
            return false;
        }

        if (!isInit()) {
            listener.callback(2002, "用户未初始化！");
            return false;
        } else if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return false;
        }

        return true;
    }

    /**
     * The loading flag is cleared first so a failed init can be retried by calling init again.
     */
    private void resultInitData(ApiResponse<InitResult> result) {
        isLoadInitData = false;

        if (result == null) {
            Log.d(TAG, "initSdk error : result data = null");
            initCallback(1001, "网络异常！");
        } else if (result.isSuccess()) {
            Log.d(TAG, "initSdk success");
            isInit = true;
            mInitResult = result.data;
            initCallback(1000, result.message);
        } else {
            Log.d(TAG, "initSdk error : code = " + result.code + "，desc = " + result.message);
            // The server's own code is passed on unchanged, not mapped to 1001.
            initCallback(result.code, result.message);
        }
    }

    private void initCallback(int code, String desc) {
        // For the ids in isLdApp, the queued callers of init were already answered with 1000 in
        // the sid callback, so the queue is only cleared: answering again would report init twice.
        if (isLdApp()) {
            mInitListeners.clear();
            return;
        }

        // For ids outside isLdApp this is where queued callers are answered, each with the same
        // code and message.
        if (mInitListeners != null && !mInitListeners.isEmpty()) {
            for (RequestListener currentListener : mInitListeners) {
                currentListener.callback(code, desc);
            }

            mInitListeners.clear();
        }
    }

    /**
     * VerifyDesc returns an empty string when phone, password and code pass, otherwise the message
     * sent back with 1004. No init or login check is made here.
     */
    public void findPassword(final AccountInfo accountInfo, final RequestListener listener) {
        final String desc = VerifyDesc.phoneAndCodePasswordValidation(accountInfo.phone, accountInfo.password, accountInfo.verifyCode);
        if (desc.equals("")) {
            AccountApi.getInstance().findPassword(accountInfo.phone, accountInfo.password, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    modifyPassword(result, listener);
                }
            });
        } else {
            listener.callback(1004, desc);
        }
    }

    /**
     * Only a successful reply reaches resultCallback; on failure it is never called. It reads
     * mLoginSession directly, so a session must exist.
     */
    public void getBubble(final RequestCallback<BubbleBean> resultCallback) {
        AccountApi.getInstance().getBubble(mLoginSession.sessionId, mLoginSession.sign, new RequestCallback<ApiResponse<BubbleBean>>() {
            @Override
            public void callback(ApiResponse<BubbleBean> result) {
                if (result != null && result.isSuccess()) {
                    resultCallback.callback(result.data);
                }
            }
        });
    }

    /**
     * REGISTER is sent once per uid per process; LOGIN and other types are sent every time. The
     * server reply is ignored.
     */
    private void ldDataReport(String type) {
        if (type.equals("REGISTER")) {
            if (reportUserUid.contains(mUserId)) {
                return;
            } else {
                reportUserUid.add(mUserId);
            }
        }

        AccountService.getInstance(mContext).dataReport(type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
            }
        });
    }

    /**
     * Registration does not log in: it sets mUserId and reports 1000, but mLoginSession is left as
     * it was.
     */
    public void registerAccount(final AccountInfo accountInfo, final RequestListener listener) {
        if (!isInit) {
            listener.callback(2002, "用户未初始化！");
            return;
        }

        String desc = VerifyDesc.accountRegister(accountInfo.userName, accountInfo.password, accountInfo.confirmNewPwd);
        if (desc.equals("")) {
            AccountApi.getInstance().register(accountInfo, new RequestCallback<LoginResultInfo>() {
                @Override
                public void callback(LoginResultInfo result) {

                    // A 200 reply without data still counts as failure.
                    if (result == null || result.code != 200 || result.data == null) {
                        listener.callback(1001, result == null ? "网络异常！" : result.message);
                    } else {
                        LoginResultInfo.DataBean loginDataBean = result.data;
                        mUserId = loginDataBean.uid;
                        listener.callback(1000, result.message);

                        ldDataReport("REGISTER");
                    }
                }
            });
        } else {
            listener.callback(1004, desc);
        }
    }

    /**
     * Maps third-party login data onto a LoginInfo and runs the normal login. Any loginType other
     * than "qq" is sent as "wechat" with the given app id, and the open id fills both auth and
     * outopenid.
     */
    public void qqWxLogin(final QQWXLoginInfo qqWXLoginInfo, final LoginListener listener) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.auth = qqWXLoginInfo.openId;
        if (qqWXLoginInfo.loginType.equals("qq")) {
            loginInfo.loginmode = "qq";
            loginInfo.appid = "";
        } else {
            loginInfo.appid = qqWXLoginInfo.appId;
            loginInfo.loginmode = "wechat";
        }
        loginInfo.nickname = qqWXLoginInfo.nickName;
        loginInfo.portraiturl = qqWXLoginInfo.portraitUrl;
        loginInfo.outopenid = qqWXLoginInfo.openId;
        // Bind-phone fields are copied only when a phone is supplied; otherwise they keep their
        // LoginInfo defaults.
        if (qqWXLoginInfo.bindPhone != null) {
            loginInfo.bindPhone = qqWXLoginInfo.bindPhone;
            loginInfo.bindPhoneAuth = qqWXLoginInfo.bindPhoneAuth;
        }
        login(loginInfo, listener);
    }

    /**
     * Needs both a live session and a uid; the missing-login case answers 2002 here, where
     * checkLogin would answer 3000.
     */
    public void verifyIdCard(final AccountInfo accountInfo, final RequestListener listener) {

        if (!isLogin() || mUserId == null || mUserId.equals("")) {
            listener.callback(2002, "用户未登录！");
            return;
        }

        String desc = VerifyDesc.verifyIdCard(accountInfo.card, accountInfo.realName);
        if (desc.equals("")) {
            AccountApi.getInstance().verifyIdCard(mUserId, accountInfo.card, accountInfo.realName, new RequestCallback<VerifyCardIdResultInfo>() {
                @Override
                public void callback(VerifyCardIdResultInfo result) {
                    // On code 200 the callback code is the server's authstatus, not 1000, and the
                    // session is updated only when the result also reports success.
                    if (result != null && result.code == 200) {
                        if (mLoginSession != null && result.isSuccess()) {
                            mLoginSession.cardId = accountInfo.card;
                            mLoginSession.realName = accountInfo.realName;
                            mLoginSession.isAdult = result.data.isadult == 1;
                            mLoginSession.authstatus = result.data.authstatus;
                        }
                        listener.callback(result.data.authstatus, result.message);
                    } else {
                        listener.callback(1001, result == null ? "网络异常！" : result.message);
                    }
                }
            });
        } else {
            listener.callback(1004, desc);
        }

    }

    /**
     * False while logged out, even if a received-gift list is still cached.
     */
    public boolean isReceivePackage(int id) {
        if (isLogin()) {
            if (mReceivedListBeans != null) {
                for (PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean : mReceivedListBeans) {
                    if (receivedlistBean.id == id) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Inserts at the front so the newest claim is listed first.
     */
    public void addReceivePackage(PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean) {
        try {
            if (mReceivedListBeans == null) {
                mReceivedListBeans = new ArrayList<>();
            }

            mReceivedListBeans.add(0, receivedlistBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the claimed id is in the unreceived list, that bean is put at the front of the received
     * list and the given fields are ignored; otherwise a new bean is built from them.
     */
    public void addReceivePackage(int id, String gameName, String packageCode, String packageDesc) {
        try {
            if (mReceivedListBeans == null) {
                mReceivedListBeans = new ArrayList<>();
            }

            if (mGiftListBeans != null && mGiftListBeans.size() > 0) {
                for (PackageResultInfo.DataBean.ReceivedlistBean bean : mGiftListBeans) {
                    // A gift-list bean already in the received list is passed over and the search
                    // goes on.
                    if (bean.id == id && !mReceivedListBeans.contains(bean)) {
                        mReceivedListBeans.add(0, bean);
                        return;
                    }
                }
            }

            PackageResultInfo.DataBean.ReceivedlistBean receivedlistBean = new PackageResultInfo.DataBean.ReceivedlistBean();
            receivedlistBean.id = id;
            receivedlistBean.gameName = gameName;
            receivedlistBean.packageCode = packageCode;
            receivedlistBean.packageDesc = packageDesc;
            mReceivedListBeans.add(0, receivedlistBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAdServing() {
        return isAdServing;
    }

    /**
     * Entry point for every login mode. Without init, ids in isLdApp fetch a sid, which sets
     * isInit, and retry; other ids get 2002 at once.
     */
    public void login(LoginInfo lInfo, final LoginListener listener) {
        if (!isInit()) {
            if (isLdApp()) {
                requestServerSid(new RequestListener() {
                    @Override
                    public void callback(int code, String desc) {
                        if (code == 1000) {
                            // Because requestServerSid has just set isInit for these ids, this
                            // retry passes the check above instead of looping.
                            login(lInfo, listener);
                        } else {
                            listener.callback(2002, "用户未初始化！", null);
                        }
                    }
                });
            } else {
                listener.callback(2002, "用户未初始化！", null);
            }
            return;
        }

        final LoginInfo loginInfo = lInfo;

        // When the parameters fail, this method ends without making a callback of its own.
        boolean checkPasswordParams = VerifyDesc.checkLogin(loginInfo, listener);
        if (!checkPasswordParams) {
            return;
        }

        AccountApi.getInstance().login(loginInfo, new RequestCallback<LoginResultInfo>() {
            @Override
            public void callback(LoginResultInfo result) {
                // A captcha solved before this login is used up: the verify state is reset and its
                // view closed, and one specific server message is replaced with a network message.
                if (isVerifyInputSuccess) {
                    AccountMgr.getInstance().resetSuccessStatus(true);
                    if (result != null && "请输入正确的验证信息".equals(result.message)) {
                        result.message = "网络异常";
                    }
                }
                // Login way saved with the session: 1 by default, 2 for phone, 5 for qrcode, and
                // for auto the stored way of the saved account with the same username. Example:
                // auto login of a saved account whose login_way is 2 keeps 2.
                int loginMode = 1;
                if (loginInfo.loginmode.equals("phone")) {
                    loginMode = 2;
                } else if (loginInfo.loginmode.equals("qrcode")) {
                    loginMode = 5;
                } else if (loginInfo.loginmode.equals("auto")) {
                    for (PublicUserInfo p : AccountFileSystem.getInstance().getUserAccountList(mContext)) {
                        if (p == null || p.username == null) {
                            continue;
                        }
                        if (p.username.equals(loginInfo.username)) {
                            loginMode = p.login_way;
                            break;
                        }
                    }
                }

                getUserInfo(result, loginInfo.username, loginMode, listener);
            }
        });
    }

    /**
     * Adds balance, messages and VIP level from a second request before loginResult; skipped for a
     * failed login and for game ids "8888" and "8787". A failed second request still completes the
     * login with the first reply.
     */
    private void getUserInfo(LoginResultInfo loginResult, String userName, int loginWay, LoginListener listener) {
        if (loginResult == null || loginResult.code != 200 || gameId.equals("8888") || gameId.equals("8787")) {
            loginResult(loginResult, userName, loginWay, listener);
        } else {
            AccountApi.getInstance().getUserInfo(loginResult.data.uid, loginResult.data.sign, new RequestCallback<UserResultInfo>() {
                @Override
                public void callback(UserResultInfo infoResult) {
                    if (infoResult != null && infoResult.code == 200) {
                        loginResult.data.ldbit = infoResult.data.ldBit;
                        loginResult.data.msglist = infoResult.data.msgList;
                        loginResult.data.viplevel = infoResult.data.vipLevel;
                    }

                    loginResult(loginResult, userName, loginWay, listener);
                }
            });
        }
    }

    /**
     * Turns a login reply into session state and one listener callback. Codes 12 and 1002 end
     * early; 27 and 31 are treated as 200 with an extra session flag; 200 finishes the login;
     * anything else becomes an error callback.
     */
    public void loginResult(LoginResultInfo result, String userName, int loginWay, final LoginListener listener) {
        if (listener == null) {
            return;
        }

        if (result == null) {
            listener.callback(1001, "网络错误", null);
            return;
        }

        if (!gameId.equals("8888") && !gameId.equals("58") && !gameId.equals("6666")) {
            mLoginListener = listener;
        }

        // Loaded before the uid check; when the reply has data it becomes the new mLoginSession.
        Session resultSession = Session.getSession(mContext, userName);

        LoginResultInfo.DataBean dataBean = result.data;

        // Cached messages and received gifts are dropped when the new uid differs from the
        // previous uid.
        if (mUserId != null && dataBean != null && dataBean.uid != null && !mUserId.equals(dataBean.uid)) {
            clearData();
        }

        // Without data any previous session is kept and only the code handling below runs.
        if (dataBean != null) {
            mLoginSession = resultSession;
            mUserId = dataBean.uid;
            // sessionId holds the uid, which is what getUserId returns and most requests send.
            mLoginSession.sessionId = mUserId;
            mLoginSession.hasPhone = dataBean.isbindphone == 1 ? true : false;
            mLoginSession.sign = dataBean.sign;
            mLoginSession.userName = dataBean.username;
            mLoginSession.loginInfo = dataBean.token;
            mLoginSession.loginWay = loginWay;
            mLoginSession.realName = dataBean.realname;
            mLoginSession.timestamp = dataBean.timestamp;
            mLoginSession.cardId = dataBean.cardID;
            mLoginSession.isAdult = dataBean.isadult == 1;
            mLoginSession.isRegister = dataBean.isreg == 1;
            mLoginSession.firstlogin = dataBean.firstlogin == 1;

            try {
                // The nickname arrives URL-encoded; a decode failure leaves the loaded nickname in
                // place.
                if (dataBean.nickname != null) {
                    mLoginSession.nickName = URLDecoder.decode(dataBean.nickname, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            mLoginSession.avatarUrl = dataBean.portraiturl;
            // Balance and VIP level are kept as strings by concatenation, so 25 becomes "25".
            mLoginSession.ldbit = "" + dataBean.ldbit;
            mLoginSession.mobile = dataBean.phone;
            mLoginSession.notice = dataBean.msglist;
            mLoginSession.isbindwxqq = dataBean.isbindwxqq;
            mLoginSession.gametimes = dataBean.gametimes;
            mLoginSession.createTime = dataBean.createTime;
            mLoginSession.ldYunVerify = dataBean.ldYunVerify;
            mLoginSession.popupsType = result.popupsType;
            mLoginSession.deviceId = DeviceIdProvider.getDeviceId(mContext);
            mLoginSession.sid = mServerSid;
            mLoginSession.thirdAccountList = dataBean.thirdAccountList;
            mLoginSession.unsetPassword = dataBean.unsetPassword;
            mLoginSession.thirdAccountAccessToken = dataBean.thirdAccountAccessToken;
            mLoginSession.thirdAccountOpenId = dataBean.thirdAccountOpenId;
            mLoginSession.thirdAccountUnionId = dataBean.thirdAccountUnionId;
            mLoginSession.thirdPlatformRefreshToken = dataBean.thirdPlatformRefreshToken;
            mLoginSession.vipLevel = "" + dataBean.viplevel;
        }

        // Carries only the server message, popup type and title, for error callbacks that do not
        // hand out the login session.
        Session session = new Session();
        session.errorMessage = result.message;
        session.errorType = result.popupsType;
        session.errorTitle = result.msgTitle;
        // Answers 3004 with the session, or with a new session whose mobile is "" when none
        // exists, and stops without marking anyone logged in.
        if (result.code == 12) {//VERIFY_PHONE
            if (null == mLoginSession) {
                Session phoneSession = new Session();
                phoneSession.mobile = "";
                listener.callback(3004, "需要验证手机短信", phoneSession);
            } else {
                listener.callback(3004, "需要验证手机短信", mLoginSession);
            }
            return;
        }
        // Server code 1002 is reported to the caller as 1006.
        if (result.code == 1002) {
            listener.callback(1006, result.message, session);
            return;
        } else if (result.code == 27) {
            result.code = 200;
            mLoginSession.isForceVerifyCardId = true;
        } else if (result.code == 31) {
            result.code = 200;
            mLoginSession.isShowNotice = true;
        }

        // A success code with no session at all falls through to the error mapping below.
        if (result.code == 200 && mLoginSession != null) {
            mLoginSession.isLogin = true;
            mLoginSession.autoLogin = 1;
            // The session is saved with autoLogin 1; logoutPage later sets it back to 0.
            AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
            // The broadcast is limited to this app's package and sent only for game ids "58" and
            // "12345".
            if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) {
                Intent intentInfo = new Intent("com.ld.sdk.USER_LOGIN");
                intentInfo.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intentInfo);
            }
            getUserBespeakInfo(null);
            InstrumentationHolder.getInstance().setUser(mContext, mLoginSession.sessionId);
            if (gameId.equals("58") || gameId.equals("6666") || gameId.equals("8888") || gameId.equals("8787")) {
                getPackageData(null);
            }
            // resultSession is the same object as mLoginSession here, so this reads the firstlogin
            // flag just copied from the reply.
            ldDataReport(resultSession.firstlogin ? "REGISTER" : "LOGIN");
            listener.callback(1000, result.message, mLoginSession);
            return;
        }

        String desc;
        // Error text: a non-zero code uses the server message or a parse-error text; code 0 uses
        // the server message or a network-error text.
        if (result.code != 0) {
            if (result.message != null && !result.message.equals("")) {
                desc = result.message;
            } else {
                desc = "数据解析异常";
            }
        } else if (result.message != null && !result.message.equals("")) {
            desc = result.message;
        } else {
            desc = "网络异常！";
        }

        // For game id "58" the raw server code goes back with the login session, created empty
        // when missing. Others get 1001, except qrcode logins (way 5), which also get the raw
        // code: code 20 on a qrcode login is passed as 20, on a password login as 1001.
        if (gameId.equals("58")) {
            if (mLoginSession == null) {
                mLoginSession = new Session();
            }
            mLoginSession.popupsType = result.popupsType;
            listener.callback(result.code, desc, mLoginSession);
        } else {
            listener.callback(loginWay == 5 ? result.code : 1001, desc, session);
        }
    }

    /**
     * Requires init and login; when passwordValidation returns false no request is sent and no
     * callback is made here.
     */
    public void modifyPwdByOldPwd(final AccountInfo accountInfo, final RequestListener listener) {
        if (checkLogin(listener)) {
            if (VerifyDesc.passwordValidation(mContext, accountInfo.password, accountInfo.confirmNewPwd)) {
                AccountApi.getInstance().modifyPassword(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.oldPassword, accountInfo.password, new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse result) {
                        modifyPassword(result, listener);
                    }
                });
            }
        }
    }

    /**
     * Shared by password reset and password change; both report 1000 only on server code 200.
     */
    private void modifyPassword(ApiResponse result, RequestListener listener) {
        if (checkResult(result, listener)) {
            listener.callback(1000, result.message);
        }
    }

    /**
     * The current avatar URL is sent along with the new name, and the local nickname changes only
     * after the server accepts it.
     */
    public void updateNickName(final AccountInfo accountInfo, final RequestListener listener) {
        if (checkLogin(listener)) {
            if (VerifyDesc.nickNameValidation(mContext, accountInfo.nickName)) {
                AccountApi.getInstance().updateUserInfo(mLoginSession.avatarUrl, accountInfo.nickName, mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                    @Override
                    public void callback(ApiResponse result) {
                        if (checkResult(result, listener)) {
                            mLoginSession.nickName = accountInfo.nickName;
                            listener.callback(1000, result.message);
                        }
                    }
                });
            }
        }
    }

    /**
     * Validates the new phone and code and sends both the old and new numbers; on success the
     * session records the new number.
     */
    public void modifyPhone(final AccountInfo accountInfo, final RequestListener listener) {
        String desc = VerifyDesc.phoneAndCodeValidation(accountInfo.newPhone, accountInfo.verifyCode);
        if (desc.equals("")) {
            AccountApi.getInstance().modifyPhone(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.phone, accountInfo.newPhone, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    dealVerifyResult(result, accountInfo.newPhone, listener);
                }
            });
        } else {
            listener.callback(1004, desc);
        }
    }

    /**
     * Only checks the SMS code under type "modifyphone"; on success dealVerifyResult writes this
     * phone into the session and marks it as having one.
     */
    public void unBindPhone(final AccountInfo accountInfo, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(2002, "用户未登录！");
            return;
        }

        String desc = VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode);
        if (desc.equals("")) {
            AccountApi.getInstance().checkSmsCode(accountInfo.phone, accountInfo.verifyCode, "modifyphone", new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    dealVerifyResult(result, accountInfo.phone, listener);
                }
            });
        } else {
            listener.callback(1004, desc);
        }
    }

    /**
     * On code 200 marks the session as having a phone and stores the number, then answers 1000;
     * with no session the update is skipped but the caller is still answered.
     */
    private void dealVerifyResult(ApiResponse result, String phone, RequestListener listener) {
        if (checkResult(result, listener)) {
            if (mLoginSession != null) {
                mLoginSession.hasPhone = true;
                mLoginSession.mobile = phone;
            }

            listener.callback(1000, result.message);
        }
    }

    /**
     * Sends mUserId rather than the session id.
     */
    public void bindPhone(final AccountInfo accountInfo, final RequestListener listener) {
        String desc = VerifyDesc.phoneAndCodeValidation(accountInfo.phone, accountInfo.verifyCode);
        if (desc.equals("")) {
            AccountApi.getInstance().bindPhone(mUserId, accountInfo.phone, accountInfo.verifyCode, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    dealVerifyResult(result, accountInfo.phone, listener);
                }
            });
        } else {
            listener.callback(1004, desc);
        }
    }

    /**
     * isbindwxqq works as two flags: 0 none, 1 "wx" only, 2 "qq" only, 3 both, as the updates
     * here, in bindQQ and in updateBindStatus show. Binding here turns 2 into 3 and anything else
     * into 1; the new value is sent back as the message.
     */
    public void bindWX(String openId, String unionid, final RequestListener listener) {
        AccountApi.getInstance().bindWechat(mLoginSession.sessionId, mLoginSession.loginInfo, openId, unionid, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    if (result != null && result.isSuccess()) {
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 2 ? 3 : 1;
                    }
                    listener.callback(1000, mLoginSession.isbindwxqq + "");
                }
            }
        });
    }

    /**
     * Turns 1 into 3 and anything else into 2; e.g. a user with status 1 who binds here gets "3".
     */
    public void bindQQ(String openId, String access_token, String nickName, final RequestListener listener) {
        AccountApi.getInstance().bindQQ(mLoginSession.sessionId, mLoginSession.loginInfo, openId, access_token, nickName, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    if (result != null && result.isSuccess()) {
                        mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 1 ? 3 : 2;
                    }
                    listener.callback(1000, mLoginSession.isbindwxqq + "");
                }
            }
        });
    }

    /**
     * Updates only the local bind status; no request is sent.
     */
    public void wenUnBindQQWX(String platform) {
        updateBindStatus(platform);
    }

    /**
     * The local status changes only after the server accepts the unbind.
     */
    public void unBindQQWX(final String platform, final RequestListener listener) {
        AccountApi.getInstance().unbindThirdAccount(mLoginSession.sessionId, mLoginSession.loginInfo, platform, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    updateBindStatus(platform);
                    listener.callback(1000, result.message);
                }
            }
        });

    }

    /**
     * Unbinding clears one flag: for "WX" or "wx", 3 becomes 2 and anything else 0; for "QQ" or
     * "qq", 3 becomes 1 and anything else 0. Other platform strings change nothing.
     */
    private void updateBindStatus(String platform) {
        if (platform.equals("WX") || platform.equals("wx")) {
            mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 2 : 0;
        } else if (platform.equals("QQ") || platform.equals("qq")) {
            mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 3 ? 1 : 0;
        }
    }

    /**
     * While logged out nothing is sent and the listener is never called. Failures give 1001 with
     * empty strings and a discount of 0.
     */
    public void getLdBitNum(final LdBitListener ldBitListener) {
        if (isLogin()) {
            AccountService.getInstance(mContext).getLdBitNum(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<LdBitResultInfo>() {
                @Override
                public void callback(LdBitResultInfo result) {
                    if (ldBitListener != null) {
                        if (result != null && result.code == 200 && result.data != null) {
                            LdBitResultInfo.DataBean dataBean = result.data;
                            ldBitListener.ldBit(1000, result.message, dataBean.ldbitnum, dataBean.ldscore, dataBean.order_status, dataBean.vipdiscount, dataBean.ldbitcharge);
                        } else {
                            ldBitListener.ldBit(1001, result == null ? "网络异常！" : result.message, "", "", "", 0, "");
                        }
                    }
                }
            });
        }
    }

    /**
     * Logged out or failed requests report 0; data that is not an integer string makes parseInt
     * throw, which is caught, so the listener gets no call.
     */
    public void getPlayTime(final PlayTimeListener listener) {
        if (!isLogin()) {
            listener.callback(0);
            return;
        }

        AccountApi.getInstance().getPlayTime(mLoginSession.sessionId, new RequestCallback<ApiResponse<String>>() {
            @Override
            public void callback(ApiResponse<String> result) {
                try {
                    if (result != null && result.isSuccess()) {
                        listener.callback(Integer.parseInt(result.data));
                    } else {
                        listener.callback(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty UserBirthdayInfo stands for both logged out and failed.
     */
    public void getBirthday(final BirthdayCardListener listener) {
        if (!isLogin()) {
            listener.callback(new UserBirthdayInfo());
            return;
        }

        AccountService.getInstance(mContext).getBirthday(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<UserBirthdayInfo>>() {
            @Override
            public void callback(ApiResponse<UserBirthdayInfo> result) {
                if (result != null && result.isSuccess()) {
                    listener.callback(result.data);
                } else {
                    listener.callback(new UserBirthdayInfo());
                }
            }
        });
    }

    /**
     * Ends the current login. actionType 2 keeps the saved token but turns off auto login; 90 also
     * wipes the saved token and is then reported as 2; 89 suppresses the exit broadcast. Does
     * nothing when not logged in, and any exception is caught and printed.
     */
    public void logoutPage(int actionType) {
        int code = actionType;
        try {
            if (!isLogin()) return;
            // The session object is kept and only its flag drops, so the steps below can still
            // read its token and save it.
            mLoginSession.isLogin = false;
            msgInfos = null;
            mReceivedListBeans = null;
            mGiftListBeans = null;
            bespeakList = null;
            // Sent before the 90 branch blanks loginInfo, since the logout request takes the
            // session's id and token as they are at this call.
            loginOut();
            if (gameId != null && (gameId.equals("58") || gameId.equals("12345")) && mContext != null) {
                Intent intentInfo = new Intent("com.ld.sdk.USER_LOGOUT");
                intentInfo.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intentInfo);
            }

            TcpChannel.getInstance().reset();
            clearData();
            if (code == 2) {
                mLoginSession.autoLogin = 0;
                // For 2 the session is saved only while it still has a token.
                if (mLoginSession.loginInfo != null && !mLoginSession.loginInfo.equals("")) {
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                }
            } else if (code == 90) {
                mLoginSession.autoLogin = 0;
                mLoginSession.loginInfo = "";
                AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                code = 2;
            }

            // Code 4 is described as account cancellation, 2 as sign-out and anything else as
            // leaving the game; code and text go out in an "ld_exit_login" broadcast limited to
            // this package.
            if (mLoginListener != null && code != 89) {
                String desc = code == 4 ? "注销账号" : code == 2 ? "退出登录" : "退出游戏";
                Intent intentInfo = new Intent();
                intentInfo.putExtra("code", code);
                intentInfo.putExtra("desc", desc);
                intentInfo.setPackage(mContext.getPackageName());
                intentInfo.setAction("ld_exit_login");
                mContext.sendBroadcast(intentInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginOut() {
        if (mLoginSession != null) {
            AccountApi.getInstance().logout(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {

                }
            });
        }
    }

    /**
     * Cancels the pending AccountService request tagged "login".
     */
    public void cancelLogin() {
        AccountService.getInstance(mContext).cancelRequest("login");
    }

    /**
     * Looks up a received gift by id compared as a decimal string; "" when nothing matches or the
     * list is null.
     */
    public String querGiftCode(String appId) {
        String code = "";
        if (mReceivedListBeans != null) {
            for (PackageResultInfo.DataBean.ReceivedlistBean bean : mReceivedListBeans) {
                if (appId.equals(bean.id + "")) {
                    return bean.packageCode;
                }
            }
        }

        return code;
    }

    /**
     * Hands over the cached list synchronously; it is null before package data loads and after
     * logout.
     */
    public void getMyPackage(PackageCallback callback) {
        callback.callback(mReceivedListBeans);
    }

    /**
     * Example: device id "abc" and sid "s1" give "abc,s1"; with no sid yet, string concatenation
     * yields "abc,null".
     */
    public String getNewDeviceId() {
        return DeviceIdProvider.getDeviceId(mContext) + "," + mServerSid;
    }

    /**
     * Null stands for logged out or a failed request.
     */
    public void getMyCoupon(final CouponCallback couponCallback) {
        if (!isLogin()) {
            couponCallback.callback(null);
            return;
        }

        AccountService.getInstance(mContext).getMyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> result) {
                if (result != null && result.isSuccess()) {
                    if (couponCallback != null) {
                        couponCallback.callback(result.data);
                    }
                } else {
                    if (couponCallback != null) {
                        couponCallback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Same contract as getMyCoupon, against the notify endpoint.
     */
    public void getNotifyCoupon(final CouponCallback couponCallback) {
        if (!isLogin()) {
            couponCallback.callback(null);
            return;
        }

        AccountService.getInstance(mContext).getNotifyCoupon(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CouponResultInfo>>() {
            @Override
            public void callback(ApiResponse<CouponResultInfo> result) {
                if (result != null && result.isSuccess()) {
                    if (couponCallback != null) {
                        couponCallback.callback(result.data);
                    }
                } else {
                    if (couponCallback != null) {
                        couponCallback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Refreshes both gift lists. The callback receives the unreceived list, while the received
     * list lands in mReceivedListBeans; null is passed when logged out, the reply is null or it
     * fails.
     */
    public void getPackageData(final PackageCallback packageCallback) {
        if (!isLogin()) {
            if (packageCallback != null) {
                packageCallback.callback(null);
            }
            return;
        }

        AccountService.getInstance(mContext).getPackageData(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<PackageResultInfo>() {
            @Override
            public void callback(PackageResultInfo result) {
                if (result == null) {
                    if (packageCallback != null) {
                        packageCallback.callback(null);
                    }
                    return;
                }

                // A success without a received list leaves the cached one unchanged.
                if (result.isSuccess() && result.data.receivedlist != null) {
                    if (mInitResult != null) {
                        // 当前游戏的礼包排在前面
                        List<PackageResultInfo.DataBean.ReceivedlistBean> mListBeans = new ArrayList<>();
                        // Each match is inserted at index 0, so matches end up in reverse order.
                        // Example: [A(g1), B(g2), C(g1)] with ldStoreGameId g1 gives [C, A, B].
                        for (PackageResultInfo.DataBean.ReceivedlistBean bean : result.data.receivedlist) {
                            if (bean.gameid == mInitResult.ldStoreGameId) {
                                mListBeans.add(0, bean);
                            } else {
                                mListBeans.add(bean);
                            }
                        }

                        mReceivedListBeans = mListBeans;
                    } else {
                        mReceivedListBeans = result.data.receivedlist;
                    }
                }

                if (result.isSuccess()) {
                    // A fresh list is built even when unreceivedlist is null, so a success always
                    // gives the callback a non-null, possibly empty, list.
                    List<PackageResultInfo.DataBean.ReceivedlistBean> mListBeans = new ArrayList<>();
                    if (result.data.unreceivedlist != null) {
                        mListBeans.addAll(result.data.unreceivedlist);
                    }
                    mGiftListBeans = mListBeans;

                    if (packageCallback != null) {
                        packageCallback.callback(mListBeans);
                    }
                } else {
                    if (packageCallback != null) {
                        packageCallback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * The server code and message pass through unchanged; the gift code is the first entry's, or
     * "" when the list is empty. A null reply gives -2.
     */
    public void receivePackageCode(String id, String securityKey, String key, final ReceiveGiftCallback receiveCallback) {
        AccountService.getInstance(mContext).receivePackageCode(id, securityKey, key, mLoginSession.sessionId, mLoginSession.loginInfo,
                new RequestCallback<ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>>>() {
                    @Override
                    public void callback(ApiResponse<List<PackageResultInfo.DataBean.ReceivedlistBean>> result) {
                        if (result != null) {
                            String packageCode = "";
                            if (result.data != null && result.data.size() > 0) {
                                packageCode = result.data.get(0).packageCode;
                            }
                            receiveCallback.callback(result.code, result.message, packageCode);
                        } else {
                            receiveCallback.callback(-2, "网络错误", "");
                        }
                    }
                });
    }

    /**
     * A non-empty cache is returned without a request; an empty or missing one triggers a fetch by
     * gameId.
     */
    public void getStrategyList(final StrategyListener listener) {
        if (list != null && !list.isEmpty()) {
            listener.callback(list);
            return;
        }

        AccountService.getInstance(mContext).getStrategyList(gameId, new RequestCallback<ApiResponse<StrategyBean>>() {
            @Override
            public void callback(ApiResponse<StrategyBean> result) {
                if (result != null && result.isSuccess()) {
                    list = result.data.strategyList;
                    listener.callback(list);
                } else {
                    listener.callback(null);
                }
            }
        });
    }

    /**
     * The reply is raw text parsed by BespeakResult; code 0 is success and replaces the cache.
     * login calls this with a null listener only to fill the cache.
     */
    public void getUserBespeakInfo(final UploadImageListListener listener) {
        AccountService.getInstance(mContext).getUserBespeakInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new TextCallback() {
            @Override
            public void onResult(String text) {
                BespeakResult result = BespeakResult.parse(text);
                if (result.code == 0) {
                    bespeakList = result.list;
                }

                if (listener != null) {
                    listener.callBack(result.code, result.info, result.list);
                }
            }
        });
    }

    /**
     * Ids are compared as decimal strings, so 42 matches "42"; false before the list loads.
     */
    public boolean isBespeak(int appId) {
        if (bespeakList != null) {
            for (String string : bespeakList) {
                if (string.equals(appId + "")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Success is detected by finding "code":0 in the raw text, and it is reported as 0, failure as
     * 1. The cache is updated only when a listener is given.
     */
    public void onBespeak(final String id, final RequestListener listener) {
        AccountService.getInstance(mContext).bespeak(id, mLoginSession.sessionId, mLoginSession.loginInfo, new TextCallback() {
            @Override
            public void onResult(String text) {
                if (listener != null) {
                    boolean isSuc = text.contains("\"code\":0");
                    if (isSuc) {
                        if (bespeakList == null) {
                            bespeakList = new ArrayList<>();
                        }

                        // Keeps an id from appearing twice when it is booked again.
                        if (!bespeakList.contains(id)) {
                            bespeakList.add(id);
                        }
                    }

                    listener.callback(isSuc ? 0 : 1, isSuc ? "预约成功" : "预约失败");
                }
            }
        });
    }

    /**
     * Null when there is no session at all; otherwise the raw reply, possibly null, is passed on.
     */
    public void checkRisk(final RequestCallback<ApiResponse<CheckRiskBean>> resultCallback) {
        if (mLoginSession == null) {
            resultCallback.callback(null);
            return;
        }

        AccountApi.getInstance().checkRisk(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<CheckRiskBean>>() {
            @Override
            public void callback(ApiResponse<CheckRiskBean> result) {
                if (resultCallback != null) {
                    resultCallback.callback(result);
                }
            }
        });
    }

    /**
     * Passes the raw reply, possibly null, straight through.
     */
    public void getLDQVersionInfo(final RequestCallback<LDQInfoResult> resultCallback) {
        AccountService.getInstance(mContext).getLDQVersionInfo(new RequestCallback<LDQInfoResult>() {
            @Override
            public void callback(LDQInfoResult result) {
                resultCallback.callback(result);
            }
        });
    }

    /**
     * getType picks the server type string; code 200 gives 1000 and anything else 1001.
     */
    public void smsVerify(String phone, String code, VerifyCodeType codeType, final RequestListener listener) {
        AccountApi.getInstance().checkSmsCode(phone, code, getType(codeType), new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.code == 200) {
                    listener.callback(1000, result.message);
                } else {
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * Uploads go through InstrumentationHolder with the caller's bucket.
     */
    public void onArticleImageUpload(String path, String bucket, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        InstrumentationHolder.getInstance().uploadArticleImage(path, bucket, callback, listener);
    }

    public void onAvatarImageListUpload(List<String> path, String bucket, OSSProgressCallback<PutObjectRequest> callback, UploadImageListListener listener) {
        // Article images in a list go under the "appimg/article/" prefix in the given bucket.
        InstrumentationHolder.getInstance().uploadImageList(path, bucket, "appimg/article/", callback, listener);
    }

    /**
     * Account cancellation needs a session; code 200 gives 1000.
     */
    public void tovoidUser(final RequestListener listener) {
        if (mLoginSession != null) {
            AccountApi.getInstance().cancelAccount(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
                @Override
                public void callback(ApiResponse result) {
                    if (checkResult(result, listener)) {
                        listener.callback(1000, result.message);
                    }
                }
            });
        } else {
            listener.callback(1001, "未登录");
        }
    }

    /**
     * Falls back to the first session stored in the database when nobody has logged in during this
     * process; null when none is stored.
     */
    public Session getCurSession() {
        if (mLoginSession != null) {
            return mLoginSession;
        }

        Session[] mSessions = UserDataBase.getInstance(mContext).getAllSessions();
        if (mSessions == null || mSessions.length < 1) {
            return null;
        }
        return mSessions[0];
    }

    /**
     * Returns the session sign, the same value getSign returns; "" without a session.
     */
    public String getUserToken() {
        if (null != mLoginSession && mLoginSession.sign != null) {
            return mLoginSession.sign;
        }
        return "";
    }

    public String getSign() {
        if (null != mLoginSession && mLoginSession.sign != null) {
            return mLoginSession.sign;
        }
        return "";
    }

    /**
     * The uid stored as sessionId at login, or "" without one.
     */
    public String getUserId() {
        if (null != mLoginSession && mLoginSession.sessionId != null) {
            return mLoginSession.sessionId;
        }
        return "";
    }

    public String getServerSid() {
        return mServerSid;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channel;
    }

    public String getSunChannelId() {
        return sunChannel;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Signing is delegated: headers through AccountApi, bodies through AccountService.
     */
    public String getSignHeader(String data) {
        return AccountApi.getInstance().signHeader(data);
    }

    public String getSignBody(String data) {
        return AccountService.getInstance(mContext).signBody(data);
    }

    /**
     * Parses the captcha reply with Gson: a null or empty string yields null, and malformed JSON
     * throws out of this method. With isFreshen and a bean, the open captcha is refreshed; a null
     * bean marks the captcha cancelled.
     */
    public void manMachine(String response, boolean isFreshen) {
        Gson gson = new Gson();
        ManMachineVerifyBean bean = gson.fromJson(response, ManMachineVerifyBean.class);
        if (isFreshen && bean != null) {
            VerifyManager.getInstance().refreshResult(bean.message, bean.data);
        } else {
            if (bean == null) {
                isVerifyInputCancel = true;
                return;
            }
            // The listener writes the public fields that login reads: submit records the id and
            // code and marks success, cancel marks cancel and clears success.
            VerifyManager.getInstance().startVerify(mContext, bean, new VerifyActionListener() {
                @Override
                public void cancel(String reason) {
                    isVerifyInputCancel = true;
                    isVerifyInputSuccess = false;
                }

                @Override
                public void refresh(String captchaId, int captchaType) {
                    refreshCode(captchaId);
                }

                @Override
                public void submit(String captchaId, String captchaCode) {
                    isVerifyInputSuccess = true;
                    mCaptchaId = captchaId;
                    mCaptchaCode = captchaCode;
                }
            });
        }
    }

    /**
     * A null reply refreshes with a network-error message and no data; any reply passes an empty
     * message and its data.
     */
    private void refreshCode(String captchaId) {
        AccountApi.getInstance().refreshCaptcha(captchaId, new RequestCallback<ManMachineVerifyBean>() {
            @Override
            public void callback(ManMachineVerifyBean infoResult) {
                VerifyManager.getInstance().refreshResult(infoResult == null ? "网络错误" : "", infoResult == null ? null : infoResult.data);
            }
        });
    }

    /**
     * A missing session or missing init data becomes ""; the listener always gets 0 with the raw
     * reply.
     */
    public void onFunnel(String version, String step, final RequestListener listener) {
        String sessionId = mLoginSession != null ? mLoginSession.sessionId : "";
        String appId = mInitResult != null ? mInitResult.ldStoreGameId + "" : "";
        AccountService.getInstance(mContext).funnel(version, step, sessionId, appId, new TextCallback() {
            @Override
            public void onResult(String text) {
                listener.callback(0, text);
            }
        });
    }

    public void onAvatarImageUpload(String path, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        InstrumentationHolder.getInstance().uploadAvatarImage(path, callback, listener);
    }

    public void onFeedbackImageUpload(String path, OSSProgressCallback<PutObjectRequest> callback, UploadImageListener listener) {
        InstrumentationHolder.getInstance().uploadFeedbackImage(path, callback, listener);
    }

    /**
     * Feedback images in a list use bucket "0" and the "appimg/feedback/" prefix.
     */
    public void onFeedbackImageUpload(List<String> path, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListListener listener) {
        InstrumentationHolder.getInstance().uploadImageList(path, "0", "appimg/feedback/", callback, listener);
    }

    public void onFeedbackVideoUpload(String path, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
        InstrumentationHolder.getInstance().uploadFeedbackVideo(path, callback, listener);
    }

    /**
     * appId 0 means the current game's store id from init data. The first entry of the reply goes
     * to the listener; null covers not initialised, no init data, failure and an empty list.
     */
    public void getGiftData(int appId, final GameInfoListener listener) {
        if (!isInit()) {
            listener.listener(null);
            return;
        }

        if (appId == 0) {
            if (mInitResult == null) {
                listener.listener(null);
                return;
            }
            appId = mInitResult.ldStoreGameId;
        }

        AccountService.getInstance(mContext).getGameInfo(appId, new RequestCallback<ApiResponse<List<GameInfoBean>>>() {
            @Override
            public void callback(ApiResponse<List<GameInfoBean>> result) {
                if (result != null && result.isSuccess() && !result.data.isEmpty()) {
                    List<GameInfoBean> lists = result.data;
                    GameInfoBean bean = lists.get(0);
                    listener.listener(bean);
                } else {
                    listener.listener(null);
                }
            }
        });
    }

    /**
     * Reports 0 on success, where most calls use 1000; failures go through checkResult as 1001.
     */
    public void entry_game(GameInfo gameInfo, RequestListener requestListener) {
        AccountApi.getInstance().entryGame(mLoginSession.sessionId, mLoginSession.sign, gameInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, requestListener)) {
                    if (null != requestListener) {
                        requestListener.callback(0, result.message);
                    }
                }
            }
        });

    }

    /**
     * Drops messages and received gifts only; unreceived gifts and the appointment list stay.
     */
    private void clearData() {
        msgInfos = null;
        mReceivedListBeans = null;
    }

    /**
     * A non-null listener needs init and login, else it gets null, and a non-empty cache is
     * returned without a request. A null listener skips both checks and always fetches, only
     * refreshing msgInfos.
     */
    public void getMsgList(final MsgListener msgListener) {
        if ((isInit() && isLogin()) || msgListener == null) {
            if (msgInfos != null && msgInfos.size() > 0 && msgListener != null) {
                msgListener.callback(msgInfos);
                return;
            }

            AccountService.getInstance(mContext).getMsgList(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
                @Override
                public void callback(ApiResponse<List<AccountMsgInfo>> result) {
                    if (result != null && result.isSuccess()) {
                        msgInfos = result.data;
                        // 去掉第一条类型为 4 的消息
                        if (msgInfos != null && msgInfos.size() > 0) {
                            for (AccountMsgInfo accountMsgInfo : msgInfos) {
                                if (accountMsgInfo.msgType == 4) {
                                    msgInfos.remove(accountMsgInfo);
                                    // Breaking right after remove avoids the
                                    // ConcurrentModificationException the for-each iterator would
                                    // throw on its next step; the removal edits the reply's own
                                    // list.
                                    break;
                                }
                            }
                        }

                        if (msgListener != null) {
                            msgListener.callback(msgInfos);
                        }
                    } else {
                        if (msgListener != null) {
                            msgListener.callback(null);
                        }
                    }
                }
            });
        } else {
            msgListener.callback(null);
        }
    }

    /**
     * Not cached; null stands for logged out or failed.
     */
    public void getNotifyMsg(final MsgListener msgListener) {
        if (!isLogin()) {
            msgListener.callback(null);
            return;
        }

        AccountService.getInstance(mContext).getNotifyMsg(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<List<AccountMsgInfo>>>() {
            @Override
            public void callback(ApiResponse<List<AccountMsgInfo>> result) {
                if (result != null && result.isSuccess()) {
                    if (msgListener != null) {
                        msgListener.callback(result.data);
                    }
                } else {
                    if (msgListener != null) {
                        msgListener.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Maps a code type to the server's SMS type string; both login types share "login" and any
     * unlisted type gives "".
     */
    private String getType(VerifyCodeType codeType) {
        String type = "";
        switch (codeType) {
            case TYPE_BANG_PHONE_CODE:
                type = "bindphone";
                break;
            case TYPE_BIND_QQ:
                type = "bindqq";
                break;
            case TYPE_BIND_WECHAT:
                type = "bindwechat";
                break;
            case TYPE_LOGOFF_ACCOUNT:
                type = "cancel";
                break;
            case TYPE_FIND_PASSWORD_CODE:
                type = "pwd";
                break;
            case TYPE_UNBIND_PHONE_CODE:
                type = "modifyphone";
                break;
            case TYPE_RECEIVE_PACKAGE:
                type = "package";
                break;
            case TYPE_SECOND_VERIFY:
                type = "secondVerify";
                break;
            case TYPE_USER_GET_VERIFY_SMS_PHONE:
            case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS:
                type = "login";
                break;
        }
        return type;
    }

    /**
     * Same recovery as login: without init, ids in isLdApp fetch a sid and retry. mUserId is sent
     * as it is, which is null before any login or register.
     */
    public void waitCode(String phone, VerifyCodeType codeType, final RequestListener listener) {
        if (!isInit()) {
            if (isLdApp()) {
                requestServerSid(new RequestListener() {
                    @Override
                    public void callback(int code, String desc) {
                        if (code == 1000) {
                            waitCode(phone, codeType, listener);
                        } else {
                            listener.callback(2002, "用户未初始化！");
                        }
                    }
                });
            } else {
                listener.callback(2002, "用户未初始化！");
            }
            return;
        }

        String desc = VerifyDesc.phoneValidation(phone);
        if (!desc.equals("")) {
            listener.callback(1004, desc);
            return;
        }

        String type = getType(codeType);
        AccountApi.getInstance().sendSmsCode(phone, type, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.code == 200) {
                    listener.callback(1000, result.message);
                } else {
                    listener.callback(1001, result == null ? "网络异常！" : result.message);
                }
            }
        });
    }

    /**
     * Variant that also returns the reply data; it has no sid retry and answers 2002 directly when
     * not initialised.
     */
    public void waitCode(String phone, VerifyCodeType type, final VerifyCodeCallback callback) {
        if (!isInit()) {
            callback.callback(2002, "用户未初始化！", "");
            return;
        }

        String desc = VerifyDesc.phoneValidation(phone);
        if (!desc.equals("")) {
            callback.callback(1004, desc, "");
            return;
        }

        String smsType = getType(type);
        AccountApi.getInstance().sendSmsCode(phone, smsType, mUserId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (result != null && result.code == 200) {
                    // Gson reads untyped JSON numbers as Double, so numeric data arrives here: 60
                    // becomes "60.0". Any other type gives "".
                    if (result.data instanceof String) {
                        callback.callback(1000, result.message, (String) result.data);
                    } else if (result.data instanceof Double) {
                        callback.callback(1000, result.message, String.valueOf(result.data));
                    } else {
                        callback.callback(1000, result.message, "");
                    }
                } else {
                    callback.callback(1001, result == null ? "网络异常！" : result.message, "");
                }
            }
        });
    }

    public void verifyShowToast(String message) {
        VerifyManager.getInstance().showToast(message);
    }

    /**
     * Checks the code under type "cancel", the same string getType gives for TYPE_LOGOFF_ACCOUNT.
     */
    public void cancelAccountVerify(String phone, String code, final RequestListener listener) {
        AccountApi.getInstance().checkSmsCode(phone, code, "cancel", new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    /**
     * Calls made while a request is in flight are only queued. Example: three calls before the
     * reply send one request, and all three get the same result.
     */
    public void getActiveDetails(LdBitDetailsListener listener) {
        if (ldBitDetailsListeners == null) {
            ldBitDetailsListeners = new ArrayList<>();
        }

        // 已有请求在进行中时只登记监听
        if (!ldBitDetailsListeners.isEmpty()) {
            ldBitDetailsListeners.add(listener);
            return;
        } else {
            ldBitDetailsListeners.add(listener);
        }

        AccountService.getInstance(mContext).getActiveDetails(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<DetailsResult>() {
            @Override
            public void callback(DetailsResult result) {
                resultDetailsData(result);
            }
        });
    }

    /**
     * Every queued listener gets the same result, possibly null, then the list is emptied so the
     * next call sends a new request.
     */
    private void resultDetailsData(DetailsResult result) {
        if (ldBitDetailsListeners != null) {
            for (LdBitDetailsListener listener : ldBitDetailsListeners) {
                if (listener != null) {
                    listener.detailsInfo(result);
                }
            }

            ldBitDetailsListeners.clear();
        }
    }

    /**
     * The raw reply, possibly null, goes straight to a non-null callback.
     */
    public void requestFaceAuth(String mRealName, final RequestCallback<ApiResponse<RequestFaceAuthBean>> resultCallback) {
        AccountApi.getInstance().requestFaceAuth(mLoginSession.sessionId, mLoginSession.loginInfo, mRealName, new RequestCallback<ApiResponse<RequestFaceAuthBean>>() {
            @Override
            public void callback(ApiResponse<RequestFaceAuthBean> result) {
                if (resultCallback != null) {
                    resultCallback.callback(result);
                }
            }
        });
    }

    public void getFaceAuthResult(String orderNo, final RequestCallback<ApiResponse<GetFaceAuthResultBean>> resultCallback) {
        AccountApi.getInstance().getFaceAuthResult(mLoginSession.sessionId, mLoginSession.loginInfo, orderNo, new RequestCallback<ApiResponse<GetFaceAuthResultBean>>() {
            @Override
            public void callback(ApiResponse<GetFaceAuthResultBean> result) {
                if (resultCallback != null) {
                    resultCallback.callback(result);
                }
            }
        });
    }

    /**
     * An empty map stands for both logged out and failed; mUserId is sent with the session token.
     */
    public void getTrustDevice(final RequestCallback<LinkedTreeMap<String, TrustDeviceBean>> resultCallback) {
        if (!isLogin()) {
            resultCallback.callback(new LinkedTreeMap<String, TrustDeviceBean>());
            return;
        }

        AccountApi.getInstance().getTrustDevice(mUserId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<LinkedTreeMap<String, TrustDeviceBean>>>() {
            @Override
            public void callback(ApiResponse<LinkedTreeMap<String, TrustDeviceBean>> result) {
                if (result != null && result.isSuccess()) {
                    resultCallback.callback(result.data);
                } else {
                    resultCallback.callback(new LinkedTreeMap<String, TrustDeviceBean>());
                }
            }
        });
    }

    public void getPlugConfig(final RequestCallback<PlugBean> resultCallback) {
        AccountApi.getInstance().getPlugConfig(new RequestCallback<PlugBean>() {
            @Override
            public void callback(PlugBean infoResult) {
                resultCallback.callback(infoResult);
            }
        });
    }

    /**
     * Success is judged by isSuccess here, not by checkResult's code 200 test.
     */
    public void delTrustDevice(String deviceId, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(1001, "未登录");
            return;
        }

        AccountApi.getInstance().deleteTrustDevice(mUserId, mLoginSession.loginInfo, deviceId, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse infoResult) {
                if (infoResult != null && infoResult.isSuccess()) {
                    listener.callback(1000, infoResult.message);
                } else {
                    listener.callback(1001, infoResult == null ? "网络错误" : infoResult.message);
                }
            }
        });
    }

    /**
     * Refreshes package data first, then hands over the received list, not the unreceived list the
     * inner callback gets; it can be null when logged out.
     */
    public void getNewMyPackage(final PackageCallback packageCallback) {
        getPackageData(new PackageCallback() {
            @Override
            public void callback(List<PackageResultInfo.DataBean.ReceivedlistBean> data) {
                packageCallback.callback(mReceivedListBeans);
            }
        });
    }

    /**
     * Always fetches a fresh sid first; when that fails, a bean with code 101 and an empty data
     * object is returned without calling the server.
     */
    public void checkThirdAccount(final String accessId, final String accessToken, final String platform, final RequestCallback<CheckThirdAccountBean> resultCallback) {
        requestServerSid(new RequestListener() {
            @Override
            public void callback(int code, String desc) {
                if (code == 1000) {
                    AccountApi.getInstance().checkThirdAccount(accessId, accessToken, platform, new RequestCallback<CheckThirdAccountBean>() {
                        @Override
                        public void callback(CheckThirdAccountBean result) {
                            resultCallback.callback(result);
                        }
                    });
                } else {
                    CheckThirdAccountBean bean = new CheckThirdAccountBean();
                    bean.code = 101;
                    bean.message = "未初始化";
                    bean.data = new CheckThirdAccountBean.DataBean();
                    resultCallback.callback(bean);
                }
            }
        });
    }

    /**
     * Reports 0 with the name on success, 2 for server code 44, and 1 otherwise, including when
     * not initialised. Data that is not a String makes the cast throw, which is caught, so the
     * listener gets no call.
     */
    public void generateUsername(final RequestListener listener) {
        if (!isInit()) {
            listener.callback(1, "");
            return;
        }

        AccountApi.getInstance().generateUsername(new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse infoResult) {
                try {
                    if (infoResult != null && infoResult.isSuccess()) {
                        listener.callback(0, (String) infoResult.data);
                    } else if (infoResult != null && infoResult.code == 44) {
                        listener.callback(2, infoResult.message);
                    } else {
                        listener.callback(1, infoResult == null ? "" : infoResult.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * && binds tighter than ||, so this runs when logged in and either init data has isOnlineNet 1
     * or gameId is "6666". Only a successful reply reaches the listener.
     */
    public void startKeepAlive(final NetGatewayListener listener) {
        if (isLogin() && (mInitResult != null && mInitResult.isOnlineNet == 1 || gameId.equals("6666"))) {
            AccountService.getInstance(mContext).getNetGateway(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<NetGatewayInfo>>() {
                @Override
                public void callback(ApiResponse<NetGatewayInfo> result) {
                    if (result != null && result.isSuccess()) {
                        listener.callback(result.data);
                    }
                }
            });
        }
    }

    /**
     * Sends the new path with the current nickname, and stores the path locally only after the
     * server accepts it.
     */
    public void uploadPortrait(String path, final RequestListener listener) {
        if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return;
        }

        AccountApi.getInstance().updateUserInfo(path, mLoginSession.nickName, mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse>() {
            @Override
            public void callback(ApiResponse result) {
                if (checkResult(result, listener)) {
                    mLoginSession.avatarUrl = path;
                    listener.callback(1000, result.message);
                }
            }
        });
    }

    /**
     * Null stands for logged out or failed.
     */
    public void getVipInfo(final VipInfoListener listener) {
        if (!isLogin()) {
            listener.callback(null);
            return;
        }

        AccountService.getInstance(mContext).getVipInfo(mLoginSession.sessionId, mLoginSession.loginInfo, new RequestCallback<ApiResponse<VipInfo>>() {
            @Override
            public void callback(ApiResponse<VipInfo> result) {
                if (listener == null) {
                    return;
                }

                if (result != null && result.isSuccess()) {
                    listener.callback(result.data);
                } else {
                    listener.callback(null);
                }
            }
        });
    }

    /**
     * Changes only these fields; the ids passed to AccountService.setConfig during init stay as
     * they were.
     */
    public void modifyChannelId(String channel, String sunChannel) {
        this.channel = channel;
        this.sunChannel = sunChannel;
    }

    /**
     * Clears the captcha flags and the stored id and code so the next login does not reuse them;
     * isClose also closes the verify view.
     */
    public void resetSuccessStatus(boolean isClose) {
        if (isClose) {
            VerifyManager.getInstance().closeVerify();
        }
        isVerifyInputSuccess = false;
        isVerifyInputCancel = false;
        mCaptchaId = "";
        mCaptchaCode = "";
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Runs a JSON login reply received from elsewhere through loginResult with an empty username
     * and login way 1; JSON that parses to null gives a 1001 callback.
     */
    public void setLoginResult(String resultData, LoginListener listener) {
        Gson gson = new Gson();
        LoginResultInfo result = gson.fromJson(resultData, LoginResultInfo.class);
        loginResult(result, "", 1, listener);
    }
}
