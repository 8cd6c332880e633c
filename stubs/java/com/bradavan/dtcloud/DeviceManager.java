// Stand-in for the maker's cloud SDK: the cloud's device service and the lights themselves, in memory.
// Lights waiting to be paired: system property dtcloud.waitingLights (comma-separated MACs);
// pairing timeout: dtcloud.pairTimeoutMs (default 5000); latest firmware: dtcloud.latestFirmware (default 1.0.1).
// Every callback arrives later on the main thread, never inside the call.
package com.bradavan.dtcloud;

import com.bradavan.dtcloud.push.DTConnectedDevice;
import com.bradavan.dtcloud.push.DTDeviceState;
import com.bradavan.dtcloud.push.DTFirmwareUpgradeResult;
import com.bradavan.dtcloud.push.DTIDeviceMessageCallback;
import com.bradavan.dtcloud.push.DTIDeviceStateCallback;
import com.bradavan.dtcloud.push.DTIOperateCallback;
import com.bradavan.dtcloud.result.UserDevicesResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DeviceManager {
    public static final String FIRST_VERSION = "1.0.0";
    private static final long DELAY_MS = 300;

    /** A light known to the cloud. */
    private static final class Light {
        final String mac;
        boolean online;
        String version = FIRST_VERSION;
        final List<byte[]> received = new ArrayList<byte[]>();

        Light(String mac) { this.mac = mac; }

        DTDeviceState state() { return new DTDeviceState(mac, online, false); }
    }

    /** A light bound to a user. */
    private static final class Binding {
        final String uid;
        final UserDevicesResult.DataBean record;

        Binding(String uid, UserDevicesResult.DataBean record) {
            this.uid = uid;
            this.record = record;
        }
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Light> lights = new HashMap<String, Light>();          // by mac
    private static final Map<String, Binding> bindings = new LinkedHashMap<String, Binding>(); // by id
    private static int lastId;
    /** Bumped by reset(); answers scheduled before a reset are dropped. */
    private static int generation;

    private static final List<DTIDeviceStateCallback> stateCallbacks = new CopyOnWriteArrayList<DTIDeviceStateCallback>();
    private static final List<DTIDeviceMessageCallback> messageCallbacks = new CopyOnWriteArrayList<DTIDeviceMessageCallback>();

    // ---- callbacks ----

    public static void registerDeviceStateCallback(DTIDeviceStateCallback cb) {
        if (cb != null && !stateCallbacks.contains(cb)) stateCallbacks.add(cb);
    }

    public static void unregisterDeviceStateCallback(DTIDeviceStateCallback cb) {
        stateCallbacks.remove(cb);
    }

    public static void registerDeviceMessageCallback(DTIDeviceMessageCallback cb) {
        if (cb != null && !messageCallbacks.contains(cb)) messageCallbacks.add(cb);
    }

    // ---- state and messages ----

    /** Null for a light the cloud does not know, else a snapshot of its state. */
    public static DTDeviceState getDevicesState(String mac) {
        synchronized (LOCK) {
            Light l = mac == null ? null : lights.get(mac);
            return l == null ? null : l.state();
        }
    }

    /** To an online light: the light records and prints the bytes, then onSuccess(null, 0); else onFail. */
    public static void sendMessage(String mac, byte[] data, final DTIOperateCallback cb) {
        synchronized (LOCK) {
            Light l = mac == null ? null : lights.get(mac);
            if (l == null || !l.online || data == null) {
                fail(cb, "device offline", "light " + mac + " is not online");
                return;
            }
            l.received.add(data.clone());
        }
        System.out.println("light " + mac + " got: " + new String(data));
        succeed(cb, null, 0);
    }

    /** Copy of the messages that reached the light (empty for an unknown light). */
    public static List<byte[]> getReceivedMessages(String mac) {
        synchronized (LOCK) {
            List<byte[]> copy = new ArrayList<byte[]>();
            Light l = lights.get(mac);
            if (l != null) for (byte[] b : l.received) copy.add(b.clone());
            return copy;
        }
    }

    /** The light sends a message to the app: every message callback gets it on the main thread. */
    public static void lightReport(final String mac, byte[] data) {
        final byte[] copy = data == null ? new byte[0] : data.clone();
        post(0, new Runnable() {
            public void run() {
                for (DTIDeviceMessageCallback cb : messageCallbacks) cb.onMessageReceive(mac, copy.clone());
            }
        });
    }

    /** The light's power: marks its state (a light not yet known becomes known) and tells the state callbacks. */
    public static void setLightOnline(String mac, boolean online) {
        DTDeviceState state;
        synchronized (LOCK) {
            Light l = lights.get(mac);
            if (l == null) {
                l = new Light(mac);
                lights.put(mac, l);
            }
            l.online = online;
            state = l.state();
        }
        notifyState(state);
    }

    // ---- pairing and bindings ----

    /**
     * Binds the first waiting light (dtcloud.waitingLights) not bound to anyone to uid, marks it online and
     * tells the state callbacks, then onSuccess(new DTConnectedDevice(mac), 0) after a short delay.
     * With none waiting: onFail("no device found") after dtcloud.pairTimeoutMs. ssid and password are not checked.
     */
    public static void startConnect(String uid, String ssid, String password, final DTIOperateCallback<DTConnectedDevice> cb) {
        String mac = null;
        DTDeviceState state = null;
        synchronized (LOCK) {
            for (String m : System.getProperty("dtcloud.waitingLights", "").split(",")) {
                m = m.trim();
                if (!m.isEmpty() && findByMac(m) == null) {
                    mac = m;
                    break;
                }
            }
            if (mac != null) {
                UserDevicesResult.DataBean r = new UserDevicesResult.DataBean();
                r.setId(String.valueOf(++lastId));
                r.setDevice_id("dev" + r.getId());
                String hex = mac.replaceAll("[^0-9A-Za-z]", "");
                r.setName("RGBW灯" + (hex.length() > 4 ? hex.substring(hex.length() - 4) : hex));
                r.setMac(mac);
                r.setImage("");
                r.setStatus("1");
                r.setSwitchX("1");
                r.setType("1");
                bindings.put(r.getId(), new Binding(uid, r));
                Light l = lights.get(mac);
                if (l == null) {
                    l = new Light(mac);
                    lights.put(mac, l);
                }
                l.online = true;
                state = l.state();
            }
        }
        if (mac == null) {
            long timeout = Long.getLong("dtcloud.pairTimeoutMs", 5000L);
            post(timeout, new Runnable() {
                public void run() { if (cb != null) cb.onFail("no device found", -1, "no light is waiting to be paired"); }
            });
            return;
        }
        notifyState(state);
        final DTConnectedDevice device = new DTConnectedDevice(mac);
        post(DELAY_MS, new Runnable() {
            public void run() { if (cb != null) cb.onSuccess(device, 0); }
        });
    }

    /** The lights bound to uid, as fresh copies in binding order. */
    public static void getBindDevices(String uid, DTIOperateCallback<UserDevicesResult> cb) {
        List<UserDevicesResult.DataBean> list = new ArrayList<UserDevicesResult.DataBean>();
        synchronized (LOCK) {
            for (Binding b : bindings.values()) {
                if (b.uid != null && b.uid.equals(uid)) list.add(new UserDevicesResult.DataBean(b.record));
            }
        }
        succeed(cb, new UserDevicesResult(list), 0);
    }

    /** Renames the bound record with that id: onSuccess(name, 0); unknown id: onFail. */
    public static void renameDevice(String id, String name, DTIOperateCallback cb) {
        synchronized (LOCK) {
            Binding b = id == null ? null : bindings.get(id);
            if (b == null) {
                fail(cb, "device not found", "no bound device with id " + id);
                return;
            }
            b.record.setName(name);
        }
        succeed(cb, name, 0);
    }

    /** Removes the binding with that id (and that mac, when given); the light goes offline and is forgotten. */
    public static void unbindDevice(String mac, String id, DTIOperateCallback cb) {
        DTDeviceState state;
        synchronized (LOCK) {
            Binding b = id == null ? null : bindings.get(id);
            if (b == null || (mac != null && !mac.isEmpty() && !mac.equals(b.record.getMac()))) {
                fail(cb, "device not found", "no bound device with id " + id + " and mac " + mac);
                return;
            }
            bindings.remove(id);
            String m = b.record.getMac();
            lights.remove(m);
            state = new DTDeviceState(m, false, false);
        }
        notifyState(state);
        succeed(cb, null, 0);
    }

    // ---- firmware ----

    public static String latestFirmware() {
        return System.getProperty("dtcloud.latestFirmware", "1.0.1");
    }

    /** The light's version against the latest one; unknown light: onFail. */
    public static void checkFirmware(String mac, DTIOperateCallback<DTFirmwareUpgradeResult> cb) {
        DTFirmwareUpgradeResult result;
        synchronized (LOCK) {
            Light l = mac == null ? null : lights.get(mac);
            if (l == null) {
                fail(cb, "device not found", "unknown light " + mac);
                return;
            }
            result = new DTFirmwareUpgradeResult(mac, l.version, latestFirmware());
        }
        succeed(cb, result, 0);
    }

    /** Online light: its version becomes the latest, onSuccess after a short delay; else onFail("device offline"). */
    public static void firmwareUpgrade(String mac, String cmdUser, int type, final DTIOperateCallback<DTFirmwareUpgradeResult> cb) {
        final DTFirmwareUpgradeResult result;
        synchronized (LOCK) {
            Light l = mac == null ? null : lights.get(mac);
            if (l == null || !l.online) {
                fail(cb, "device offline", "light " + mac + " is not online");
                return;
            }
            l.version = latestFirmware();
            result = new DTFirmwareUpgradeResult(mac, l.version, l.version);
        }
        post(DELAY_MS, new Runnable() {
            public void run() { if (cb != null) cb.onSuccess(result, 0); }
        });
    }

    /**
     * The stand-in's reset, for tests: forgets all lights, bindings and registered callbacks, restarts the
     * id counter, and drops answers still scheduled from before.
     */
    public static void reset() {
        synchronized (LOCK) {
            lights.clear();
            bindings.clear();
            lastId = 0;
            generation++;
        }
        stateCallbacks.clear();
        messageCallbacks.clear();
    }

    // ---- helpers ----

    private static Binding findByMac(String mac) {
        for (Binding b : bindings.values()) if (mac.equals(b.record.getMac())) return b;
        return null;
    }

    private static void notifyState(final DTDeviceState state) {
        post(0, new Runnable() {
            public void run() {
                for (DTIDeviceStateCallback cb : stateCallbacks) {
                    if (state.isOnline()) cb.onDeviceOnlineNotice(state);
                    else cb.onDeviceOfflineNotice(state);
                }
            }
        });
    }

    private static void succeed(final DTIOperateCallback cb, final Object result, final int code) {
        post(0, new Runnable() {
            public void run() { if (cb != null) cb.onSuccess(result, code); }
        });
    }

    private static void fail(final DTIOperateCallback cb, final Object error, final String message) {
        post(0, new Runnable() {
            public void run() { if (cb != null) cb.onFail(error, -1, message); }
        });
    }

    /** Runs r on the main thread after delayMs, unless reset() happened in between. */
    private static void post(long delayMs, final Runnable r) {
        final int gen;
        synchronized (LOCK) {
            gen = generation;
        }
        MainThread.postDelayed(new Runnable() {
            public void run() {
                synchronized (LOCK) {
                    if (gen != generation) return;
                }
                r.run();
            }
        }, delayMs);
    }
}
