package com.ixvera.ailove.tool;

import android.app.Activity;
import android.app.Dialog;

import com.sydero.share.entity.ShareEntity;
import com.sydero.share.ui.view.BaseShareView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.view.LoadingOverlay;

/**
 * 分享解锁对话框: the material unlocks once it was shared to the WeChat timeline or Qzone (the
 * editor hears the ShareResultEvent and dismisses this dialog).
 */
public class ShareDialog extends Dialog {
    private LoadingOverlay loadingDialog;

    public ShareDialog(Activity activity) {
        super(activity, R.style.bi_dialog);
        setContentView(R.layout.material_share_unlock_dialog);
        bind(R.id.share_unlock_moment, new ShareEntity.ShareEntityBuilder().setFrom("material_pic_share_unlock")
                .setTarget(1).setScene(1).build());
        bind(R.id.share_unlock_qzone, new ShareEntity.ShareEntityBuilder().setFrom("material_pic_share_unlock")
                .setTarget(2).setSubType(1).build());
    }

    private void bind(int viewId, ShareEntity entity) {
        ((BaseShareView) findViewById(viewId)).setShareEntity(entity);
    }

    public void setLoadingDialog(LoadingOverlay loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
        super.dismiss();
    }
}
