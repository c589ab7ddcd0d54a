/*
 * Lets the user place a photo behind a template image that has a transparent area, then flattens
 * both into PNG files and opens the result screen. start() packs the image paths, the transparent
 * rect and the material list into the intent. initLayout binds views and registers with EventBus,
 * initData decodes the composite into maskImageView, and onResume converts the transparent rect
 * into view coordinates. A short tap inside that rect opens the source menu, and the picked photo
 * loads into faceImageView. The color and mirror buttons adjust that photo, and the OK button runs
 * generateMixImage on a background thread.
 */
package com.ixvera.ailove.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.tool.view.ToolImgMixMaskView;
import com.ixvera.ailove.biz.view.ScaleImageView;
import com.ixvera.ailove.me.phoneverification.PhoneVerificationActivity;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.tool.bean.CustomMaterialInfo;
import com.ixvera.ailove.utils.BitmapUtils;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.FileUtils;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.PermissionDialogUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.BiMenuDialog;
import com.ixvera.ailove.view.BiZoomImageView;
import com.ixvera.ailove.view.MenuItem2;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.BackPressedEvent;
import event2.CloseActivityEvent;

/*
 * 图片定制材料合并
 * */
public class ToolImageMixActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the composite with scaling disabled; its image matrix is the reference for converting
     * bitmap coordinates into view coordinates.
     */
    private ScaleImageView maskImageView;
    /**
     * Holds the user's photo beneath the composite; it can be zoomed, tinted and mirrored, and
     * generateMixImage captures from it.
     */
    private BiZoomImageView faceImageView;
    /**
     * Made visible in onResume and placed over the composite's displayed bounds.
     */
    private ImageView transparentView;
    private ToolImgMixMaskView maskView;
    private CheckBox checkBox;
    private View changeColorView;
    private SeekBar seekBar;

    /**
     * Decoded once in initData; its width and height fix the size of both output images.
     */
    private Bitmap compositeBitmap;
    /**
     * Arrives in composite-bitmap pixels and is converted in place to view coordinates in
     * onResume, so the tap test can compare it with touch positions. When null, taps never open
     * the menu and OK doesn't require a photo.
     */
    private RectF translateRect;
    private String previewImagePath;
    /**
     * One dp in pixels, used as the movement slop for tap detection; at density 3 it is 3 px.
     */
    private int borderWidth;
    /**
     * Stays null until a picker returns; the OK, color and mirror handlers check it.
     */
    private String selectedImagePath;
    /**
     * Both paths are set on the worker thread in generateMixImage and passed to the result screen.
     */
    private String doutuImagePath;
    private String mixedImagePath;

    /**
     * Names the file by the current millisecond inside the cache directory for the given type.
     * Returns null when that directory can't be obtained, and callers treat null as a failed save.
     */
    private String getCacheImagePath(CommonUtils.CacheFileType type) {
        File file = CommonUtils.getCacheFile(type);
        if (file != null) {
            return file.getAbsolutePath() + File.separatorChar + System.currentTimeMillis() + ".png";
        }

        return null;
    }

    /**
     * Runs on the worker thread from generateMixImage. The template path and info list are read
     * from the extras that start() wrote. The second event records whether grayscale mode was on,
     * judged by whether the seek bar is visible.
     */
    private void launchResultActivity() {
        Intent extras = getIntent();
        ToolImageMixResultActivity.start(this, doutuImagePath, mixedImagePath
                , extras.getStringExtra("ext_key_template_image_path")
                , (ArrayList<CustomMaterialInfo>) extras.getSerializableExtra("ext_key_info_list"), checkBox.isChecked());

        EventReporter.reportEventWithContent(this, "GenerateCustomMaterialClick", checkBox.isChecked() ? "勾选" : "未勾选");
        EventReporter.reportEventWithContent(this, "ImageMixEffective", seekBar.getVisibility() == View.VISIBLE ? "黑白" : "原色");
    }

    /**
     * Refuses a null rect with a toast and doesn't launch. The extra keys must match those read in
     * initData and launchResultActivity.
     */
    public static void start(Activity activity, String compositeImagePath
            , RectF rectF, String previewImagePath, String templateImagePath, ArrayList<CustomMaterialInfo> infoList) {
        if (rectF == null) {
            ToastHelper.showText("透明区域不能为空！");
            return;
        }

        Intent intent = new Intent(activity, ToolImageMixActivity.class);
        intent.putExtra("ext_key_composite_image_path", compositeImagePath);
        intent.putExtra("ext_key_translate_rect", rectF);
        intent.putExtra("ext_key_template_image_path", templateImagePath);
        intent.putExtra("ext_key_preview_image_path", previewImagePath);
        intent.putExtra("ext_key_info_list", infoList);
        activity.startActivity(intent);
    }

    /**
     * Shows loading, then does all bitmap work on a TaskExecutor thread. On success the loading
     * indicator is left up and the result screen is launched. On failure it is dismissed on the
     * main thread, and a toast appears only if the first file couldn't be saved.
     */
    private void generateMixImage() {
        showLoading();

        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                int compositeImageWidth = compositeBitmap.getWidth();
                int compositeImageHeight = compositeBitmap.getHeight();

                // Maps the composite's bounds into maskImageView's view coordinates. For example,
                // a 1000x800 composite shown at scale 0.5 and offset (40,100) gives
                // (40,100,540,500).
                RectF dstFrame = new RectF(0, 0, compositeImageWidth, compositeImageHeight);
                maskImageView.getImageMatrix().mapRect(dstFrame);

                Bitmap doutuBitmap = Bitmap.createBitmap(compositeImageWidth, compositeImageHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(doutuBitmap);

                // Captures the photo inside that on-screen frame at the composite's full size,
                // which assumes both views share one coordinate space. In the example, a 500x400
                // view region becomes a 1000x800 bitmap.
                Bitmap myFaceBitmap = faceImageView.captureRegion(new Rect((int) dstFrame.left, (int) dstFrame.top, (int) dstFrame.right, (int) dstFrame.bottom), compositeImageWidth, compositeImageHeight);
                canvas.drawBitmap(myFaceBitmap, 0, 0, new Paint());
                // The composite is drawn after the photo, so the photo shows only through the
                // composite's transparent pixels.
                canvas.drawBitmap(compositeBitmap, 0, 0, new Paint());
                doutuImagePath = getCacheImagePath(CommonUtils.CacheFileType.DOUTU);
                final boolean saved = doutuImagePath != null && saveBitmapToFile(doutuBitmap, doutuImagePath);
                // The second image is built only after the first is saved. It uses the same
                // captured photo with the preview image on top.
                if (saved) {
                    Bitmap mixImage = Bitmap.createBitmap(compositeImageWidth, compositeImageHeight, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(mixImage);
                    canvas.drawBitmap(myFaceBitmap, 0, 0, new Paint());
                    canvas.drawBitmap(BitmapFactory.decodeFile(previewImagePath), 0, 0, new Paint());
                    String mixImagePath = getCacheImagePath(CommonUtils.CacheFileType.MixImage);

                    // On success the image is also copied to the album. A failure here still falls
                    // through to the dismiss below, but with no error toast, because saved is
                    // true.
                    if (null != mixImagePath && BitmapUtils.saveBitmap(mixImage, mixImagePath, 100, Bitmap.CompressFormat.PNG)) {
                        FileUtils.saveToAlbum(ToolImageMixActivity.this, new File(mixImagePath));
                        mixedImagePath = mixImagePath;
                        launchResultActivity();
                        return;
                    }
                }

                TaskExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        if (!saved) {
                            ToastHelper.showError("无法保存文件");
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true unless opening, writing, flushing or closing the stream throws IOException.
     * Try-with-resources closes the stream in both cases.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String path) {
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Single-image gallery picker; its result comes back to onActivityResult with request code 4.
     */
    private void pickGalleryImages() {
        ResourceSelectorAPI.activityBuilder(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setRequestCode(4)
                .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                .start();
    }

    /**
     * Same picker built with launch() instead of start(); its result returns with request code 3.
     */
    private void capturePhoto() {
        ResourceSelectorAPI.activityBuilder(this)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setMaxNumber(1)
                .setMultiSelect(false)
                .setRequestCode(3)
                .launch();
    }


    /**
     * The listener branches on the item title, so the strings compared below must stay identical
     * to menuTitles, including the double space. The dialog is dismissed on every path, even an
     * empty selection.
     */
    protected void showImageSourceMenu() {
        String[] menuTitles = {"本地相册", "拍  照"};
        List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        for (int i = 0; i < menuTitles.length; i++) {
            menuItems.add(new MenuItem2(i, 0, menuTitles[i]));
        }

        BiMenuDialog mMenuDialog = new BiMenuDialog(this);
        mMenuDialog.setSelectListener((dialog, menuItem, extras) -> {
            String title = menuItem == null ? null : menuItem.title;
            if (!TextUtils.isEmpty(title)) {
                if ("本地相册".equals(title)) {
                    // Without storage permission, only the request (code 5) is made.
                    // onRequestPermissionsResult doesn't reopen the picker, so the user has to
                    // choose again after granting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(ToolImageMixActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ToolImageMixActivity.this
                                , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    } else {
                        pickGalleryImages();
                    }
                } else if ("拍  照".equals(title)) {
                    // Camera permission is requested with code 6, and again the capture isn't
                    // started automatically after a grant.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && ContextCompat.checkSelfPermission(ToolImageMixActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ToolImageMixActivity.this
                                , new String[]{Manifest.permission.CAMERA}, 6);
                    } else {
                        capturePhoto();
                    }
                }
            }

            dialog.dismiss();
        });
        mMenuDialog.setItems(menuItems)
                .setGravity(Gravity.CENTER)
                .show();
    }

    /**
     * Reads the intent extras and finishes early, with an error toast, when the composite path is
     * missing or can't be decoded. Disabling scaling keeps maskImageView's matrix fixed, which the
     * coordinate mapping in onResume and generateMixImage depends on.
     */
    @Override
    public void initData() {
        translateRect = getIntent().getParcelableExtra("ext_key_translate_rect");
        String compositeImagePath = getIntent().getStringExtra("ext_key_composite_image_path");
        previewImagePath = getIntent().getStringExtra("ext_key_preview_image_path");
        if (compositeImagePath == null)  {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }

        compositeBitmap = BitmapFactory.decodeFile(compositeImagePath);
        if (compositeBitmap == null) {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }

        maskImageView.setImageBitmap(compositeBitmap);
        maskImageView.restoreDisplayMatrix();
        maskImageView.setEnableScale(false);
        borderWidth = (int) (1 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void initListeners() {
        changeColorView.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Builds grayscale plus brightness. Saturation 0 removes color, then each channel
                // is scaled by 1 + progress/max. For example, progress 50 of max 100 gives 1.5.
                // preConcat makes the desaturation apply before the scaling.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);

                ColorMatrix cm1 = new ColorMatrix();
                float scale = progress / (float) seekBar.getMax() + 1;
                cm1.setScale(scale, scale, scale, 1);

                cm1.preConcat(cm);
                faceImageView.setColorFilter(new ColorMatrixColorFilter(cm1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Every branch returns false, so faceImageView still receives the events for its own zoom
        // and pan. The listener only watches for a short tap.
        faceImageView.setOnTouchListener(new View.OnTouchListener() {
            long downTime;
            float downX;
            float downY;
            boolean moved = false;

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // The template is dimmed while a finger is down so the photo underneath shows
                // through.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    maskImageView.setAlpha(0.7f);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    maskImageView.setAlpha(1.0f);
                }

                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        moved = false;
                        downTime = System.currentTimeMillis();
                        downX = ev.getX();
                        downY = ev.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Any movement beyond borderWidth on either axis marks the gesture as a
                        // drag, which rules out the tap action.
                        if (Math.abs(ev.getX() - downX) > borderWidth || Math.abs(ev.getY() - downY) > borderWidth) {
                            moved = true;
                        }
                        return false;
                    // A cancel is judged like an up, so a cancelled short tap can still open the
                    // menu. The tap must also last under 500 ms and fall inside translateRect,
                    // which is already in view coordinates by then.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // a short tap inside the transparent area opens the image source menu
                        if (!moved && null != translateRect) {
                            if (translateRect.contains(ev.getX(), ev.getY())
                                    && System.currentTimeMillis() - downTime < 500) {
                                showImageSourceMenu();
                            }
                        }
                        // performClick runs only on a real up, not on a cancel.
                        if (ev.getAction() == MotionEvent.ACTION_UP) {
                            view.performClick();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // Waits for the first layout that gives maskImageView a nonzero size. It then hands the
        // view and bitmap sizes to maskView and removes itself, so it runs only once.
        maskImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (compositeBitmap != null && maskImageView.getWidth() != 0 && maskImageView.getHeight() != 0) {
                    int bitmapWidth = compositeBitmap.getWidth();
                    int bitmapHeight = compositeBitmap.getHeight();

                    int maskWidth = maskImageView.getWidth();
                    int maskHeight = maskImageView.getHeight();

                    maskView.updateMaskRects(maskWidth, maskHeight, bitmapWidth, bitmapHeight);
                    maskImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Registration happens before the layout is set, and onDestroy unregisters. The check box is
     * forced unchecked and hidden here.
     */
    @Override
    public boolean initLayout() {
        EventBus.getDefault().register(this);
        setContentView(R.layout.tool_image_mix_activity);
        maskImageView = findViewById(R.id.mask_image_view);
        faceImageView = findViewById(R.id.my_face_image_view);
        transparentView = findViewById(R.id.transparent_view);
        maskView = findViewById(R.id.mask_view);
        checkBox = findViewById(R.id.check_box);
        changeColorView = findViewById(R.id.tv_change_color);
        seekBar = findViewById(R.id.seek_bar);
        checkBox.setChecked(false);
        checkBox.setVisibility(View.GONE);
        return true;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    /**
     * Handles both the gallery (4) and camera (3) results and uses only the first resource.
     * refitImage runs after the new URI is set. Any exception is printed and ignored, which leaves
     * the previous photo in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && (requestCode == 4 || requestCode == 3)) {
            try {
                ArrayList<LocalResource> resources = com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI.getResult(resultCode, data);
                if (resources != null && resources.size() > 0) {
                    selectedImagePath = resources.get(0).path;
                    faceImageView.setImageURI(Uri.fromFile(new File(selectedImagePath)));
                    faceImageView.refitImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The event is posted after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().post(new BackPressedEvent());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                onBackPressed();
                break;
            // The checks run in order. First a photo is required when there is a transparent rect,
            // then login when the box is checked, then the phone check. Generation starts only
            // when all of these pass.
            case R.id.btn_ok:
                if (null != translateRect && null == selectedImagePath) {
                    ToastHelper.showText("请点击透明区域添加照片");
                } else if (checkBox.isChecked() && !UserModel.isLogined()) {
                    UrlActionRouter.gotoLogin(this);
                } else if (checkBox.isChecked() && !UserModel.needPhoneVerify()) {
                    PhoneVerificationActivity.start(this);
                } else {
                    generateMixImage();
                }
                break;
            // Toggles grayscale mode. Hiding the seek bar clears the filter, and showing it
            // reapplies the filter through the listener.
            case R.id.tv_change_color:
                if (null == selectedImagePath) {
                    ToastHelper.showText("请先添加照片！");
                    return;
                }
                if (seekBar.getVisibility() == View.VISIBLE) {
                    seekBar.setVisibility(View.GONE);
                    faceImageView.setColorFilter(null);
                    changeColorView.setBackgroundResource(R.drawable.ic_image_colorful);
                } else {
                    seekBar.setVisibility(View.VISIBLE);
                    // Moves progress by one because setProgress with an unchanged value doesn't
                    // fire onProgressChanged. For example, 100 of max 100 becomes 99, and 20
                    // becomes 21.
                    seekBar.setProgress(seekBar.getProgress() < seekBar.getMax() ? seekBar.getProgress() + 1 : seekBar.getProgress() - 1);
                    changeColorView.setBackgroundResource(R.drawable.ic_image_black);
                }
                break;
            case R.id.tv_h_mirror:
                if (null == selectedImagePath) {
                    ToastHelper.showText("请先添加照片！");
                    return;
                }
                // The flip works on a copy of the current matrix, so zoom and pan are kept. A
                // point at x=100 in a 1080-wide view goes to -100, then to 980.
                Matrix matrix = new Matrix();
                matrix.set(faceImageView.getImageMatrix());
                // 水平翻转
                matrix.postScale(-1, 1);
                // 处理翻转导致图片平移
                matrix.postTranslate(faceImageView.getWidth(), 0);
                faceImageView.setImageMatrix(matrix);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets other screens close this one through EventBus.
     */
    @Subscribe
    public void onEventMainThread(CloseActivityEvent event) {
        finish();
    }

    /**
     * Whatever permission was requested, only storage is checked afterwards. The explanation
     * dialog appears whenever storage is still missing, even after a camera request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionDialogUtils.showStoragePermissionDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The visibility check stops the rect from being converted again on later resumes once the
        // overlay is showing. The null check on compositeBitmap skips the resume that follows a
        // failed initData.
        if (null != translateRect && transparentView.getVisibility() != View.VISIBLE && compositeBitmap != null) {
            // The 200 ms delay lets maskImageView lay out and settle its image matrix before the
            // mapping.
            maskImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RectF dstFrame = new RectF(0, 0, compositeBitmap.getWidth(), compositeBitmap.getHeight());
                    maskImageView.getImageMatrix().mapRect(dstFrame);
                    // mapRect overwrites translateRect, turning it from bitmap pixels into view
                    // coordinates for the tap test.
                    maskImageView.getImageMatrix().mapRect(translateRect);

                    transparentView.setX(dstFrame.left);
                    transparentView.setY(dstFrame.top);
                    transparentView.getLayoutParams().width = (int) dstFrame.width();
                    transparentView.getLayoutParams().height = (int) dstFrame.height();
                    transparentView.setVisibility(View.VISIBLE);
                    transparentView.requestLayout();
                }
            }, 200);
        }
    }
}
