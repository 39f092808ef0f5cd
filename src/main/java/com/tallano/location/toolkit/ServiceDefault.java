/*
 * Implements the location service interface by routing each client request through a Messenger
 * whose ServiceHandler runs on a dedicated thread created in onCreate. A client sends message 1 to
 * fill app details and register its reply Messenger. Message 7 loads serialized options and builds
 * the periodic and mode controllers, messages 2 and 9 start them, and 3 and 10 stop them. Message
 * 14 turns a serialized fence into a fence id, reported back as message 15 or 16, while 4, 5, 12
 * and 17 are echoed to the client. The started flag stops a repeated message 7 from reloading
 * options until message 3, 6, 10 or 11 clears it.
 */
package com.tallano.location.toolkit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.tallano.location.api.ILocationService;
import com.tallano.location.toolkit.control.Controller;
import com.tallano.location.toolkit.control.PassiveController;
import com.tallano.location.toolkit.control.FenceManager;
import com.tallano.location.toolkit.control.ServiceController;
import com.tallano.location.toolkit.control.NetworkController;
import com.tallano.location.toolkit.control.ControlHub;
import com.tallano.location.toolkit.control.PeriodicController;
import com.tallano.location.toolkit.util.Tracker;
import com.tallano.location.toolkit.util.AppInfo;
import com.tallano.location.toolkit.util.CrashHandler;
import com.tallano.location.toolkit.util.DeviceIdUtil;
import com.tallano.location.toolkit.util.Logger;
import com.tallano.location.toolkit.util.MessageHub;
import com.tallano.location.toolkit.util.OptionManager;
import com.tallano.location.toolkit.util.Serializer;
import com.tallano.location.toolkit.model.ClientInfo;
import com.tallano.location.toolkit.model.GeoFence;
import com.tallano.location.toolkit.model.ServiceOption;

/**
 * 接口实现类
 */
public final class ServiceDefault implements ILocationService {

    private Context context;
    /**
     * Holds defaults until message 7 supplies serialized options. Controllers read interval,
     * frequency and serviceMode from it when they are created or started.
     */
    private ServiceOption options = new ServiceOption();
    /**
     * Set by message 7 and cleared by messages 3, 6, 10 and 11. While it is set, a further message
     * 7 returns early.
     */
    private boolean started = false;
    private ServiceHandler handler = null;
    private Messenger messenger = null;
    /**
     * Taken from message 1's replyTo; until then sendReply drops every reply.
     */
    private Messenger replyMessenger = null;
    private Controller periodicController;
    private Controller modeController;

    private Tracker tracker;
    private FenceManager fenceManager;

    private ClientInfo clientInfo;

    @Override
    public IBinder onBind(Intent intent) {
        // The messenger is created in onCreate, so onCreate must run before binding.
        return messenger.getBinder();
    }

    @Override
    public boolean onUnBind(Intent intent) {
        return false;
    }

