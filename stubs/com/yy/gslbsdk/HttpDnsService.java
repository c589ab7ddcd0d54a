// Stand-in for the GSLB HTTP-DNS SDK (com.yy.gslbsdk), which no registry serves: it resolves
// through the system resolver and caches the answers for the configured time.
package com.yy.gslbsdk;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

    public interface GslbEventMessager {
        void onMessage(String message);
    }

    private static volatile HttpDnsService sService;

    private final ExecutorService mExecutor;
    private final Map<String, DnsResultInfo> mCache = new ConcurrentHashMap<>();
    private final Map<String, Long> mResolvedAt = new ConcurrentHashMap<>();
    private volatile long mMaxExpiredMs = 24L * 60 * 60 * 1000;
    private volatile GslbEventMessager mMessager;

    private HttpDnsService(ExecutorService executor) {
        mExecutor = executor != null ? executor : Executors.newSingleThreadExecutor();
    }

    /** Creates the service on the first call; later calls return the same one. */
    public static synchronized HttpDnsService getService(Context context, String appId, ExecutorService executor,
                                                         String deviceId, String countryCode) {
        if (sService == null) {
            sService = new HttpDnsService(executor);
        }
        return sService;
    }

    /** The service, null until it was created. */
    public static HttpDnsService getService() {
        return sService;
    }

    public void setPreResolveAfterNetworkChanged(boolean enable) {
    }

    public void setLogEnabled(boolean enable) {
    }

    public void setCacheMaxExpired(int seconds) {
        mMaxExpiredMs = seconds * 1000L;
    }

    public void setGslbEventMessager(GslbEventMessager messager) {
        mMessager = messager;
    }

    public void setPreResolveHosts(List<String> hosts) {
        for (final String host : hosts) {
            mExecutor.execute(() -> getIpsByHost(host));
        }
    }

    /** The cached answer, empty when there is none yet; the host is then resolved in the background. */
    public DnsResultInfo getIpsByHostAsync(final String host, boolean allowExpired, boolean refresh) {
        DnsResultInfo cached = cached(host, allowExpired);
        if (cached == null || refresh) {
            mExecutor.execute(() -> getIpsByHost(host));
        }
        return cached != null ? cached : new DnsResultInfo();
    }

    public DnsResultInfo getIpsByHost(String host) {
        DnsResultInfo cached = cached(host, false);
        if (cached != null) {
            return cached;
        }
        DnsResultInfo info = new DnsResultInfo();
        info.mDataSource = DnsResultInfo.SOURCE_SYSTEM;
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            info.mIps = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                info.mIps[i] = addresses[i].getHostAddress();
            }
            mCache.put(host, info);
            mResolvedAt.put(host, System.currentTimeMillis());
        } catch (UnknownHostException e) {
            info.mErrorCode = 1;
            GslbEventMessager messager = mMessager;
            if (messager != null) {
                messager.onMessage("resolve failed: " + host);
            }
        }
        return info;
    }

    private DnsResultInfo cached(String host, boolean allowExpired) {
        DnsResultInfo info = mCache.get(host);
        Long at = mResolvedAt.get(host);
        if (info == null || at == null) {
            return null;
        }
        if (!allowExpired && System.currentTimeMillis() - at > mMaxExpiredMs) {
            return null;
        }
        DnsResultInfo copy = new DnsResultInfo();
        copy.mIps = info.mIps;
        copy.mDataSource = DnsResultInfo.SOURCE_CACHE;
        return copy;
    }
}
