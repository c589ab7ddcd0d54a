/*
 * Hosts the dubbing editor for one material. The activity reads the material, audio path, video
 * path and source flag from the extras set by start, puts a MaterialDubbingEditAdjustFragment
 * built from them into R.id.container, and uses the material name as the title.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;

import java.io.Serializable;

public class MaterialDubbingActivity extends BaseActivity {

    private MaterialItem materialItem;
    private String audioPath;
    private String videoPath;
    private int fromFlag;

    /**
     * The extra keys here must match those read in initData.
     */
    public static void start(Context context, MaterialItem materialItem, String audioPath, String videoPath, int fromFlag) {
        Intent intent = new Intent(context, MaterialDubbingActivity.class);
        intent.putExtra("material_item", materialItem);
        intent.putExtra("audio_path", audioPath);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("from_flag", fromFlag);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        audioPath = intent.getStringExtra("audio_path");
        videoPath = intent.getStringExtra("video_path");
        fromFlag = intent.getIntExtra("from_flag",0);
        // If the extra holds something other than a MaterialItem, initData returns early, so no
        // fragment is added and no title is set.
        if (intent.hasExtra("material_item")) {

            Serializable obj = intent.getSerializableExtra("material_item");
            if (obj instanceof MaterialItem) {
                materialItem = (MaterialItem) obj;
            } else {
                return;
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment is added only when the container is empty, so after recreation the restored
        // fragment is kept and not duplicated. commitAllowingStateLoss lets the commit run even
        // after state is saved.
        if (fm.findFragmentById(R.id.container) == null) {
            ft.add(R.id.container, MaterialDubbingEditAdjustFragment.newInstance(materialItem, audioPath, videoPath,fromFlag));
        }
        ft.commitAllowingStateLoss();

        setTitleText(materialItem.bi_name);
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_dubbing_activity);
        return true;
    }
}
