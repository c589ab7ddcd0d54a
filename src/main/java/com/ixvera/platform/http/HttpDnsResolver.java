/*
 * OkHttp DNS hook that tries the GSLB HttpDns service first, then system DNS, then a per-host
 * backup IP, and fails only after all three. lookup drives this order, while lookupGslb covers the
 * service and system steps. isUsedBackupIp exposes whether any lookup has taken the backup path.
 */
package com.ixvera.platform.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvera.platform.base.LogWrapper;
import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.HttpDnsService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

/**
 * Http DNS 解析， 并提供备用 IP 功能。
 */
public final class HttpDnsResolver implements Dns {

    private final LogWrapper logger;
    private final Map<String, String> backupIps;
    /**
     * Set when a backup IP is returned and never cleared, so once true it stays true for the life
     * of the resolver.
     */
    private boolean usedBackupIp = false;

    public HttpDnsResolver(LogWrapper logger, Map<String, String> backupIps) {
        this.logger = logger;
        this.backupIps = backupIps;
    }

    /**
     * System DNS answers when there is no service or when the service yields no usable IPs. IP
     * strings are parsed by getByName without a network lookup. A missing or malformed service
     * result shows up as NullPointerException or IllegalArgumentException and is rethrown as
     * UnknownHostException with the cause kept.
     */
    private List<InetAddress> lookupGslb(@Nullable String hostname) throws UnknownHostException {
        HttpDnsService service = HttpDnsService.getService();
        if (service == null) {
            return Dns.SYSTEM.lookup(hostname);
        }

        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }

        List<InetAddress> list = new ArrayList<>();
        try {
            // 去Gslb返回的HttpDns中获取数据
            DnsResultInfo info = service.getIpsByHost(hostname);

            logger.debug(HttpChannelInitializer.getTag(), "GslbHttpDns result errorCode: "
                + info.mErrorCode + ", ips: " + Arrays.toString(info.mIps) + "\uff0c usercfg\uff1a " + info.usercfg);

            for (String ip : info.mIps) {
                if (!TextUtils.isEmpty(ip)) {
                    InetAddress address = java.net.InetAddress.getByName(ip);
                    list.add(address);
                }
            }

            if (!list.isEmpty()) {
                return list;
            }
        } catch (NullPointerException | IllegalArgumentException e) {
            UnknownHostException unknownHostException =
                new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            unknownHostException.initCause(e);
            throw unknownHostException;
        }

        return Dns.SYSTEM.lookup(hostname);
    }

    /**
     * If lookupGslb throws and a backup entry exists, the single backup address is returned. If
     * there is no entry, the original error is rethrown. An empty result without an error gives an
     * empty list rather than null.
     */
    @Override
    public List<InetAddress> lookup(@Nullable String hostname) throws UnknownHostException {
        List<InetAddress> result = null;
        UnknownHostException hostException = null;

        try {
            // 去Gslb获取HttpDns
            result = lookupGslb(hostname);
        } catch (UnknownHostException e) {
            hostException = e;
        }

        // Also reached when lookupGslb threw, since result is then still null.
        if ((result == null || result.isEmpty()) && !TextUtils.isEmpty(hostname)) {
            // 使用备用IP
            String ip = backupIps.get(hostname);
            if (!TextUtils.isEmpty(ip)) {
                logger.debug(HttpChannelInitializer.getTag(), "Has backup IP: " + ip);
                usedBackupIp = true;
                return Arrays.asList(InetAddress.getByName(ip));
            }
        }

        // gslb host dns 以及 备用IP都失败之后，抛错
        if ((result == null || result.isEmpty()) && hostException != null) {
            throw hostException;
        }

        return result == null ? new ArrayList<>() : result;
    }

    public boolean isUsedBackupIp() {
        return usedBackupIp;
    }
}
