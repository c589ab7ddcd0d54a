/*
 * Takes one photo with the system camera and returns it through the host activity's result, adding
 * no layout of its own. onActivityCreated calls checkPermissions, which goes straight to
 * startCapture or asks for permissions with code 2309 first. startCapture launches the camera with
 * code 2308, and onActivityResult corrects rotation, then either crops with code 2310 or returns
 * the photo. photoFile and cropFile are saved in onSaveInstanceState and restored in onCreate, so
 * results arriving after recreation still find their files. Each failure path finishes the
 * activity, either with a toast or by setting RESULT_CANCELED first.
 */
package com.dralavo.imageselector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bimodule.resourceselector.resource.ResourceConfig;
import com.ixvera.bimodule.resourceselector.resource.ResourceImageCropActivity;
import com.ixvera.bimodule.resourceselector.resource.loader.LocalResource;

import imageutil.ImageFileUtils;
import selectorutil.CropFormats;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照页面
 */
public class ResourceTakePhotoFragment extends Fragment {
    /**
     * The application context is set in onActivityCreated and used for toasts, permission checks
     * and file helpers.
     */
    private Context appContext;
    private ResourceConfig config;
    /**
     * Once set, whether here or restored in onCreate, the same path is reused by every later
     * capture.
     */
    private File photoFile;
    private File cropFile;
    /**
     * Resolved lazily in startCapture and not saved across recreation.
     */
    private String saveDir;

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static ResourceTakePhotoFragment newInstance(ResourceConfig config) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", config);
        ResourceTakePhotoFragment fragment = new ResourceTakePhotoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void checkPermissions() {
        // Both CAMERA and READ_EXTERNAL_STORAGE must be granted. Otherwise both are requested
        // together under code 2309, with a toast first when the camera was denied before.
        if (PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            startCapture();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA)) {
                    Toast.makeText(activity, R.string.rs_you_have_denied_before, Toast.LENGTH_SHORT).show();
                }
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                        2309);
            }
        }
    }

    private void finishWithCancel(int resultCode) {
        Activity activity = getActivity();
        // Always reports RESULT_CANCELED to the caller before closing.
        if (activity != null) {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    private void returnPhoto(File file) {
        // Returns a one-item list of image resources under "select_result" with RESULT_OK, then
        // finishes; nothing happens when detached.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<LocalResource> resources = new ArrayList<>();
        LocalResource resource = LocalResource.createImageTypeLocalResource(file);
        resources.add(resource);
        Intent intent = new Intent();
        intent.putExtra("select_result", resources);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void startCrop(File photoFile) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        // Aspect ratio is fixed only when auto aspect is off and both parts are positive; the crop
        // file is created anew for each call, and code 2310 routes the result back here.
        if (!config.isAutoAspect() && config.getCropAspectX() > 0 && config.getCropAspectY() > 0) {
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }
        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = CropFormats.toOutputFormat(config.getCropOutputFormat());
        cropFile = CropFormats.createOutputFile(appContext, option.outputFormat);
        ResourceImageCropActivity.start(this, Uri.fromFile(photoFile), Uri.fromFile(cropFile),
                option, 2310);
    }

    private void startCapture() {
        File captureFile;
        String sdStatus = Environment.getExternalStorageState();
        // Capture needs mounted external storage and a capture directory; when either is missing,
        // a toast is shown and the activity closes.
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            if (saveDir == null) {
                saveDir = ImageFileUtils.getCaptureDir();
            }
            if (saveDir == null) {
                Toast.makeText(appContext, R.string.rs_sdcard_no_mounted, Toast.LENGTH_SHORT).show();
                finishActivity();
                return;
            }
            if (photoFile == null) {
                // The file is named after the current time in milliseconds with a .jpg suffix.
                photoFile = new File(saveDir, System.currentTimeMillis() + ".jpg");
            }
            captureFile = photoFile;

            Uri uri = Uri.fromFile(captureFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = ImageFileUtils.getUriForFile(appContext, MyFileProvider.class, captureFile);
            }
            openCamera(uri, 2308);
        } else {
            Toast.makeText(appContext, R.string.rs_sdcard_no_mounted, Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    public void openCamera(Uri fileUri, int requestCode) {
        try {
            Intent captureIntent = new Intent();
            captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // EXTRA_OUTPUT asks the camera app to write the full image to this URI; without a
            // camera app the toast is shown and the activity closes.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(captureIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(appContext, R.string.rs_can_not_open_camera, Toast.LENGTH_LONG).show();
            finishActivity();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getContext is non-null here because the fragment is attached; the permission check
        // starts the capture flow.
        appContext = getContext().getApplicationContext();
        checkPermissions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2308 is the camera request sent by startCapture.
        if (requestCode == 2308) {
            if (resultCode == Activity.RESULT_OK) {
                // 部分机型需要对拍摄的图片做旋转操作，否则图片是方向不对的。
                int orientation = ImageFileUtils.readPictureDegree(photoFile.getAbsolutePath());
                if (orientation != 0) {
                    ImageFileUtils.rotateImage(appContext, photoFile.getAbsolutePath(), orientation);
                }
                // The rotated photo is either cropped or returned as is, depending on the config.
                if (config.needCrop()) {
                    startCrop(photoFile);
                } else {
                    returnPhoto(photoFile);
                }
            } else {
                finishWithCancel(resultCode);
            }
        } else if (requestCode == 2310) {
            if (resultCode == Activity.RESULT_OK) {
                returnPhoto(cropFile);
            } else {
                finishWithCancel(resultCode);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; without arguments, getArguments returns null and
        // this line throws.
        config = (ResourceConfig) getArguments().getSerializable("CONFIG");
        // Restores the file paths saved in onSaveInstanceState, so a camera or crop result after
        // recreation finds them.
        if (savedInstanceState != null) {
            String fileUri = savedInstanceState.getString("FILE_URI");
            String cropUri = savedInstanceState.getString("CROP_URI");
            if (fileUri != null) {
                photoFile = new File(fileUri);
            }
            if (cropUri != null) {
                cropFile = new File(cropUri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2309) {
            // The grants are checked again directly rather than read from grantResults. When both
            // permissions are missing, the camera message wins.
            if (PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED &&
                    PermissionChecker.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                if (PermissionChecker.checkSelfPermission(appContext, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(appContext, R.string.rs_no_permission_to_access_camera, Toast.LENGTH_SHORT).show();
                    finishActivity();
                } else {
                    Toast.makeText(appContext, R.string.rs_no_permission_to_access_external_storage, Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the absolute paths that onCreate reads back under the same keys.
        if (photoFile != null) {
            outState.putString("FILE_URI", photoFile.getAbsolutePath());
        }
        if (cropFile != null) {
            outState.putString("CROP_URI", cropFile.getAbsolutePath());
        }
    }
}
