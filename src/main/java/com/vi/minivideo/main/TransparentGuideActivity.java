/*
 * Abstract screen that checks camera, microphone and external-storage write permissions before
 * handing off to the subclass through onPermissionsReady. onCreate reports which permissions are
 * already held and calls updatePermissionState, which posts onPermissionsReady 500 ms later when
 * all three are held. onAfterCreate sets the layout and starts a permission request only if
 * allPermissionsGranted is still false. The request callbacks recompute the flags, and a result
 * for request code 202 either proceeds or shows a dialog that opens system settings or closes the
 * screen. onReady closes the screen when external storage is not ready and otherwise proceeds if
 * the flag is set, and onDestroy reports the final grant state, including location.
 */
package com.vi.minivideo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.draft.DraftItem;
import com.vi.minivideo.main.camera.record.draft.DraftPromptDialogHelper;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;

import logging.Logger;

/**
 * Transparent guide page that checks camera, microphone and storage permissions.
 */
public abstract class TransparentGuideActivity extends BaseActivity {
    /**
     * Created in onCreate, and its confirm listener routes into onDraftPromptResult.
     */
    private DraftPromptDialogHelper draftPromptHelper;
    /**
     * Gates onDraftPromptResult: while false, draft prompt answers are ignored.
     */
    private boolean draftPromptEnabled = false;
    boolean hasCameraPermission;
    boolean hasMicPermission;
    /**
     * Set from WRITE_EXTERNAL_STORAGE alone; READ_EXTERNAL_STORAGE is requested but not checked
     * here.
     */
    boolean hasStoragePermission;
    //是否获得所有权限
    boolean allPermissionsGranted;

    /**
     * Negative button of the settings dialog: closes the screen without further checks.
     */
    private void onSettingsCancelled(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Runs when the settings dialog is cancelled, for example with the back key, so leaving it any
     * way other than the buttons also closes the screen.
     */
    private void onSettingsDismissed(DialogInterface dialog) {
        finish();
    }

    /**
     * Bound to the confirm button: opens the system app-details page for this package with request
     * code 203, then finishes this screen straight away.
     */
    private void onPermissionSettingCancel(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 203);
        finish();
    }

