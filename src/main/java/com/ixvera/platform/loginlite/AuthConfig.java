/*
 * Holds the options for an auth login flow: flags for risk checks, the verify view, SDK handling,
 * pcid and a deprecated overseas switch, plus the request type, business request URLs and IPs, an
 * optional RPC service and a proto type. AuthConfigBuilder collects the values through chained
 * setters, and build copies them into a new AuthConfig in one step. After build, only the four
 * boolean flags that have setters here can be changed. The URL and IP lists are held by reference,
 * shared with the builder and with the lists the caller passed in.
 */
package com.ixvera.platform.loginlite;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.irpcservice.IRPCService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class is used to config auth login
 */
public class AuthConfig {
    /**
     * These initial values last only when the constructor gets a null builder. Otherwise the
     * constructor overwrites every field from the builder.
     */
    private boolean isEnableRisk = false;
    private boolean isVerifyViewEnable = false;
    private boolean isSdkAccomplish = true;
    @Deprecated
    private boolean isOverseas = false;
    private LoginRequestType requestType = LoginRequestType.HTTP;
    private List<String> bizRequestUrls = new ArrayList<>();

    private List<String> bizRequestIps = new ArrayList<>();
    private boolean useDefaultUrl = true;
    private IRPCService rpcService;

    private boolean isEnablePcid = true;
    /**
     * This field has no initializer, unlike the builder's, which defaults to ProtoType.JSON. A
     * config made from a null builder therefore returns null from getProtoType.
     */
    private ProtoType protoType;

    /**
     * A null builder is accepted and leaves the field defaults in place. The lists are assigned,
     * not copied, so later changes to the builder's or the caller's list show up in this config.
     */
    public AuthConfig(AuthConfigBuilder authConfigBuilder) {
        if (authConfigBuilder != null) {
            this.isEnableRisk = authConfigBuilder.isEnableRisk;
            this.isVerifyViewEnable = authConfigBuilder.isVerifyViewEnable;
            this.isSdkAccomplish = authConfigBuilder.isSdkAccomplish;
            this.isOverseas = authConfigBuilder.isOverseas;
            this.requestType = authConfigBuilder.requestType;
            this.bizRequestUrls = authConfigBuilder.bizRequestUrls;
            this.bizRequestIps = authConfigBuilder.bizRequestIps;
            this.useDefaultUrl = authConfigBuilder.useDefaultUrl;
            this.rpcService = authConfigBuilder.rpcService;
            this.isEnablePcid = authConfigBuilder.isEnablePcid;
            this.protoType = authConfigBuilder.protoType;
        }
    }

    /**
     * This list is never null. The builder starts with an empty list and its setter turns null
     * into a new empty list.
     */
    public List<String> getBizRequestIps() {
        return bizRequestIps;
    }

    public List<String> getBizRequestUrls() {
        return bizRequestUrls;
    }

    public ProtoType getProtoType() {
        return protoType;
    }

    public LoginRequestType getRequestType() {
        return requestType;
    }

    /**
     * @return rpcService
     */
    @Nullable
    public IRPCService getRpcService() {
        return rpcService;
    }


    public boolean isEnablePcid() {
        return isEnablePcid;
    }

    public boolean isEnableRisk() {
        return isEnableRisk;
    }

    @Deprecated
    public boolean isOverseas() {
        return isOverseas;
    }

    public boolean isSdkAccomplish() {
        return isSdkAccomplish;
    }

    /**
     * Set only together with the URL list through setBizRequestUrls. It is true unless the caller
     * passes false there.
     */
    public boolean isUseDefaultUrl() {
        return useDefaultUrl;
    }

    public boolean isVerifyViewEnable() {
        return isVerifyViewEnable;
    }

    /**
     * Changes only this config; the builder it came from keeps its own value.
     */
    public void setEnableRisk(boolean isEnableRisk) {
        this.isEnableRisk = isEnableRisk;
    }

    /**
     * @param isOverseas true配置Overseas
     */
    @Deprecated
    public void setOverseas(boolean isOverseas) {
        this.isOverseas = isOverseas;
    }

    public void setSdkAccomplish(boolean isSdkAccomplish) {
        this.isSdkAccomplish = isSdkAccomplish;
    }

    public void setVerifyViewEnable(boolean isVerifyViewEnable) {
        this.isVerifyViewEnable = isVerifyViewEnable;
    }

    public static class AuthConfigBuilder {
        private boolean isEnableRisk = false;
        private boolean isVerifyViewEnable = false;
        private boolean isBindMobile = false;
        private boolean isSdkAccomplish = true;
        private boolean isOverseas = false;

        private LoginRequestType requestType = LoginRequestType.HTTP;
        private List<String> bizRequestUrls = new ArrayList<>();
        private List<String> bizRequestIps = new ArrayList<>();
        private boolean useDefaultUrl = true;

        private IRPCService rpcService;
        private boolean isEnablePcid = true;
        private ProtoType protoType = ProtoType.JSON;

        /**
         * Null becomes a fresh empty list. A non-null list is kept by reference and is not copied.
         */
        public AuthConfigBuilder setBizRequestIps(List<String> ips) {
            this.bizRequestIps = ips == null ? new ArrayList<>() : ips;
            return this;
        }

        /**
         * Both values are set in one call, e.g. setBizRequestUrls(null, false) stores an empty
         * list and useDefaultUrl false.
         */
        public AuthConfigBuilder setBizRequestUrls(List<String> urls, boolean useDefaultUrl) {
            this.bizRequestUrls = urls == null ? new ArrayList<>() : urls;
            this.useDefaultUrl = useDefaultUrl;
            return this;
        }

        /**
         * Throws NullPointerException with the message "RequestType not null" on null. Because the
         * default is HTTP, a built config never holds a null request type.
         */
        public AuthConfigBuilder setRequestType(@NonNull LoginRequestType type) {
            this.requestType = Objects.requireNonNull(type, "RequestType not null");
            return this;
        }

        /**
         * Each call returns a new AuthConfig holding the builder's current values. Configs built
         * from the same builder share its list references.
         */
        public AuthConfig build() {
            return new AuthConfig(this);
        }

        public AuthConfigBuilder setEnablePcid(boolean isEnablePcid) {
            this.isEnablePcid = isEnablePcid;
            return this;
        }

        public AuthConfigBuilder setEnableRisk(boolean isEnableRisk) {
            this.isEnableRisk = isEnableRisk;
            return this;
        }

        @Deprecated
        public AuthConfigBuilder setOverseas(boolean isOverseas) {
            this.isOverseas = isOverseas;
            return this;
        }

        /**
         * Accepts null without a check, unlike setRequestType, and a null set here is what
         * getProtoType returns.
         */
        public AuthConfigBuilder setProtoType(ProtoType protoType) {
            this.protoType = protoType;
            return this;
        }

        /**
         * @param rpcService rpcService
         * @return 用户可设置RPC
         */
        public AuthConfigBuilder setRpcService(@Nullable IRPCService rpcService) {
            this.rpcService = rpcService;
            return this;
        }

        /**
         * @return 设置SDK的流程，默认是true
         */
        @Deprecated
        public AuthConfigBuilder setSdkAccomplish(boolean isSdkAccomplish) {
            this.isSdkAccomplish = isSdkAccomplish;
            return this;
        }

        public AuthConfigBuilder setVerifyViewEnable(boolean isVerifyViewEnable) {
            this.isVerifyViewEnable = isVerifyViewEnable;
            return this;
        }

    }
}
