/*
 * A share button that first logs an analytics event for the entity's source through MobclickAgent.
 * Then, if the package checked at construction is installed, it sets APP_QQ and QQ_DEFAULT on the
 * entity and passes it to ShareUtils. Install state is read once in the constructor, where it also
 * enables or disables the clickable views.
 */
package com.ixvera.ailove.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.AppUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.view.ToastUtils;

public class QQShareView extends BaseShareView {

    private ShareEntity shareEntity;
    private boolean qqInstalled = false;
    /**
     * The raw constructor context, used only for analytics. Sharing uses the inherited activity
     * context.
     */
    private Context context2;

    public QQShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        qqInstalled = AppUtils.isAppInstalled("com.tencent.mobileqq", 0);
        setIconEnabled(qqInstalled);
    }

    @Override
    protected void doShare() {
    	
		if (shareEntity != null) {
			if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_NEWS) {
				MobclickAgent.onEvent(context2, "NewsShare","qq");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context2, "PicMaterialShareEvent","qq");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_GIF_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context2, "GifMaterialShareEvent","qq");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context2, "H5MaterialShareEvent","qq");
			}
		}
    	
        // The event above is logged even when this branch then refuses to share.
        if (!qqInstalled) {
            ToastUtils.showWarning("未安装QQ");
        } else if (shareEntity != null) {
            // These targets are written into the object passed to setShareEntity.
            shareEntity.appTarget = ShareEntity.APP_QQ;
            shareEntity.qqTarget = ShareEntity.QQ_DEFAULT;
            try {
                ShareUtils.share(context, shareEntity);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showError("分享出错啦！");
            }
        }
    }

    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        // A hidden view ignores the call and keeps its previous entity. If that is null, doShare
        // shares nothing.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            return;
        }
        this.shareEntity = shareEntity;
    }
}
