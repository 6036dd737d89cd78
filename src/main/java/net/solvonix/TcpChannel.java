/*
 * Keeps a TCP connection to a gateway alive and passes its events on to the registered listeners.
 * start2 creates a private HandlerThread, asks AccountMgr for gateway info, and schedules a check
 * that repeats every 30 to 60 seconds and reconnects whenever the client is missing or
 * disconnected. Gateway info from the keep-alive callback is stored and triggers connect, which
 * builds the NetClient on the handler thread. start2 must run first, because connect, the client
 * callbacks and the timer all post to the handler it creates.
 */
package net.solvonix;

import android.os.Handler;
import android.os.HandlerThread;

import com.changzhi.net.NetClient;
import com.changzhi.net.NetEventCallback;
import com.changzhi.net.NetGatewayInfo;
import com.changzhi.net.service.event.OnlineEvent;
import com.changzhi.net.service.event.OnlineEventListener;
import com.changzhi.net.service.event.PushMsgEvent;
import com.changzhi.net.service.event.PushMsgEventListener;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.result.NetGatewayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TcpChannel {
    /**
     * Single shared instance, created by the first getInstance call.
     */
    public static TcpChannel instance;
    public HandlerThread handlerThread;

    /**
     * Created together with handlerThread by start2; every posted connect, teardown and timer task
     * runs on its looper.
     */
    public Handler handler;

    /**
     * Null until connect's task first runs, and null again after disconnectClient.
     */
    public NetClient gateway = null;
    /**
     * Holds the latest gateway info; connect reads it when its posted task runs, not when connect
     * is called.
     */
    public NetGatewayInfo gatewayInfo = null;
    /**
     * Delay in ms between keep-alive checks; it stays 0 until the timer is first scheduled.
     */
    public int keepAliveInterval = 0;
    /**
     * Set once and never cleared, not even by reset, so each instance posts the repeating timer at
     * most once.
     */
    private boolean keepAliveTimerStarted = false;


    public List<OnlineEventListener> onlineListeners = new ArrayList<OnlineEventListener>();
    public List<PushMsgEventListener> pushListeners = new ArrayList<PushMsgEventListener>();

    public int sequence;

    /**
     * Teardown callbacks are posted to the handler so they run in order with connect, while online
     * and push events go straight to the listeners on the calling thread.
     */
    public NetEventCallback eventCallback = new NetEventCallback() {

        @Override
        public void onPushEvent(PushMsgEvent event) {
            dispatchPushEvent(event);
        }

        @Override
        public void onConnectionLost() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectClient();
                }
            });
        }

        @Override
        public void onOnlineEvent(OnlineEvent event) {
            notifyListenerEvent(event);
        }

        @Override
        public void onConnectionFailed() {
            // 连接失败时丢弃网关信息，下次保活重新获取
            handler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectClient();
                    gatewayInfo = null;
                }
            });
        }
    };


    /**
     * 获取管理类单例
     */
    public synchronized static TcpChannel getInstance() {
        // getInstance is synchronized, so first calls made at the same time still create only one
        // instance.
        if (instance == null)
            instance = new TcpChannel();

        return instance;
    }

    /**
     * An object implementing both interfaces is added only as a push listener, and any other
     * object is ignored without error.
     */
    public void addListener(Object listener) {
        if (listener instanceof PushMsgEventListener) {
            pushListeners.add((PushMsgEventListener) listener);
        } else if (listener instanceof OnlineEventListener) {
            onlineListeners.add((OnlineEventListener) listener);
        }
    }

    /**
     * 重置push与online监听器列表
     */
    public void reset() {
        // Drops the client, but the timer keeps running, so its next check finds gateway null and
        // requests gateway info again.
        disconnectClient();
        pushListeners.clear();
        onlineListeners.clear();
    }

    /**
     * 通知上线与下线事件
     */
    public void notifyListenerEvent(OnlineEvent event) {
        for (OnlineEventListener listener : onlineListeners) {
            // A status of 1 goes to onlineEvent; every other value, including 0, goes to
            // outlineEvent.
            if (event.getOnlineStatus() == 1) {
                listener.onlineEvent(event);
            } else {
                listener.outlineEvent(event);
            }
        }
    }

    /**
     * Uses pre-increment, so calls return 1, 2, 3 and so on, wrapping to Integer.MIN_VALUE after
     * Integer.MAX_VALUE.
     */
    public final int incrementSequence() {
        return ++sequence;
    }

    public final void startKeepAlive2() {
        // Each non-null gateway info that AccountMgr reports replaces gatewayInfo and schedules
        // connect; null results are ignored.
        AccountMgr.getInstance().startKeepAlive(new NetGatewayListener() {
            @Override
            public void callback(NetGatewayInfo netGatewayInfo) {
                if (netGatewayInfo != null) {
                    gatewayInfo = netGatewayInfo;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // connect posts again, so the actual connect runs one handler turn
                            // later.
                            connect();
                        }
                    });
                }
            }
        });
    }

    /**
     * 启动保活，也用来保证网关连接
     */
    public void start2() {
        // Only the first call that gets past this check schedules the repeating timer.
        if (isClientConnected()) {
            // A connected client needs neither a new keep-alive request nor the timer.
            return;
        }

        if (handlerThread == null) {
            if (handler == null) {
                handlerThread = new HandlerThread("TcpChannel");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }

        // Runs on every call that gets this far, so repeated calls while disconnected each request
        // gateway info again.
        startKeepAlive2();

        if (keepAliveTimerStarted) {
            return;
        }
        keepAliveTimerStarted = true;

        //定时器，保证TCP连接断开后能重新连接并获取网关
        Random rand = new Random();
        // Drawn once, when the timer is first scheduled, from 30000 to 59999 ms, since nextInt(30000) yields 0 to
        // 29999.
        keepAliveInterval = 30 * 1000 + rand.nextInt(30 * 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A client that exists but has dropped is disconnected first, then gateway info is
                // requested again; a connected client is left alone.
                if (gateway == null || !gateway.isConnected()) {
                    if (gateway != null) {
                        gateway.disconnect();
                    }
                    startKeepAlive2();
                }
                // Re-posts itself with the same interval drawn at scheduling, e.g. every 41234 ms,
                // for the life of the handler thread.
                handler.postDelayed(this, keepAliveInterval);
            }
        }, keepAliveInterval);
    }

    /**
     * 分发接受到得事件到监听器
     */
    public void dispatchPushEvent(PushMsgEvent event) {

        for (PushMsgEventListener listener : pushListeners) {
            listener.pushmsgEvent(event);
        }
    }

    /**
     * 发送命令字
     *
     * @param code 命令字值
     */
    public void sendCommand(int code) {
        // Commands are dropped when no client exists; a client that exists but is not connected
        // still receives the send call.
        if (gateway != null) {
            gateway.send(code);
        }
    }

    public final void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Builds the client once and sets eventCallback on it before its first connect.
                if (gateway == null) {
                    gateway = new NetClient();
                    gateway.setEventCallback(eventCallback);
                }
                if (!isClientConnected()) {
                    gateway.connect(gatewayInfo);
                }
            }
        });
    }

    /**
     * Returns true whether or not a client existed; nulling gateway makes the next connect build a
     * new client.
     */
    public final boolean disconnectClient() {
        if (gateway != null) {
            gateway.disconnect();
            gateway = null;
            return true;
        }
        return true;
    }

    public final boolean isClientConnected() {
        // False both when no client exists and when the client reports that it is not connected.
        return gateway != null && gateway.isConnected();
    }

}
