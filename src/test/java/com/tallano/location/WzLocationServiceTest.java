/*
 * End-to-end Robolectric tests. The service is created, its binder is wrapped in a
 * WzLocationClient, and replies land on a HandlerThread that copies them into a blocking queue.
 * Each test sends numbered messages, moves the shadow clock so delayed work comes due, and
 * simulates fixes through the shadow LocationManager. It then reads the replies back with sync.
 * The tests hold only while the message codes and the order of replies stay as asserted.
 */
package com.tallano.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static android.location.LocationManager.PASSIVE_PROVIDER;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tallano.location.toolkit.ServiceDefault;
import com.tallano.location.toolkit.control.FenceManager;
import com.tallano.location.toolkit.model.ClientInfo;
import com.tallano.location.toolkit.model.ServiceOption;
import com.tallano.location.toolkit.util.DeviceIdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the app: binds WzLocationService under Robolectric and drives it through WzLocationClient.
 */
@RunWith(RobolectricTestRunner.class)
public class WzLocationServiceTest {

    /**
     * One String instance that the service echoes back; sync spots its echo by reference, not by
     * equality.
     */
    private static final String SYNC = "sync";

    /**
     * Filled on the app thread and drained on the test thread, so it must be a thread-safe queue.
     */
    private final BlockingQueue<Message> replies = new LinkedBlockingQueue<>();
    private final HandlerThread app = new HandlerThread("app");
    private WzLocationService service;
    private WzLocationClient client;
    private LocationManager locationManager;

    @Before
    public void bind() {
        Bundle metaData = new Bundle();
        // Set before the service and client exist, so the key-1 asserted later is the one read at
        // start.
        metaData.putString("com.tallano.location.API_KEY", "key-1");
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = metaData;
        app.start();
        // create runs onCreate, which hands the Service to the delegate before onBind is called
        // below.
        service = Robolectric.buildService(WzLocationService.class).create().get();
        locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
        client = new WzLocationClient(service.onBind(new Intent()), new Handler(app.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is queued because the Looper recycles the original Message once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
    }

    @After
    public void unbind() {
        // Runs the delegate's teardown; quitSafely then stops the app thread after the replies
        // already due are delivered.
        service.onDestroy();
        app.quitSafely();
    }

    /** The replies up to a round trip of 17, twice: a controller's message can queue behind the first. */
    private List<Message> sync() throws InterruptedException {
        List<Message> got = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            client.send(17, SYNC);
            Message message;
            // A round ends at the echo or after 5 seconds without a message; everything before the
            // echo counts as that round's replies.
            while ((message = replies.poll(5, TimeUnit.SECONDS)) != null && message.obj != SYNC) {
                got.add(message);
            }
            // On a timeout message is null, so the test fails instead of returning partial
            // replies.
            assertNotNull("no reply", message);
        }
        return got;
    }

    private ClientInfo clientInfo() throws Exception {
        // Reads ServiceDefault's private field by name, so renaming that field breaks these tests.
        Field field = ServiceDefault.class.getDeclaredField("clientInfo");
        field.setAccessible(true);
        return (ClientInfo) field.get(service.locationService);
    }

    private void setOption(int serviceMode, int frequency, String deviceId, String product) {
        ServiceOption option = new ServiceOption();
        option.interval = 1000;
        option.serviceMode = serviceMode;
        option.frequency = frequency;
        option.deviceId = deviceId;
        // userId is derived from the product, so the tenant can be checked: "demo" gives
        // "demo-tenant".
        option.userId = product + "-tenant";
        client.setOption(option, product);
    }

    private static Location fix(String provider, double latitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        // Stamped with the current clock, so each later fix counts as newer when
        // PeriodicController compares times.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static void advance(long millis) {
        // Only the shadow clock moves and no real time passes; delayed posts come due against it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
    }

    @Test
    public void bindsAndEchoesCommands() throws Exception {
        assertEquals("5.4.0", service.locationService.getVersion());
        // START_STICKY asks Android to recreate the service after its process is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
        Bundle bundle = new Bundle();
        client.send(5, "error");
        client.send(12, bundle);
        List<Message> got = sync();
        // Both messages come back in the order sent, with what and obj unchanged. assertSame shows
        // the Bundle arrives as the same instance, which holds only within one process.
        assertEquals(2, got.size());
        assertEquals(5, got.get(0).what);
        assertEquals("error", got.get(0).obj);
        assertEquals(12, got.get(1).what);
        assertSame(bundle, got.get(1).obj);
    }

    @Test
    public void optionsApplyOncePerRun() throws Exception {
        setOption(0, 1, "device-7", "demo");
        // Sent straight after the first, this second option is expected to change nothing:
        // device-7, demo and its tenant stay.
        setOption(0, 1, "device-8", "other");
        sync();
        ClientInfo info = clientInfo();
        assertEquals("demo/5.4.0", info.userAgent);
        assertEquals("device-7", info.deviceId);
        assertEquals("demo-tenant", info.tenant);
        assertEquals("key-1", info.apiKey);

        // After message 11 a new option applies. The ClientInfo read earlier now shows the new
        // product, so the service updates that object in place.
        client.send(11, null);
        setOption(0, 1, "", "other");
        sync();
        assertEquals("other/5.4.0", info.userAgent);
        // An empty custom id keeps the last one.
        assertEquals("device-7", DeviceIdUtil.checkCustomDeviceId(service, ""));
    }

    @Test
    public void apiKeyIsEmptyWhenTheAppDeclaresNone() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().metaData = null;
        // With the meta-data cleared, message 1 is sent again, and the key is expected to become
        // "" rather than fail.
        client.send(1, null);
        sync();
        assertEquals("", clientInfo().apiKey);
    }

