package com.vi.minivideo.main.camera.localvideo.photopick;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.ixvera.ailove.utils.FileUriHelper;
import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.main.R;
import com.yy.mobile.util.YYFileUtils;

import java.io.File;

/**
 * Takes one picture through the system camera and hands it to its controller, which processes it
 * and sets this activity's result. "params_take_mode" is the controller's mode (1: the path at
 * once, 3: all paths, else a preview with OK), "params_should_resize" its resize flag.
 */
public class PictureTakerActivity extends BaseActivity {
    private IController controller;
    private String photoPath;

    public interface IController {
        View getContentView();

        void onCancel();

        void setOkText(String text);

        void onResult(String[] paths, int requestCode);

        void setTitleText(String text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new TakePhotoController(this, getIntent().getBooleanExtra("params_should_resize", true));
        setContentView(controller.getContentView());
        controller.setTitleText(getString(R.string.str_take_photo_title));
        controller.setOkText(getString(R.string.str_take_photo_ok));
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("take_photo_path");
            return;
        }
        File file = YYFileUtils.getTempFile(this, "take_photo_" + System.currentTimeMillis() + ".jpg");
        photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriHelper.getUriForFile(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, getIntent().getIntExtra("params_take_mode", 1));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("take_photo_path", photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && new File(photoPath).length() > 0) {
            controller.onResult(new String[]{photoPath}, requestCode);
        } else {
            controller.onCancel();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        controller.onCancel();
        super.onBackPressed();
    }
}
