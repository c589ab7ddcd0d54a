/*
 * A share button for WX chat. It logs an analytics event for news, picture, GIF or H5 material
 * sources. Then, when ShareUtils reports the app installed, it sets APP_WX and WX_CHAT on the
 * entity and shares it through ShareUtils.
 */
package com.ixvera.ailove.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.view.ToastUtils;

public class WXShareView extends BaseShareView {

    /**
     * Protected, unlike in the sibling views, so subclasses can read or replace the entity that
     * doShare uses.
     */
    protected ShareEntity shareEntity;
    private boolean wxInstalled = false;
    private Context context4;

    public WXShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context4 = context;
        // Read once here, where it also enables or disables the clickable views. A later install
        // is not seen by this instance.
        wxInstalled = ShareUtils.isWxInstalled(context);
        setIconEnabled(wxInstalled);
    }

    @Override
    protected void doShare() {
		if (shareEntity != null) {
			if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_NEWS) {
				MobclickAgent.onEvent(context4, "NewsShare","wx");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context4, "PicMaterialShareEvent","wx");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_GIF_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context4, "GifMaterialShareEvent","wx");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context4, "H5MaterialShareEvent","wx");
			}
		}
    	
        if (!wxInstalled) {
            ToastUtils.showWarning("未安装微信");
        } else if (shareEntity != null) {
            shareEntity.appTarget = ShareEntity.APP_WX;
            // An exception from ShareUtils is printed and turned into an error toast, so the base
            // class's click listener still runs afterwards.
            shareEntity.wxTarget = ShareEntity.WX_CHAT;
            try {
                ShareUtils.share(getContext(), shareEntity);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showError("分享出错啦！");
            }
        }
    }

    @Override
    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }
}
