/*
 * Hosts a PhotoPickFragment under a title bar and forwards navigation to it. onCreate reads the
 * take-photo file path, the landscape flag and the preview-cover flag from saved state when
 * present and from the intent extras otherwise. It then builds the title bar and places a fragment
 * created from the intent extras. Title bar back, system back and successful activity results all
 * go to that fragment. Only the file path and the landscape flag are saved, so after recreation
 * the preview-cover flag reads false.
 */
package com.vi.minivideo.main.camera.localvideo.photopick;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.R;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.util.log.MLog;

/**
 * 相册列表界面
 */
public class PhotoPickActivity extends BaseActivity {
    PhotoPickFragment fragment;
    private View bottomView;
    private String takePhotoFilePath;
    private boolean requestLandscape;
    private boolean previewCover;

    public void setBottomVisible(boolean visible) {
        if (bottomView != null) {
            if (visible) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dialog is shown before its window content is replaced, since AlertDialog installs its
     * own layout when first shown. b sets both back-button and outside-touch cancelling; an empty
     * title or content keeps the layout's default text, and OK only dismisses.
     */
    public void showTipDialog(String title, String content, boolean b) {
        AlertDialog builder = new AlertDialog.Builder(this).create();
        final Dialog alertDialog = builder;
        builder.show();
        alertDialog.setCancelable(b);
        alertDialog.setCanceledOnTouchOutside(b);
        Window window = alertDialog.getWindow();

        window.setContentView(R.layout.layout_known_dialog_big_tip);
        TextView messageTv = window.findViewById(R.id.message);
        if(!TextUtils.isEmpty(title)){
            messageTv.setText(title);
        }
        TextView messageContentTv = window.findViewById(R.id.message_content);
        if(!TextUtils.isEmpty(content)){
            messageContentTv.setText(content);
        }
        TextView okTv = window.findViewById(R.id.btn_ok);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.info("PhotoPickActivity", "onActivityResult : requestCode=" + requestCode + " resultCode=" + resultCode);
        // Only RESULT_OK results reach the fragment; any other result is logged and dropped.
        if (resultCode == RESULT_OK) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            takePhotoFilePath = bundle.getString("mobilelive_take_photo_file_path");
            requestLandscape = bundle.getBoolean("params_request_landscape", false);
            if (requestLandscape) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            previewCover = bundle.getBoolean("params_preview_cover", false);
        }


        setContentView(R.layout.layout_photo_pick_albums);

        SimpleRightTextTitleBar titleBar = findViewById(R.id.title_photo_pick);
        titleBar.setTitlte(getString(R.string.str_photos_pick_title));
        // A missing colour extra passes 0 to the title bar.
        titleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        titleBar.setLeftView(LayoutInflater.from(this).inflate(R.layout.layout_simple_title_left_gallery, null));
        titleBar.setLeftBtn(R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onNavBackClick();
            }
        });

        boolean disMissRightView = getIntent().getBooleanExtra("params_hide_title_right", false);
        // Unless hidden by the extra, the right button finishes with RESULT_OK and no data.
        if (!disMissRightView) {
            View rightView = getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
            ((TextView) rightView.findViewById(R.id.tv_right_button)).setText(getString(R.string.str_my_message_cancel));

            titleBar.setRightView(rightView);
        }

        // The fragment is built from the intent extras, never from saved state, and a new one
        // replaces the container content on every onCreate; commitAllowingStateLoss lets the
        // commit go through even after state was saved.
        fragment = PhotoPickFragment.newInstance(getIntent().getExtras());
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.web_content, fragment, null).commitAllowingStateLoss();

        if (previewCover) {
            showPreviewCover();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle ob) {
        super.onSaveInstanceState(ob);
        ob.putString("mobilelive_take_photo_file_path", takePhotoFilePath);
        ob.putBoolean("params_request_landscape", requestLandscape);
    }

    private void showPreviewCover() {
    }

    /**
     * Null when neither saved state nor the extras carry the path.
     */
    public String getTakePhotoFilePath() {
        return takePhotoFilePath;
    }

    public void onTakePhotoDone(String path, boolean isFrontCamera) {
    }


    public void onPreviewDone() {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so whether the activity closes is left to the fragment.
        fragment.handleBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
