/*
 * Full-screen translucent dialog for contacting customer service. The ok button opens a chat app
 * through a custom-scheme link, and a close icon dismisses the dialog. Building the view and each
 * ok click are reported as analytics events.
 */
package com.ixvera.ailove.tool;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.view.BaseFullScreenTranslucentDialog;
import com.ixvera.ailove.view.ToastHelper;

public class UserServiceDialog extends BaseFullScreenTranslucentDialog {

    @Override
    protected View decorateView(View root) {
        root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app handles the link, startActivity throws and the catch shows a toast
                // with the number to add by hand; the click event is reported either way.
                try {
                    ToastHelper.showText("跳转到QQ");
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001")));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showText("跳转到QQ失败，请手动添加客服号码：100000001");
                }
                EventReporter.onEvent("UserServiceDialogClick");
            }
        });
        root.findViewById(R.id.dismiss_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss keeps a dismissal after the host has saved its state from
                // throwing.
                dismissAllowingStateLoss();
            }
        });
        EventReporter.onEvent("UserServiceDialogEntry");
        return root;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.user_service_dialog;
    }

    @Override
    protected int getBackgroundColor() {
        // ARGB black with alpha 0x60, about 38% opaque.
        return 0x60000000;
    }
}
