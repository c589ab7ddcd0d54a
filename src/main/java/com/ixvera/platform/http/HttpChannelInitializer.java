/*
 * Stores the DNS settings in package-visible static fields, picks the URL and client, then creates
 * an HttpChannel and registers it with ChannelManager.
 */
package com.ixvera.platform.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.platform.base.ChannelManager;

import okhttp3.OkHttpClient;

/**
 * 初始化HttpChannel的工具类
 */
public final class HttpChannelInitializer {


    /**
     * Read by HttpChannel and HttpCallTask; a later initialize overwrites what existing channels
     * see on their next read.
     */
    @Nullable
    static String dnsHost = "";

    @Nullable
    static String dnsBackupIp = "";


    public static String getTag() {
        return "HttpChannel";
    }


    @Nullable
    private static OkHttpClient defaultClient;


    /**
     * 初始化HttpChannel
     *
     * @param config 初始化HttpChannel 配置
     */
    public static void initialize(@NonNull HttpChannelConfig config) {


        HttpChannelInitializer.dnsHost = config.getDnsHost();

        HttpChannelInitializer.dnsBackupIp = config.getDnsBackupIp();

        String url = config.getUrl();
        // An empty URL falls back to the DNS host. If both are empty initialize throws and
        // registers nothing, though the static DNS fields above are already updated.
        if (TextUtils.isEmpty(url)) {
            url = config.getDnsHost();
        }

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Http url must not null");
        }

        // A null client is passed through, and HttpChannel then builds its own.
        OkHttpClient client = config.getClient() != null ? config.getClient() : defaultClient;

        // The application context is kept so the channel does not hold a shorter-lived context.
        Context context = config.getContext().getApplicationContext();
        HttpChannel channel =
            new HttpChannel(context, url, client, config.getLogger(), config.getHostBackupIp());
        ChannelManager.register(channel);
    }

    private HttpChannelInitializer() {
    }


}
