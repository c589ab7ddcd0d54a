/*
 * Handles the privacy-link response. It stores a valid policy URL and compares the server's
 * version mark with the one saved in preferences. If the server's mark is newer, it shows a
 * dialog: agreeing saves the new mark, and refusing finishes the activity. onResponse reads
 * activity and silent without null checks, so both must be set before the response arrives. The
 * callback gets 1 for a completed check and 0 for a missing payload.
 */
package com.ixvera.ailove.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dralavo.commonutil.util.PrefUtil;
import com.ixvera.ailove.entity.UpdatePrivacyRsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.ResultCallBack;
import com.ixvera.ailove.proto.PrivacyLinkReq;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;

import java.math.BigInteger;

/**
 * Detect if the privacy protocol has a new version
 *
 */
class PrivacyUpdateCallback implements ProtoCallback2 {
    Activity activity;
    Boolean silent;
    ResultCallBack callback;

    /**
     * Saving remoteMark on agreement makes later checks treat that version as current, so the
     * dialog is not shown again for it.
     */
    @SuppressWarnings("unused")
    private static void onPrivacyDialogClick(String remoteMark, Activity activity, DialogInterface dialog, int button) {
        if (button == 1) {
            // 同意
            PrefUtil.putString("key_privacy_ver", remoteMark);
        } else {
            // 不同意
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * Compares dot-separated marks part by part, padding the shorter one with "0": "2.0" equals
     * "2.0.0", and "1.0" is older than "1.0.1". Parts that are both digits compare as BigInteger,
     * so long digit runs cannot overflow; all other parts compare in plain string order.
     */
    private static int compareMarks(String a, String b) {
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c = (x.matches("\\d+") && y.matches("\\d+"))
                    ? new BigInteger(x).compareTo(new BigInteger(y))
                    : x.compareTo(y);
            if (c != 0) return c;
        }
        return 0;
    }

    @Override
    public void onResponse(ProtoResponse response) {
        if (activity.isDestroyed()) return;

        UpdatePrivacyRsp rsp = response.getData(PrivacyLinkReq.class);
        if (rsp == null) {
            if (null != callback)
                callback.onResponse(0, "获取隐私协议信息失败");
            if (!silent) ToastHelper.showError("获取隐私协议信息失败");
            return;
        }
        try {
            // 存储隐私协议URL
            if (UrlStringUtils.isValidUrl(rsp.url)) {
                PrivacyDialogHelper.setProtocolUrl(rsp.url);
            }

            final String remoteMark = rsp.mark;
            // The comparison is numeric per dot-separated component where both are digits:
            // "1.10.0" is newer than "1.9.0".
            String localMark = PrefUtil.getString("key_privacy_ver", "1.0.0");
            // With no saved mark, the local version defaults to "1.0.0". An empty remote mark is
            // treated as up to date.
            if (!TextUtils.isEmpty(remoteMark) && compareMarks(remoteMark, localMark) > 0) {
                if (null != callback)
                    callback.onResponse(1, "检测到隐私协议新版本");
                AlertDialogBuilder builder = new AlertDialogBuilder(activity)
                    .setTitleText("用户隐私协议更新公告")
                    .setOkText("同意")
                    .setCancelText("退出App")
                    .setButtonListener((dialog, button) -> onPrivacyDialogClick(remoteMark, activity, dialog, button));
                PrivacyDialogHelper.bindPrivacyDialog(activity, builder.getDialog());
                builder.show();
            } else {
                if (null != callback)
                    callback.onResponse(1, "当前为最新隐私协议版本");
                if (!silent) ToastHelper.showSuccess("当前为最新隐私协议版本");
            }
        } catch (Exception e) {
        }
    }
}
