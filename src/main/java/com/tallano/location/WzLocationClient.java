/*
 * Wraps the service binder in a Messenger and sends numbered messages to it. Each message carries
 * a second Messenger on the app's Handler, so the service can answer there. setOption and
 * addGeoFence only build the Bundle for their message and call send. Every reply, fence ids
 * included, comes back later on that Handler, never as a return value.
 */
package com.tallano.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tallano.location.toolkit.model.ServiceOption;
import com.tallano.location.toolkit.util.Logger;
import com.tallano.location.toolkit.util.Serializer;

/**
 * what an app uses on the binder of WzLocationService; replies arrive on its Handler
 */
public class WzLocationClient {

    private final Messenger service;
    private final Messenger replyTo;

    public WzLocationClient(IBinder service, Handler replies) {
        this.service = new Messenger(service);
        this.replyTo = new Messenger(replies);
        // Message 1 is sent once, from the constructor, before the app can send anything else
        // through this client.
        send(1, null);
    }

    public void setOption(ServiceOption option, String product) {
        Bundle bundle = new Bundle();
        // The option travels as Java-serialized bytes; if serializing fails, toSerializable
        // returns null and the Bundle holds null under this key.
        bundle.putByteArray("BUNDLE_OPTION", Serializer.toSerializable(option));
        bundle.putString("Product", product);
        send(7, bundle);
    }

    public void addGeoFence(WzGeoFence fence) {
        send(14, fence.getBundle());
    }

    /**
     * obj goes into Message.obj unchanged. Across processes a Messenger only carries null or a
     * framework Parcelable such as a Bundle. Within one process any object arrives as the same
     * instance, like the String the tests send.
     */
    public void send(int what, Object obj) {
        Message message = Message.obtain(null, what, obj);
        message.replyTo = replyTo;
        try {
            service.send(message);
        } catch (RemoteException e) {
            // A RemoteException, for example when the service's process has died, is only logged;
            // the message is lost and the caller is not told.
            Logger.e("WzLocationClient", e.toString());
        }
    }
}
