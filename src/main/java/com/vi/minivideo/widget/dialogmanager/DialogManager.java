/*
 * Only groups two callback contracts and holds no state. The login-dialog listener passes the
 * Dialog, plus the input EditText on confirm. The other is a plain OK callback.
 */
package com.vi.minivideo.widget.dialogmanager;

import android.app.Dialog;
import android.widget.EditText;

/**
 * 弹窗管理类
 */

public class DialogManager {


    /**
     * 登陆弹框
     */
    public interface PicLoginDialogListener {

        void onConfirm(Dialog dialog, EditText etImageVerify);

        void onChangePic(Dialog dialog);

        void onCancel();
    }

    public interface OkDialogListener {
        /**
         * 点击确定回调
         */
        void onOk();
    }
}