    /**
     * Reports an event, then passes the four permissions to checkAndRequestPermissions. The
     * granted and not-granted callbacks both re-read the flags through updatePermissionState, and
     * the supplied lambda judges a request result with areAllPermissionsGranted.
     */
    private void initViews() {
        MLog.info("BaseActivity", "initViews begin");
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0026", new HashMap<>());
        final TransparentGuideActivity activity = this;
        checkAndRequestPermissions(new PermissionCallbackEx() {
            @Override
            public void hasPermission() {
                Logger.info("BaseActivity", " onPermissionCallback has per");
                updatePermissionState();
            }

            @Override
            public void noPermission() {
                Logger.info("BaseActivity", " onPermissionCallback noPermission");
                updatePermissionState();
            }

            @Override
            public void onPermissionDialogShow() {

            }
        }, (permissions, grantResults) -> {
            return activity.isPermissionResultGranted(permissions,grantResults);
        }, "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        MLog.info("BaseActivity", "initViews end");
    }

    /**
     * Acts only while draftPromptEnabled is true: proceeding hands off to onPermissionsReady, and
     * declining closes the screen.
     */
    private void onDraftPromptResult(boolean proceed, DraftItem draftItem) {
        if (draftPromptEnabled) {
            if (proceed) {
                onPermissionsReady();
            } else {
                finish();
            }
        }
    }

    /**
     * Only when all three flags are set does it schedule onDelayedStart, 500 ms later, on the
     * handler from getMainHandler.
     */
    private void postStartIfGranted() {
        if (hasCameraPermission && hasMicPermission && hasStoragePermission) {
            final TransparentGuideActivity activity = this;
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may have closed during the 500 ms delay, and in that case the
                    // hand-off is skipped.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                    activity.onDelayedStart();
                }
            }, 500L);
        }
    }

    /**
     * Re-reads the three flags from the current grants.
     */
    private void updatePermissionState() {
        hasCameraPermission = hasAllPermissions("android.permission.CAMERA");

        hasMicPermission = hasAllPermissions("android.permission.RECORD_AUDIO");

        hasStoragePermission = hasAllPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

        // allPermissionsGranted is only raised here, and nothing in this class sets it back to
        // false, so a later revocation leaves it true.
        if (hasCameraPermission && hasMicPermission && hasStoragePermission) {
            allPermissionsGranted = true;
        }

        // Called even when a permission is missing, because postStartIfGranted repeats the check
        // itself.
        postStartIfGranted();
    }

    @Override
    public void onReady() {
        super.onReady();
        // Returning early means no toast or hand-off happens on a screen that is already closing.
        if (isDestroyed() || isFinishing()) {
            Logger.info("BaseActivity", "Had Destroyed! Skip");
            return;
        }
        // Storage readiness is checked first, so missing storage closes the screen even when every
        // permission is held.
        if (!isExternalStorageReady()) {
            handleStorageNotReady();
        } else {
            proceedIfAllGranted();
        }
    }

    /** Without enough storage nothing can be recorded: the user is told, and the screen closes. */
    private void handleStorageNotReady() {
        showShortToast(getString(R.string.no_enough_available_size));
        finish();
    }

    @Override
    protected void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final TransparentGuideActivity activity = this;
        builder.setMessage(com.vi.baseui.R.string.allow_permission_in_setting_hint)
                .setPositiveButton(com.vi.baseui.R.string.btn_confirm, (dialog, which) -> activity.onPermissionSettingCancel(dialog,which))
                .setNegativeButton(com.vi.baseui.R.string.btn_cancel, (dialog, which) -> activity.onSettingsCancelled(dialog,which)).setOnCancelListener(dialog -> activity.onSettingsDismissed(dialog));
        builder.create().show();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // When every permission was already held, no layout is set and no request is made, and the
        // delayed start scheduled in onCreate does the hand-off.
        if(!allPermissionsGranted){
            setContentView(R.layout.activity_transparent_guide);
            initViews();
        }
    }

    /**
     * Hands off only when allPermissionsGranted is set; otherwise it does nothing.
     */
    public void proceedIfAllGranted() {
        if (allPermissionsGranted) {
            onGrantedProceed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        final TransparentGuideActivity activity = this;
        draftPromptHelper = new DraftPromptDialogHelper(this);
        draftPromptHelper.setConfirmListener((proceed, draftItem) -> activity.onDraftPromptResult(proceed,draftItem));
        //权限情况统计
        HashMap<String, String> map = new HashMap<>(1);
        boolean cameraGranted = hasAllPermissions("android.permission.CAMERA");
        boolean micGranted = hasAllPermissions("android.permission.RECORD_AUDIO");
        boolean storageGranted = hasAllPermissions("android.permission.WRITE_EXTERNAL_STORAGE");

        // Joins granted names with '#': camera and storage only gives "camera#photo", and none
        // gives an empty string.
        String items = "";
        if (cameraGranted) {
            items = "" + "camera";
        }
        if (micGranted) {
            if (items.length() > 0) {
                items = items + "#";
            }
            items = items + "mircrophone";
        }
        if (storageGranted) {
            if (items.length() > 0) {
                items = items + "#";
            }
            items = items + "photo";
        }
        map.put("key1", items);
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0006", map);
        // Sets the flags, including allPermissionsGranted read by onAfterCreate and
        // proceedIfAllGranted, and schedules the delayed hand-off when all three are held.
        updatePermissionState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //权限情况统计
        HashMap<String, String> map = new HashMap<>(2);
        // baseGranted tracks camera, microphone and storage, and locateGranted tracks fine
        // location alone.
        boolean baseGranted = true;
        boolean locateGranted = true;

        String items = "";
        if (hasAllPermissions("android.permission.CAMERA")) {
            items = "" + "camera";
        } else {
            baseGranted = false;
        }
        if (hasAllPermissions("android.permission.RECORD_AUDIO")) {
            if (items.length() > 0) {
                items = items + "#";
            }
            items = items + "mircrophone";
        } else {
            baseGranted = false;
        }
        if (hasAllPermissions("android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (items.length() > 0) {
                items = items + "#";
            }
            items = items + "photo";
        } else {
            baseGranted = false;
        }
        if (hasAllPermissions("android.permission.ACCESS_FINE_LOCATION")) {
            if (items.length() > 0) {
                items = items + "#";
            }
            items = items + "location";
        } else {
            locateGranted = false;
        }
        String result = "";
        // key1 is "3" when all four are held, "1" when only location is missing, and "2" when any
        // base permission is missing, whatever the location state; for example, camera and
        // microphone alone give key1 "2" and key2 "camera#mircrophone".
        if (baseGranted && locateGranted) {
            result = "3";
        } else {
            if (baseGranted) {
                result = "1";
            } else {
                result = "2";
            }
        }
        map.put("key1", result);
        map.put("key2", items);

        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0007", map);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 202 is handled here, results for other codes are dropped, and the base
        // implementation is not called.
        if (requestCode == 202) {
            if (!areAllPermissionsGranted(permissions, grantResults)) {
                showPermissionSettingDialog();
            } else {
                onGrantedProceed();
            }
        }
    }

    /**
     * Returns false for an empty result or for arrays of different lengths. Only CAMERA,
     * RECORD_AUDIO and WRITE_EXTERNAL_STORAGE entries, matched case-insensitively, must be
     * granted, and other entries are ignored: [CAMERA, READ_EXTERNAL_STORAGE] with [granted,
     * denied] returns true.
     */
    public boolean areAllPermissionsGranted(@NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        if (permissions.length != grantResults.length) {
            return false;
        }

        // check the permissions grant result to ensure they're granted
        int length = permissions.length;
        for (int index = 0; index < length; ++index) {
            if (permissions[index].equalsIgnoreCase("android.permission.CAMERA") ||
                    permissions[index].equalsIgnoreCase("android.permission.RECORD_AUDIO") ||
                    permissions[index].equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void onGrantedProceed() {
        onPermissionsReady();
    }

    private boolean isPermissionResultGranted(String [] permissions,int [] grantResults) {
        return areAllPermissionsGranted(permissions,grantResults);
    }

    private void onDelayedStart() {
        onPermissionsReady();
    }

    /**
     * Subclass hook for the hand-off, implemented in this package. It can be reached from onReady,
     * a 202 permission result, the delayed start and an accepted draft prompt.
     */
    abstract void onPermissionsReady();

}
