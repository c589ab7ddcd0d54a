package com.ixvera.ailove.tool.localresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvera.ailove.record.RecordResultActivity;
import com.ixvera.ailove.tool.MaterialEditVideoResultActivity;
import com.vi.baseapi.media.MusicBean;
import com.vi.basesdk.localresult.IMaterialResultService;
import com.vi.basesdk.pojo.MaterialItem;

/**
 * Opens the result screen of a video made on the device: a material's video goes to the material
 * video result, a recorded or edited video to the record result.
 */
public class MaterialResultServiceImpl implements IMaterialResultService {

    @Override
    public void launchLocalVideoResult(Activity context, MaterialItem item, String filePath) {
        Intent intent = new Intent(context, MaterialEditVideoResultActivity.class);
        intent.putExtra("mixed_video_path", filePath);
        intent.putExtra("is_client_edit", true);
        if (item != null) {
            intent.putExtra("title", item.bi_name);
            intent.putExtra("bi_id", item.bi_id);
        }
        context.startActivity(intent);
    }

    @Override
    public void launchLocalVideoResult(Context context, String filePath, MusicBean musicBean) {
        Intent intent = new Intent(context, RecordResultActivity.class);
        intent.putExtra("video_path", filePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
