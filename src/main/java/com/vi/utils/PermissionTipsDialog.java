package com.vi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralavo.commonutil.util.ActivityUtils;
import com.ixvera.ailove.view.DensityUtils;
import com.vi.basesdk.R;

/**
 * Full-width dialog, 200 dp tall and anchored to the top, that explains why camera and storage
 * permissions are requested and offers confirm and cancel buttons. The constructor inflates the
 * layout, sizes the window and wires both buttons to onClick. onClick reports the choice to
 * clickCallback and dismisses the dialog.
 */
public class PermissionTipsDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener clickCallback;
    private Activity activity;

    public PermissionTipsDialog(Context context) {
        this(context, R.style.picker_tips_dialog);
    }

    public PermissionTipsDialog(Context context, int theme) {
        // initViews runs here, so the content, window size and click handlers are set up before
        // the caller can show the dialog.
        super(context, theme);
        initViews(context);

    }


    private void initViews(Context context) {
        setContentView(R.layout.dialog_per_tips_layout);
        // Resolves the hosting Activity from the given context.
        this.activity = ActivityUtils.getActivity(context);
        this.setCanceledOnTouchOutside(true);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back and Menu, so Back can't close the dialog; touching
                // outside still cancels it.
                return (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU);
            }
        });
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager()
                .getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A fixed 200 dp converted to pixels, with the width matching the parent.
        params.height = DensityUtils.dpToPx(200.0f);
        window.setAttributes(params);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        setDetailText();
    }

    private void setDetailText() {
        TextView tv = findViewById(R.id.detail_tv);
        tv.setText("申请手机相机敏感权限：拍摄图片、视频制作短视频模板素材需要。\n申请手机存储敏感权限：读取手机图片、视频资源制作短视频模板素材需要。");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            if (clickCallback != null) {
                // Confirm passes 2 and cancel passes 1 as the which argument. The dialog is
                // dismissed whether or not a callback is set.
                clickCallback.onClick(this, 2);
            }
            dismiss();

        } else if (id == R.id.cancel_btn) {
            if (clickCallback != null) {
                clickCallback.onClick(this, 1);
            }
            dismiss();

        }
    }

}
