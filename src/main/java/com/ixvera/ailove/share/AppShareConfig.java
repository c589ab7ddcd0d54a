package com.ixvera.ailove.share;

import android.content.Context;

import com.sydero.share.config.IQQShareConfig;
import com.sydero.share.config.IWXShareConfig;
import com.sydero.share.config.ShareConfig;
import com.ixvera.ailove.R;

/**
 * The app's QQ and WeChat share settings.
 */
public class AppShareConfig implements IQQShareConfig, IWXShareConfig {
    private final String appName;

    private AppShareConfig(Context context) {
        appName = context.getString(R.string.app_name);
    }

    public static ShareConfig build(Context context) {
        AppShareConfig config = new AppShareConfig(context);
        return ShareConfig.Builder.newBuilder().setContext(context).setQqConfig(config).setWxConfig(config).build();
    }

    @Override
    public String qqAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Override
    public String qqDefaultImgUrl() {
        return null;
    }

    @Override
    public String qqDefaultAppName() {
        return appName;
    }

    @Override
    public String wxAppId() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public int wxDefaultThumbDrawableId() {
        return R.drawable.push_icon;
    }
}