    @Test
    public void fixesOfEachModeUntilStopped() throws Exception {
        // The network provider is switched on in the shadow first, because mode 1 listens to it.
        shadowOf(locationManager).setProviderEnabled(NETWORK_PROVIDER, true);
        String[] providers = {GPS_PROVIDER, NETWORK_PROVIDER, PASSIVE_PROVIDER};
        // Modes 0, 1 and 2 are expected to use the gps, network and passive providers in turn.
        for (int mode = 0; mode < providers.length; mode++) {
            setOption(mode, 1, "", "demo");
            client.send(2, null);
            sync();
            // The clock moves 500 ms so the controller's delayed start has registered the listener
            // before the fix is simulated; this relies on that delay being no longer.
            advance(500);
            sync();
            shadowOf(locationManager).simulateLocation(fix(providers[mode], mode));
            List<Message> got = sync();
            // Exactly one message 4 per fix, carrying the Location from the expected provider.
            assertEquals(providers[mode], 1, got.size());
            assertEquals(4, got.get(0).what);
            assertEquals(providers[mode], ((Location) got.get(0).obj).getProvider());

            client.send(3, null);
            shadowOf(locationManager).simulateLocation(fix(providers[mode], mode));
            // After message 3 a new fix gets no reply, since the listener was removed; the next
            // round's setOption then takes effect for its mode.
            assertTrue(sync().isEmpty());
        }
    }

    @Test
    public void periodicBatchOfFrequencyFixes() throws Exception {
        // Frequency 2, so a batch goes out only once two fixes have been collected.
        setOption(0, 2, "", "demo");
        client.send(9, null);
        sync();
        shadowOf(locationManager).simulateLocation(fix(GPS_PROVIDER, 1));
        advance(20000);
        // By 20000 ms only one fix has been collected, so no batch has gone out yet.
        assertTrue(sync().isEmpty());
        advance(1);
        shadowOf(locationManager).simulateLocation(fix(GPS_PROVIDER, 2));
        // The second fix is stamped at 20001 ms, so it counts as newer. By 40000 ms the batch
        // holds the first fix, then the second.
        advance(19999);
        List<Message> got = sync();
        assertEquals(1, got.size());
        assertEquals(12, got.get(0).what);
        List<Location> batch = ((Bundle) got.get(0).obj).getParcelableArrayList("LOCATIONS");
        assertEquals(2, batch.size());
        assertEquals(1, batch.get(0).getLatitude(), 0);
        assertEquals(2, batch.get(1).getLatitude(), 0);

        client.send(10, null);
        sync();
        advance(40000);
        // After message 10, another 40000 ms bring nothing, so the periodic posts are gone.
        assertTrue(sync().isEmpty());
    }

    @Test
    public void releaseSilencesTheControllers() throws Exception {
        setOption(0, 1, "", "demo");
        client.send(2, null);
        client.send(9, null);
        sync();
        advance(500);
        // Message 6 follows the start of both controllers; afterwards neither a fix nor 20000 ms
        // produce any message.
        client.send(6, null);
        sync();
        shadowOf(locationManager).simulateLocation(fix(GPS_PROVIDER, 1));
        advance(20000);
        assertTrue(sync().isEmpty());
    }

    @Test
    public void fencesGetIdsUpToTheLimit() throws Exception {
        WzRoundGeoFence circle = new WzRoundGeoFence(new WzLatLng(30.5, 114.3), 100);
        client.addGeoFence(circle);
        client.addGeoFence(new WzPolygonGeoFence(Arrays.asList(new WzLatLng(1, 2), new WzLatLng(3, 4),
                new WzLatLng(5, 6))));
        Bundle broken = new Bundle();
        // Bytes that cannot be deserialized get no reply at all, so only the two real fences come
        // back.
        broken.putByteArray("BUNDLE_ADDFENCE", new byte[] {1, 2, 3});
        client.send(14, broken);
        List<Message> got = sync();
        assertEquals(2, got.size());
        String first = ((Bundle) got.get(0).obj).getString("BUNDLE_ADDFENCE_FENCEID");
        assertEquals(15, got.get(0).what);
        assertEquals(15, got.get(1).what);
        // Each accepted fence gets its own id in a message 15.
        assertNotEquals(first, ((Bundle) got.get(1).obj).getString("BUNDLE_ADDFENCE_FENCEID"));

        // Eight more fences reach MAX_FENCES, each answered with an id.
        for (int i = 2; i < FenceManager.MAX_FENCES; i++) {
            client.addGeoFence(circle);
        }
        assertEquals(FenceManager.MAX_FENCES - 2, sync().size());
        // The eleventh fence is refused with a message 16 whose Bundle holds an "ERROR" string.
        client.addGeoFence(circle);
        got = sync();
        assertEquals(16, got.get(0).what);
        assertNotNull(((Bundle) got.get(0).obj).getString("ERROR"));
    }
}
