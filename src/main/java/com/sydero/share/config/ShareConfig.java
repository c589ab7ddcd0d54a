/*
 * Holds the context and the QQ and WX share configurations, and can only be built through the
 * nested Builder because the constructor and setters are private. Callers get a Builder from
 * newBuilder, chain its setters and call build, which copies the builder's current values into a
 * new ShareConfig. A value that is never set stays null, so each getter can return null.
 */
package com.sydero.share.config;

import android.content.Context;

public class ShareConfig {
    private Context context;
    private IQQShareConfig qqConfig;
    private IWXShareConfig wxConfig;

    private ShareConfig() {

    }

    private void setContext(Context context) {
        this.context = context;
    }


    private void setQqConfig(IQQShareConfig qqConfig) {
        this.qqConfig = qqConfig;
    }


    private void setWxConfig(IWXShareConfig wxConfig) {
        this.wxConfig = wxConfig;
    }


    public Context getContext() {
        return context;
    }

    public IQQShareConfig getQqConfig() {
        return qqConfig;
    }

    public IWXShareConfig getWxConfig() {
        return wxConfig;
    }

    /**
     * The fields mirror those of ShareConfig. build may be called more than once, and each call
     * returns a separate config holding the values set so far.
     */
    public static class Builder {

        private Context context;
        private IQQShareConfig qqConfig;
        private IWXShareConfig wxConfig;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setQqConfig(IQQShareConfig qqConfig) {
            this.qqConfig = qqConfig;
            return this;
        }

        public Builder setWxConfig(IWXShareConfig wxConfig) {
            this.wxConfig = wxConfig;
            return this;
        }

        public ShareConfig build() {
            ShareConfig config = new ShareConfig();
            config.setContext(context);
            config.setQqConfig(qqConfig);
            config.setWxConfig(wxConfig);
            return config;
        }
    }
}
