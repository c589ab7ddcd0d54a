/*
 * Full-screen page that shows a generated image from the "url" extra, with a return button that
 * finishes the page. After setup it shows a screenshot hint. It also asks LevelTaskSync for the
 * level-task state, and either plays a level-up animation or toasts the returned message.
 */
package com.ixvera.ailove.tool;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.TaskExecutor;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.proto.wup.LevelTaskSync;
import com.ixvera.ailove.view.ToastHelper;

/**
 * 全屏结果页
 */
public class MaterialEditFullResultActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView previewView;
    private ImageView returnView;

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_full_result_activity);
        previewView = findViewById(R.id.preview_pic_sdv);
        returnView = findViewById(R.id.return_iv);
        String url = getIntent().getStringExtra("url");
        // A missing or empty URL returns false before any image is set.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        previewView.setImageURI(Uri.parse(url));
        return true;
    }

    @Override
    public void initData() {
        // The screenshot hint appears 500 ms after data setup.
        TaskExecutor.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showText("请截图保存");
            }

        }, 500);

    }

    @Override
    public void initListeners() {
        returnView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == returnView) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //刷新等级任务状态
        Method.Func1<LevelTaskSync.LevelUpResult, Void> func1 = new Method.Func1<LevelTaskSync.LevelUpResult, Void>() {
            @Override
            public Void invoke(LevelTaskSync.LevelUpResult levelUp) {
                // The level-task result may arrive after the page has closed; a destroyed activity
                // ignores it.
                if (isDestroyed()) {
                    return null;
                }
                if (levelUp != null) {
                    // A successful result plays the level-up animation; a non-null result without
                    // success shows its message, and a null result does nothing.
                    if (levelUp.success) {
                        LevelTaskSync.showLevelUpAnimation(MaterialEditFullResultActivity.this);
                    } else {
                        ToastHelper.showSuccess(levelUp.message);
                    }
                }
                return null;
            }

        };
        LevelTaskSync.fetchLevelTask(3, func1);
    }
}
