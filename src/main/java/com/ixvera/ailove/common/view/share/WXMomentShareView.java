/*
 * A share button that logs an analytics event for news, picture-material or H5-material sources.
 * Then, if the package checked at construction is installed, it sets APP_WX and WX_QUAN on the
 * entity and shares it through ShareUtils. An exception from ShareUtils is caught and shown as an
 * error toast, so the base class still calls its click listener.
 */
package com.ixvera.ailove.common.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.AppUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.view.ToastUtils;

public class WXMomentShareView extends BaseShareView {

    private ShareEntity shareEntity;
    private boolean wxInstalled = false;
    private Context context3;

    public WXMomentShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        context3 = context;
        wxInstalled = AppUtils.isAppInstalled("com.tencent.mm", 0);
        setIconEnabled(wxInstalled);
    }

    @Override
    protected void doShare() {
		// A GIF-material source matches none of these branches and logs nothing.
		if (shareEntity != null) {
			if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_NEWS) {
				MobclickAgent.onEvent(context3, "NewsShare","wxmoment");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context3, "PicMaterialShareEvent","wxmoment");
			}else if (shareEntity.shareFrom == ShareEntity.SHARE_FROM_H5_MATERIAL_RESULT) {
				MobclickAgent.onEvent(context3, "H5MaterialShareEvent","wxmoment");
			}
		}
    	
        // The analytics event is sent even when sharing is refused here.
        if (!wxInstalled) {
            ToastUtils.showWarning("未安装微信");
        } else if (shareEntity != null) {
            shareEntity.appTarget = ShareEntity.APP_WX;
            shareEntity.wxTarget = ShareEntity.WX_QUAN;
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
        // The entity is stored even while the view is hidden, unlike in the QQ views.
        this.shareEntity = shareEntity;
    }
}
