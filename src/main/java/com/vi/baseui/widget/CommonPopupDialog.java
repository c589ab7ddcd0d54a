package com.vi.baseui.widget;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A message over a column of buttons. A tap on a button closes the dialog and runs the button's
 * action; a tap on the message opens the deep link, when one is given.
 */
public class CommonPopupDialog extends Dialog {

    public CommonPopupDialog(Context context, String msg, List<ButtonItem> buttons, String deepLink) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(msg)) {
            TextView message = new TextView(context);
            message.setText(msg);
            message.setGravity(Gravity.CENTER);
            message.setPadding(pad, pad, pad, pad);
            if (!TextUtils.isEmpty(deepLink)) {
                message.setOnClickListener(v -> {
                    dismiss();
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)));
                    } catch (ActivityNotFoundException ignored) {
                        // No screen handles the link.
                    }
                });
            }
            root.addView(message);
        }
        if (buttons != null) {
            for (ButtonItem item : buttons) {
                TextView button = new TextView(context);
                button.setText(item.text);
                button.setGravity(Gravity.CENTER);
                button.setPadding(pad, pad, pad, pad);
                button.setOnClickListener(v -> {
                    dismiss();
                    if (item.listener != null) {
                        item.listener.onClick();
                    }
                });
                root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setContentView(root);
    }
}
