// Stand-in for the Hiido statistics SDK (com.belvoza.hiidostatis.api.HiidoSDK), not served by any
// registry. There is no statistics server here: reports are dropped. The device id (hdid) is made
// once and kept in the app's preferences, as the SDK does.
package com.belvoza.hiidostatis.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.belvoza.hiidostatis.defs.controller.OaidController;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HiidoSDK {
    private static final HiidoSDK INSTANCE = new HiidoSDK();
    private Options options = new Options();

    public enum PageActionReportOption {
        REPORT_ON_FUTURE_RESUME, DO_NOT_REPORT_ON_FUTURE_RESUME
    }

    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    public static class Options {
        public int behaviorSendThreshold = 10;
        public boolean isOpenCrashMonitor = true;
        public boolean isGetOAIDWithRequestPermission;
        public int certPemType;
        public String certPemContent;
        private boolean waitGrant;
        private String testServer;
        private final List<OaidController.OaidInitListener> oaidInitListeners = new ArrayList<>();

        public void setWaitGrant(boolean waitGrant) {
            this.waitGrant = waitGrant;
        }

        public void setTestServer(String url) {
            testServer = url;
        }

        public void addOaidInitListener(OaidController.OaidInitListener listener) {
            oaidInitListeners.add(listener);
        }
    }

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    public HiidoSDK setOptions(Options options) {
        this.options = options;
        return this;
    }

    public Options getOptions() {
        return options;
    }

    public String getHdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hiido_sdk", Context.MODE_PRIVATE);
        String hdid = prefs.getString("hdid", null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("hdid", hdid).apply();
        }
        return hdid;
    }

    public String getDeviceId(Context context) {
        return getHdid(context);
    }

    /** The Wi-Fi hardware address, or null where there is none. */
    public String getMac(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan != null ? wlan.getHardwareAddress() : null;
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void appRun() {
    }

    public void onResume(long uid, Activity activity) {
    }

    public void onPause(Activity activity, PageActionReportOption option) {
    }

    public void reportTimesEvent(long uid, String eventId) {
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
    }

    public void reportTimesEvent(Context context, String eventId, String label) {
    }

    public void reportTimesEvent(Context context, String eventId, String label, Property property) {
    }

    public void reportCount(int scode, String uri, String countName, long count) {
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String returnCode) {
    }

    public void reportSrcData(int scode, String uri, String countName, long value, Map<String, String> extra) {
    }

    public void reportStatisticContent(String act, StatisContent content) {
    }

    public void reportStatisticContentTemporary(String act, StatisContent content) {
    }
}
