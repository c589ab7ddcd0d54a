/*
 * Shares one image file through the common share dialog and tells a caller when a share of it
 * succeeds. shareImage stores the file and builds four share entities with one id, differing only
 * in platform and share-way codes, then hands them to the base dialog's showQZone, showQQ, showWx
 * and showMoment. While the dialog is attached it is registered with ShareManager, whose results
 * reach onShareResult, which passes a success for that id, with the stored file, to the listener
 * given to setOnShareSuccessListener.
 */
package com.ixvera.ailove.xfixed.discovery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sydero.share.ShareManager;
import com.sydero.share.ShareUIListener;
import com.sydero.share.entity.ShareEntity;
import com.sydero.share.entity.ShareResult;
import com.ixvera.ailove.view.CommonShareDialog;

import java.io.File;

public class ImageFileShareDialog extends CommonShareDialog implements ShareUIListener {
    File shareFile;
    OnShareSuccessListener successListener;
    public ImageFileShareDialog(Activity activity) {
        super(activity);
        // Three share targets of the base dialog are hidden for every instance, before any image
        // is set.
        kuaishouLayout.setVisibility(View.GONE);
        douyinLayout.setVisibility(View.GONE);
        postMomentLayout.setVisibility(View.GONE);
    }

    public void shareImage(File smallMaterialImage){
        // A null file returns at once, leaving the entities and the stored shareFile as they were.
        if(smallMaterialImage==null) return;
        shareFile = smallMaterialImage;
        ShareEntity.ShareEntityBuilder shareEntityBuilder = new ShareEntity.ShareEntityBuilder();
        // One builder feeds all four entities; the id set here is what onShareResult matches to
        // pick out this dialog's shares, so changing it here means changing it there too.
        shareEntityBuilder.setId("image_brean_result");
        shareEntityBuilder.setShareType(1);
        shareEntityBuilder.setImageFile(smallMaterialImage);
        ShareEntity entityImageFileQQ = shareEntityBuilder.setPlatform(1).setQqShareWay(2).build();
        ShareEntity shareEntityImageFileQQZone = shareEntityBuilder.setPlatform(1).setQqShareWay(1).build();
        ShareEntity shareEntityImageFileWx = shareEntityBuilder.setPlatform(2).setWxShareWay(0).build();
        ShareEntity shareEntityImageMoment = shareEntityBuilder.setPlatform(2).setWxShareWay(1).build();
        showQZone(shareEntityImageFileQQZone);
        showQQ(entityImageFileQQ);
        showWx(shareEntityImageFileWx);
        showMoment(shareEntityImageMoment);
    }

    @Override
    public void onAttachedToWindow(){
        super.onAttachedToWindow();
        // Registration lasts only while attached, so share results arriving after the dialog
        // leaves the window never reach the listener.
        ShareManager.getInstance().register(this);
    }

    @Override
    public void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        ShareManager.getInstance().unregister(this);
    }

    @Override
    public void onShareResult(ShareEntity entity, ShareResult result) {
        if (result.getResultCode() == ShareResult.ResultCode.SUCCESS
                && "image_brean_result".equals(entity.getId())) {
            if (successListener != null) {
                successListener.onSuccess(this, entity, shareFile);
            }
        }
    }

    public void setOnShareSuccessListener(OnShareSuccessListener listener){
        successListener = listener;
    }

    public interface OnShareSuccessListener {
        void onSuccess(Dialog dialog, ShareEntity entity, File shareFile);
    }
}