    @Override
    public void onCreate(Context ctx) {

        Logger.e("DYLOAD", "启动版本名：5.4.0 版本号：540 isDynamic:false");
        this.context = ctx;
        initServiceThread();
        clientInfo = new ClientInfo();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public int getVersionCode() {
        return 540;
    }

    @Override
    public void onDestroy() {
        releaseResources();
        // quitSafely lets messages already due finish, then ends the service thread; messages
        // posted for later are not handled.
        handler.getLooper().quitSafely();
    }

    @Override
    public String getVersion() {
        return "5.4.0";
    }
    private void releaseResources() {
        MessageHub.getInstance().destroy();
        if (periodicController != null) {
            periodicController.onDestroy();
        }
        if (modeController != null) {
            modeController.onDestroy();
        }
    }
    private void initServiceThread() {
        HandlerThread serviceThread = new HandlerThread("service-thread");
        serviceThread.setUncaughtExceptionHandler(CrashHandler.EXCEPTION_HANDLER);
        serviceThread.start();
        // The handler is bound to this thread's looper, and controllers are built with the same
        // looper, so message handling runs on this one thread.
        handler = new ServiceHandler(serviceThread.getLooper());
        messenger = new Messenger(handler);
        fenceManager = FenceManager.getInstance();
    }

    final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                Message reply = this.obtainMessage();
                Bundle data = null;
                // data stays null when obj is not a Bundle; the cases that use it check for null.
                if (msg.obj instanceof Bundle) {
                    data = (Bundle) msg.obj;
                }

                switch (msg.what) {
                    case 1://初始化
                        initialize();
                        // Stored after initialize, so if initialize throws, the exception is
                        // caught below and no reply target is set.
                        replyMessenger = msg.replyTo;//Handler里要回复消息必须得首先初始化
                        break;
                    case 2:
                        if (modeController == null) {
                            createModeController();
                        }
                        // Builds the mode controller lazily when message 7 has not run yet, then
                        // starts it with the configured interval.
                        modeController.start(options.interval, 500, options);
                        break;
                    case 3://停止
                        if (modeController != null) {
                            modeController.stop();
                        }
                        // Only the mode controller stops here; the periodic controller keeps
                        // running. Clearing started lets the next message 7 reload options.
                        started = false;
                        break;
                    case 4:
                        // The echo cases 4, 5, 12 and 17 forward the incoming obj unchanged under
                        // the same code.
                        reply.what = 4;
                        reply.obj = msg.obj;
                        sendReply(reply);
                        break;
                    case 5://错误
                        reply.what = 5;
                        reply.obj = msg.obj;
                        sendReply(reply);
                        break;
                    case 6://销毁
                        releaseResources();
                        started = false;
                        break;
                    //处理设置option
                    case 7: {
                        // A repeated message 7 while started is ignored and gets no reply.
                        if (started) {
                            return;
                        }
                        started = true;
                        // Options must load before applyClientInfo, which reads deviceId and
                        // userId from them.
                        loadOptions(data);
                        applyClientInfo(data);
                        // The custom id is checked against the new options' deviceId and stored
                        // through DeviceIdUtil.
                        String customId = DeviceIdUtil.checkCustomDeviceId(context, options.deviceId);
                        DeviceIdUtil.setLastCustomId(context, customId);
                        startServices();
                    }
                    break;
                    case 9:
                        if (periodicController == null) {
                            createPeriodicController();

                        }
                        if (periodicController != null) {
                            // Starts the periodic controller with a fixed 20000 for both timing
                            // arguments, independent of options.interval.
                            periodicController.start(20000, 20000, options);
                        }
                        break;
                    case 10:
                        // Stops both controllers, unlike message 3.
                        if (periodicController != null) {
                            periodicController.stop();
                        }
                        if (modeController != null) {
                            modeController.stop();
                        }
                        started = false;
                        break;
                    case 11:
                        // Only clears the guard, so the next message 7 applies options again;
                        // nothing is stopped.
                        started = false;
                        break;
                    case 12:
                        reply.what = 12;
                        reply.obj = msg.obj;
                        sendReply(reply);
                        break;
                    case 14: {
                        if (data != null) {
                            // Missing data sends no reply, and bytes that do not deserialize to a
                            // GeoFence also return without a reply.
                            GeoFence geoFence = Serializer.getFromSerializableBytes(data.getByteArray("BUNDLE_ADDFENCE"), GeoFence.class);
                            if (geoFence == null){
                                return;
                            }
                            String fenceId = fenceManager.tryOfflineCreateFence(geoFence);
                            // An empty id from the fence manager means the fence was not created.
                            // The client then gets code 16 with an ERROR string; otherwise it gets
                            // code 15 with the new id.
                            if (TextUtils.isEmpty(fenceId)) {
                                reply.what = 16;
                                Bundle failBundle = new Bundle();
                                failBundle.putString("ERROR", "创建了过多围栏");
                                reply.obj = failBundle;
                            } else {
                                reply.what = 15;
                                Bundle sucBundle = new Bundle();
                                sucBundle.putString("BUNDLE_ADDFENCE_FENCEID", fenceId);
                                reply.obj = sucBundle;
                            }
                            sendReply(reply);
                        }
                        break;
                    }
                    case 17: {
                        reply.what = 17;
                        reply.obj = msg.obj;
                        sendReply(reply);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    private void sendReply(Message message) {
        try {
            // A missing replyMessenger or a dead client throws here; the error is swallowed and
            // the reply is lost.
            replyMessenger.send(message);
        } catch (Exception e) {

        }
    }
    private void applyClientInfo(Bundle data) {
        if (data != null) {
            clientInfo.product = data.getString("Product");
            // For example, product Demo gives the user agent Demo/5.4.0, and a missing Product key
            // yields null/5.4.0.
            clientInfo.userAgent = clientInfo.product + "/" + getVersion();
        }

        // Non-empty option values override the device id set by fillAppInfo and set the tenant;
        // empty ones keep the earlier values.
        if (!TextUtils.isEmpty(options.deviceId)) {
            clientInfo.deviceId = options.deviceId;
        }

        if (!TextUtils.isEmpty(options.userId)) {
            clientInfo.tenant = options.userId;
        }
    }

    private void startServices() {
        // Both controllers are rebuilt so that a changed serviceMode or frequency takes effect.
        // Neither starts until messages 2 and 9 arrive.
        createPeriodicController();
        createModeController();

        ControlHub.getInstance().applyOption(options);
    }

    private void initTracker() {
        tracker = new Tracker(context);
    }

    private void createModeController() {
        // An old controller is stopped and destroyed only when it reports running; otherwise it is
        // simply replaced.
        if (modeController != null && modeController.isRunning()) {
            modeController.stop();
            modeController.onDestroy();
        }
        // Mode 0 or any unknown value uses ServiceController, 1 uses NetworkController and 2 uses
        // PassiveController.
        switch (options.serviceMode) {
            case 0:
                modeController = new ServiceController(context, handler.getLooper());
                break;
            case 1:
                modeController = new NetworkController(context, handler.getLooper());
                break;
            case 2:
                modeController = new PassiveController(context, handler.getLooper());
                break;
            default:
                modeController = new ServiceController(context, handler.getLooper());
                break;
        }
        // clientInfo should already hold the app details from message 1 when this runs.
        modeController.init(clientInfo);
    }

    private void createPeriodicController() {
        if (periodicController != null && periodicController.isRunning()) {
            periodicController.stop();
            periodicController.onDestroy();
        }
        // The frequency is read only here, so a new frequency needs a new controller.
        periodicController = new PeriodicController(context, options.frequency);
        periodicController.init(clientInfo);
    }

    private void initialize() {
        MessageHub.getInstance().initMessageHandler(handler);
        fillAppInfo();
        initTracker();
    }

    private void fillAppInfo() {
        clientInfo.apiKey = AppInfo.checkAppKey(context);
        clientInfo.applicationId = AppInfo.getAppId(context);
        clientInfo.deviceId = DeviceIdUtil.getDeviceId(context);
    }

    private void loadOptions(Bundle data) {
        if (data != null) {
            // Setting the class loader lets the Bundle resolve classes from this code's loader
            // when it unparcels.
            data.setClassLoader(getClass().getClassLoader());
            // Replaces the options object entirely. Fields not in the sent bytes do not keep their
            // earlier values. Missing or broken bytes keep the current options.
            ServiceOption loaded = Serializer.getFromSerializableBytes(data.getByteArray("BUNDLE_OPTION"), ServiceOption.class);
            if (loaded != null) {
                options = loaded;
            }
            // Publishes the options even when loading failed, in which case it passes the previous
            // object.
            OptionManager.getInstance().setOption(options);
        }
    }
}
