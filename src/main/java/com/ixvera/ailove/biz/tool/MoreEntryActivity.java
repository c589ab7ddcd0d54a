/*
 * Shows two tool entries that fade in over a full-screen background and closes on any tap. Tapping
 * the background just closes it, while tapping either entry first reports a "toolMainTopFuncClick"
 * event that carries that entry's label.
 */
package com.ixvera.ailove.biz.tool;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.EventReporter;

public class MoreEntryActivity extends BaseActivity implements View.OnClickListener {
    @Override // com.ixvera.ailove.BaseActivity
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override // com.ixvera.ailove.BaseActivity
    public boolean initLayout() {
        setContentView(R.layout.more_entry_activity);
        // The root layout gets the click listener too, so a tap outside both entries dismisses the
        // screen.
        findViewById(R.id.root_layout).setOnClickListener(this);
        View mixFace = findViewById(R.id.tool_func_mix_face);
        View mixName = findViewById(R.id.tool_func_mix_name);
        // One loaded animation instance is started on both entries.
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        mixFace.setOnClickListener(this);
        mixFace.startAnimation(loadAnimation);
        mixName.setOnClickListener(this);
        mixName.startAnimation(loadAnimation);
        return true;
    }

    @Override // com.ixvera.ailove.BaseActivity
    public int getPageId() {
        return 0;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Every handled tap ends in finish(); the two entry cases differ only in the label sent
        // with the event, and other ids are ignored.
        switch (v.getId()) {
            case R.id.root_layout:
                finish();
                return;
            case R.id.tool_func_mix_face:
                EventReporter.reportEventWithContent(this, "toolMainTopFuncClick", "换脸");
                finish();
                return;
            case R.id.tool_func_mix_name:
                EventReporter.reportEventWithContent(this, "toolMainTopFuncClick", "名字恶搞");
                finish();
                return;
            default:
                return;
        }
    }
}
