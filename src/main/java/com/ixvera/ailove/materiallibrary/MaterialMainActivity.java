/*
 * Hosts the material library screen inside a single fragment container. start launches it for a
 * result carrying only the image-progress extra. onCreate injects the extras, sets the layout and
 * title, records a show event, and on first creation places a MaterialMainFragment built from
 * imageProgress and pushId. onActivityResult closes the activity and passes the child's result
 * back only when the child reports a crop.
 */
package com.ixvera.ailove.materiallibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.statistics.StatisticsUtil;

@Route(path = "/app/materiallibrarymain")
public class MaterialMainActivity extends BaseActivity {

    /**
     * With a null activity nothing is launched. No push id is put here, so pushId stays at its
     * default of 0 after injection.
     */
    public static void start(Activity activity, String imageProgress, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, MaterialMainActivity.class);
            intent.putExtra("ext_image_progress", imageProgress);

            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Autowired(name = "ext_image_progress")
    public String imageProgress;
    @Autowired(name = "ext_push_id")
    public long pushId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK and non-null data is handled; any other result leaves
        // the activity open.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 0) {
            String imageProgress = data.getStringExtra("ext_image_progress");
            // Any progress value other than "ext_image_crop" keeps this screen showing; a crop
            // forwards the same Intent upward and finishes.
            if ("ext_image_crop".equals(imageProgress)) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initLayout() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ARouter.getInstance().inject(this);
        setContentView(R.layout.bi_me_activity);
        setTitle(R.string.main_pic_tab_title);
        // Re-reads the extra already injected above, so imageProgress holds the intent value even
        // if injection left it unset.
        imageProgress = getIntent().getStringExtra("ext_image_progress");
        StatisticsUtil.onEvent("MaterialLibShow");
        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            MaterialMainFragment fragment = MaterialMainFragment.newInstance(imageProgress, pushId);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_fl, fragment, MaterialMainFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }
}
