/*
 * Holds the settings for building an HTTP channel, filled through the nested Builder and read by
 * HttpChannelInitializer.initialize. Only the context is required; every other value may stay
 * null. The builder's setters return the builder so calls can be chained.
 */
package com.ixvera.platform.http;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.platform.base.IBaseLog;

import okhttp3.OkHttpClient;

/**
 * http  网络配置
 */
public class HttpChannelConfig {

    @NonNull
    private final Context context;

    /**
     * When null, the channel builds its own client with network-based timeouts, the backup-IP
     * resolver and the timing listener.
     */
    private final OkHttpClient client;

    private final String url;

    /**
     * Mapped to the host name of the URL as the address the resolver returns when lookups for that
     * host yield nothing.
     */
    private final String hostBackupIp;


    @Nullable
    private final IBaseLog logger;

    /**
     * Copied into static fields of HttpChannelInitializer by initialize. The host is the default
     * URL and a second host tried after DNS failures; the backup IP is the fallback address for
     * that host.
     */
    private final String dnsHost;
    private final String dnsBackupIp;

    /**
     * Copies the builder's values once, so later builder changes do not reach this config.
     */
    public HttpChannelConfig(Builder builder) {
        this.context = builder.context;
        this.client = builder.client;
        this.url = builder.url;
        this.hostBackupIp = builder.hostBackupIp;
        this.logger = builder.logger;
        this.dnsHost = builder.dnsHost;
        this.dnsBackupIp = builder.dnsBackupIp;
    }

    /**
     * Host 备用 ip
     */
    @Nullable
    public String getHostBackupIp() {
        return hostBackupIp;
    }


    /**
     * @return 请求地址， 为空时，使用DnsHost
     */
    @Nullable
    public String getUrl() {
        return url;
    }


    /**
     * @return 自定义Client， 为空时，使用默认的Client
     */
    @Nullable
    public OkHttpClient getClient() {

        return client;
    }


    /**
     * @return Context
     */
    @NonNull
    public Context getContext() {
        return context;
    }

    @Nullable
    public String getDnsBackupIp() {
        return dnsBackupIp;
    }

    @Nullable
    public String getDnsHost() {
        return dnsHost;
    }

    @Nullable
    public IBaseLog getLogger() {
        return logger;
    }

    public static class Builder {

        @NonNull
        private final Context context;
        @Nullable
        private OkHttpClient client;
        @Nullable
        private String url;
        @Nullable
        private String hostBackupIp;
        @Nullable
        private String dnsHost;
        @Nullable
        private String dnsBackupIp;

        @Nullable
        private IBaseLog logger;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Each call makes a new config from the builder's current values, so build can be called
         * more than once.
         */
        public HttpChannelConfig build() {
            return new HttpChannelConfig(this);
        }



        /**
         * 设置主机备用IP地址
         *
         * @param hostBackupIp IP地址
         */
        public Builder setHostBackupIp(@Nullable String hostBackupIp) {
            this.hostBackupIp = hostBackupIp;
            return this;
        }

        /**
         * 设置请求地址，为空时，使用DnsHost
         */
        public Builder setUrl(@Nullable String url) {
            this.url = url;
            return this;
        }



        public Builder setDnsBackupIp(String dnsBackupIp) {
            this.dnsBackupIp = dnsBackupIp;
            return this;
        }

        public Builder setDnsHost(String dnsHost) {
            this.dnsHost = dnsHost;
            return this;
        }

        /**
         * 设置日志输出接口
         */
        public Builder setLogger(@Nullable IBaseLog logger) {
            this.logger = logger;
            return this;
        }
    }
}
