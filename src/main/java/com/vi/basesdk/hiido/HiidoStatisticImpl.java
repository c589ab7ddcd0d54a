/*
 * Forwards app analytics calls to the HiidoSDK singleton: counted events with an optional label
 * and properties, raw statistic content, and matrix count and return-code metrics. Every SDK call
 * sits inside a catch of Throwable, so a failing report is logged through MLog and never reaches
 * the caller. The map-based event overload converts its entries into a Property and then goes
 * through sendEventStatisticProperty, which shares one log-and-report helper. Both getHdid and the
 * property log lines read the stored hdid from HdidStorage.
 */
package com.vi.basesdk.hiido;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.api.StatisContent;
import com.belvoza.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = IHiidoStatisticCore.class)
public class HiidoStatisticImpl implements IHiidoStatisticApi, IHiidoStatisticCore {
    private static final String TAG = "HiidoStatistic";

    /**
     * Formats the info log line for an event, adding the property's connected form only when a
     * property is given, so a null property still logs uid, hdid, event and label.
     */
    private static String buildLogMessage(long uid, String eventId, String labelId, Property property) {
        if (property != null) {
            return String.format(
                    Locale.US,
                    "uid:%d hdid:%s event id: %s >> label id: %s >> property: %s",
                    Long.valueOf(uid),
                    HdidStorage.getStoredHdid(),
                    eventId,
                    labelId,
                    property.getConnectedPropertys()
            );
        }
        return String.format(
                Locale.US,
                "uid:%d hdid:%s event id: %s >> label id: %s",
                Long.valueOf(uid),
                HdidStorage.getStoredHdid(),
                eventId,
                labelId
        );
    }

    private static void reportTimesEventSafely(long uid, String eventId, String labelId, Property property) {
        // The log call is inside the try, so an exception while building the message, such as from
        // reading the hdid, is caught along with SDK errors and the report is skipped.
        try {
            MLog.info(TAG, buildLogMessage(uid, eventId, labelId, property));
            HiidoSDK.instance().reportTimesEvent(uid, eventId, labelId, property);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getMac() {
        String deviceId = "";
        try {
            // Without an application context no lookup is made; in that case, and when the SDK
            // throws, the empty string is returned.
            if (BasicConfig.getInstance().getAppContext() != null) {
                deviceId = HiidoSDK.instance().getMac(BasicConfig.getInstance().getAppContext());
            }
        } catch (Throwable t) {
            MLog.error("HiidoSDK getMac ", t);
        }
        return deviceId;
    }

    @Override
    public String getHdid() {
        return HdidStorage.getStoredHdid();
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String labelId) {
        MLog.info(TAG, "eventId = %s, label = %s ", eventId, labelId);
        try {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, labelId);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    /**
     * params must be non-null, because the loop runs before any try and an exception there reaches
     * the caller.
     */
    @Override
    public void sendEventStatistic(long uid, String eventId, String labelId, Map<String, ?> params) {
        final Property p = new Property();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Entries with an empty key or a null value are dropped rather than reported.
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            if (value instanceof String) {
                p.putString(key, (String) value);
            } else if (value instanceof Double) {
                p.putDouble(key, (double) value);
            } else if (value instanceof Number) {
                p.putDouble(key, ((Number) value).doubleValue());
            }
        }
        // When no entry survives the filtering, nothing is reported at all, not even the bare
        // event.
        if (p.size() > 0) {
            sendEventStatisticProperty(uid, eventId, labelId, p);
        }
    }

    @Override
    public void sendEventStatisticProperty(long uid, String eventId, String labelId, Property property) {
        reportTimesEventSafely(uid, eventId, labelId, property);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId) {
        MLog.info(TAG, "eventId = " + eventId);
        try {
            // Passes a null label, so the event is counted without a label.
            HiidoSDK.instance().reportTimesEvent(uid, eventId, null);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    @Override
    public void sendStatisticContent(@NonNull String eventId, @NonNull Object content) {
        try {
            // A wrong content type becomes an exception that the catch below logs, so the caller
            // sees no error and nothing is reported.
            if (!(content instanceof StatisContent)) {
                throw new IllegalArgumentException("type of content is not com.belvoza.hiidostatis.api.StatisContent");
            }
            com.belvoza.hiidostatis.api.HiidoSDK.instance().reportStatisticContent(eventId, (StatisContent) content);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    @Override
    public void reportMatrixCount(int sCode, String uri, String countName, long count) {
        // Both matrix methods log every argument at info level before forwarding to the SDK.
        MLog.info(TAG, "reportMatrixCount() called with: sCode = [" + sCode + "], uri = [" + uri + "], countName = [" + countName + "], count = [" + count + "]");
        try {
            HiidoSDK.instance().reportCount(sCode, uri, countName, count);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }

    @Override
    public void reportMatrixReturnCode(int sCode, String uri, long timeConsumption, String returnCode) {
        MLog.info(TAG, "reportMatrixReturnCode() called with: sCode = [" + sCode + "], uri = [" + uri + "], timeConsumption = [" + timeConsumption + "], retCode = [" + returnCode + "]");
        try {
            HiidoSDK.instance().reportReturnCode(sCode, uri, timeConsumption, returnCode);
        } catch (Throwable t) {
            MLog.error(TAG, t);
        }
    }
}
