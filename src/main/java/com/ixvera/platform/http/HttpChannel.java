/*
 * HTTP implementation of the channel interface: it owns one OkHttpClient and hands each send to a
 * new HttpCallTask. The constructor builds a backup-IP map for the resolver. When no client is
 * supplied, it also builds one whose timeouts follow the current mobile network class and which
 * uses that resolver for DNS and the timing listener for statistics. init asks the DNS service to
 * pre-resolve the configured hosts and warms a connection the first time the main thread goes
 * idle. A static counter hands out request ids across all instances.
 */
package com.ixvera.platform.http;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ixvera.platform.base.Callback;
import com.ixvera.platform.base.ChannelType;
import com.ixvera.platform.base.IBaseLog;
import com.ixvera.platform.base.IYYLoginLiteChannel;
import com.ixvera.platform.base.LogWrapper;
import com.ixvera.platform.base.LoginStatus;
import com.ixvera.platform.base.error.HttpError;
import app.request.Request2;
import com.yy.gslbsdk.HttpDnsService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpChannel implements IYYLoginLiteChannel {
    private final Context context;

    private final String url;

    private final LogWrapper logger;
    private final CallTimingListener statistics;
    private final HttpDnsResolver dnsResolver;

    @NonNull
    private final OkHttpClient client;

    /**
     * Shared by every channel and changed only through the synchronized nextIndex.
     */
    private static int requestCounter;

    /**
     * A supplied client is used unchanged, so the backup-IP resolver and the timing listener built
     * here apply only to the client this constructor creates.
     */
    HttpChannel(@NonNull Context context, @NonNull String url, @Nullable OkHttpClient client, @Nullable IBaseLog logger, @Nullable String hostBackupIp) {
        this.context = context;
        this.url = url;

        this.logger = new LogWrapper(logger);
        statistics = new CallTimingListener();

        Map<String, String> hostBackupIps = buildHostMap(hostBackupIp);
        dnsResolver = new HttpDnsResolver(this.logger, hostBackupIps);

        if (client != null) {
            this.client = client;
        } else {
            long connectTimeout = calculateTimeout();
            this.logger.info(HttpChannelInitializer.getTag(), "CalculateTimeout " + connectTimeout);
            this.client = new OkHttpClient.Builder()
                .readTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .dns(dnsResolver)
                .eventListener(statistics)
                .build();
        }
    }

    /**
     * Maps host names to fallback IPs for the resolver. The DNS host's name maps to dnsBackupIp,
     * and this channel's URL host maps to hostBackupIp. If both name the same host, the URL entry
     * is put last and wins. Empty or unparsable values add nothing, so the map may be empty.
     */
    private Map<String, String> buildHostMap(@Nullable String hostBackupIp) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(HttpChannelInitializer.dnsHost) && !TextUtils.isEmpty(HttpChannelInitializer.dnsBackupIp) && HttpChannelInitializer.dnsBackupIp != null) {
            String dnsBackupHost = Uri.parse(HttpChannelInitializer.dnsHost).getHost();
            if (dnsBackupHost != null && !TextUtils.isEmpty(dnsBackupHost)) {
                map.put(dnsBackupHost, HttpChannelInitializer.dnsBackupIp);
            }
        }
        if (!TextUtils.isEmpty(hostBackupIp)) {
            String host = Uri.parse(this.url).getHost();
            if (!TextUtils.isEmpty(host)) {
                map.put(host, hostBackupIp);
            }
        }
        return map;
    }

    /**
     * Picks one value in milliseconds for the read, write and connect timeouts: 20000 on 2G
     * subtypes and 15000 on 3G subtypes. Every other case gets 10000, including non-mobile
     * networks, newer mobile types, no active network, no connectivity service and a missing
     * permission.
     */
    @SuppressLint("MissingPermission")
    private long calculateTimeout() {
        ConnectivityManager conn = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conn == null) {
            return 10000; // 默认10s
        }

        // Checked before getActiveNetworkInfo, which throws a SecurityException without
        // ACCESS_NETWORK_STATE.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 10000; // 默认10s
        }

        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return 10000; // 默认10s
        }

        // 非移动网络使用默认值
        if (activeNetInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 10000; // 默认10s
        }

        switch (activeNetInfo.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS: // 2g
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 20000;
            case TelephonyManager.NETWORK_TYPE_UMTS: // 3g
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 15000;
            default:
                return 10000;
        }
    }


    @Override
    public void init() {
        // Gives the DNS service the host names of dnsHost and url to resolve ahead of time;
        // nothing happens when the service is absent.
        HttpDnsService service = HttpDnsService.getService();
        if (service != null) {
            List<String> domains = new ArrayList<>();
            // 预解析域名
            if (!TextUtils.isEmpty(HttpChannelInitializer.dnsHost)) {
                String dnsHostName = Uri.parse(HttpChannelInitializer.dnsHost).getHost();
                if (!TextUtils.isEmpty(dnsHostName)) {
                    domains.add(dnsHostName);
                }
            }

            if (!TextUtils.isEmpty(url)) {
                String urlHostName = Uri.parse(url).getHost();
                if (!TextUtils.isEmpty(urlHostName)) {
                    domains.add(urlHostName);
                }
            }

            service.setPreResolveHosts(domains);
            logger.debug(HttpChannelInitializer.getTag(), "PreResolveHosts " + domains);
        }

        // 主线程空闲且无进行中的请求时执行预热
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // MessageQueue.getQueue needs API 23, hence the version check. The idle handler
            // returns false and so removes itself, which means the warm-up check runs once, on the
            // first idle moment, and starts only when the pool has no connections.
            MessageQueue mainQueue = Looper.getMainLooper().getQueue();
            mainQueue.addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    if (client.connectionPool().connectionCount() == 0) {
                        new WarmUpTask(client, url, logger, statistics).run();
                    }
                    return false;
                }
            });
        }
    }


    @Override
    public void destroy() {
    }

    @Override
    public ChannelType getChannelType() {
        return ChannelType.HTTP;
    }

    @Override
    public boolean isChangeChannel(int retryCount) {
        // Retries always stay on this channel.
        return false;
    }

    /**
     * Returns -2 for a null callback, reporting nothing, or for a null request, calling onFail
     * with code -2 and an empty record list. Returns 0 once an HttpCallTask has started, and the
     * outcome then arrives only through the callback.
     */
    @Override
    public long send(Request2 request, Callback callback) {
        if (callback == null) {
            logger.error(HttpChannelInitializer.getTag(), "Callback is null");
            return -2L;
        }

        HttpError error = new HttpError();
        error.setClientError(-2, "Request is null");

        if (request == null) {
            callback.onFail(ChannelType.HTTP, null, error, Collections.<LoginStatus>emptyList());
            logger.error(HttpChannelInitializer.getTag(), "Request is null");
            return -2L;
        }

        new HttpCallTask(request, callback, client, logger, url, statistics, dnsResolver).sendRequest();
        return 0L;
    }

    /**
     * @return 一致性的针对HttpChannel的自增序列号
     */
    static synchronized int nextIndex() {
        // Post-increment, so the first id is 0; the int wraps to negative values after
        // Integer.MAX_VALUE.
        return requestCounter++;
    }

    @Override
    public long getAlignmentServerTS() {
        // Uses the local clock with no server offset, in line with the zero difference returned
        // below.
        return System.currentTimeMillis();
    }

    @Override
    public long getServerTimeStampDiff() {
        return 0;
    }
}
