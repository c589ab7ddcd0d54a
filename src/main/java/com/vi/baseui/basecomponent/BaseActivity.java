/*
 * Base activity that finishes at once when internal storage is low, subscribes to SlyBridge for
 * app and user events, and runs a runtime permission flow. checkAndRequestPermissions stores the
 * caller's callbacks in fields, and onRequestPermissionsResult consumes them. When a denied
 * permission has no rationale to show, the callbacks are parked in pending fields, the user is
 * sent to system settings, and onActivityResult retries the request. onCreate calls onAfterCreate
 * and then schedules onReady through two posts. onDestroy unsubscribes, drops queued handler work,
 * and clears view references held by the input method manager and, on Huawei devices, by a gesture
 * manager singleton.
 */
package com.vi.baseui.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.axis.AxisService;

import appstate.AppForegroundStateEvent;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.vi.baseapi.service.login.ILoginService;
import com.vi.baseapi.user.UserCodeMessage;
import com.vi.baseapi.user.UserPrefsHolder;
import com.vi.baseapi.user.UserStateMessage;
import com.vi.basesdk.util.PermissionUtil;
import com.vi.baseui.R;
import com.vi.baseui.detector.ShakeDetectorWrapper;
import com.vi.baseui.dialog.ConfirmDialog;
import com.vi.baseui.utils.SafeToast;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import logging.Logger;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.SlyBridge;

public class BaseActivity extends RxAppCompatActivity
{
    private static final String TAG = "BaseActivity";
    /**
     * Preference key read in onCreate with a default of true; it decides whether the debug shake
     * detector is installed.
     */
    private static final String IS_ACTIVATE_SHAKE_DETECTOR = "shake_dectector_switch";
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * carrying this code and forwards all others to super.
     */
    private static final int PERMISSION_CODE = 0xca;
    /**
     * Callback of the request in flight. It is cleared once hasPermission or noPermission has been
     * called, and a second request made before the result arrives replaces it.
     */
    public PermissionCallback permissionCallback;
    /**
     * Saved from a denied request just before the settings prompt is shown; onActivityResult
     * replays them for request code 203 and then clears them.
     */
    public String[] pendingPermissions;
    public PermissionCallback pendingPermissionCallback;
    private SelfGrantCheckCallback selfGrantCallback;
    private SelfGrantCheckCallback pendingSelfGrantCallback;
    /**
     * Reused toast: showToastMessage creates it once and afterwards only changes its text; onPause
     * cancels it.
     */
    private Toast toast;
    private io.reactivex.disposables.CompositeDisposable disposable;
    /**
     * True between onResume and onPause; onKickOff and onLoginFail go past their hook only while
     * it is set.
     */
    public boolean resumed = false;
    /**
     * Bound to the main looper; onDestroy removes all of its callbacks, so a queued onReady post
     * does not run after destroy.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean stateFlag = false;
    /**
     * Set to this in onCreate only after the storage check passes; while it is null,
     * showToastMessage shows nothing.
     */
    private Context activityContext;

    /**
     * Static, so the reflective lookup in initHuaweiGestureBoost is shared by all instances and
     * done once per process once it succeeds.
     */
    private static Object gestureBoostManager;
    private static Field contextField;
    /**
     * Created lazily by showSettingDialog and reused, so repeated shakes show one dialog instead
     * of stacking new ones.
     */
    private AlertDialog settingDialog;
    public interface PermissionCallback {
        /**
         * call while has all the permissions
         */
        void hasPermission();

        /**
         * call while without one of the permissions
         */
        void noPermission();
    }

    public interface PermissionCallbackEx extends PermissionCallback {
        /**
         * call before the permission dialog shows
         */
        void onPermissionDialogShow();
    }

    /**
     * When set, its return value alone decides whether a result counts as granted, replacing
     * isAllGranted, so it may accept results in which not every entry is granted.
     */
    public interface SelfGrantCheckCallback {
        boolean selfCheck(@NonNull String[] permissions, @NonNull int[] grantResults);
    }

    public interface RecordPermissionCallBack {
        /**
         * call while has system record permission
         */
        void hasPermission();

        /**
         * call while without system record permission
         */
        void noPermission();
    }

    /**
     * Check permissions
     *
     * @param callback       result callback
     * @param selfGrantCheck custom grant check, may be null
     * @param permissions    permissions to request
     */
    public void checkAndRequestPermissions(PermissionCallback callback, SelfGrantCheckCallback selfGrantCheck,
                                           @NonNull String... permissions) {
        // A null or empty list returns without invoking either callback.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        // Stored before the check so the asynchronous onRequestPermissionsResult can find them.
        permissionCallback = callback;
        selfGrantCallback = selfGrantCheck;
        // hasAllPermissions also returns true below API 23, so on older devices this always takes
        // the else branch and reports success.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasAllPermissions(permissions)) {
            if (callback instanceof PermissionCallbackEx) {
                ((PermissionCallbackEx) callback).onPermissionDialogShow();
            }

            // The outcome arrives later in onRequestPermissionsResult, not in this call.
            doRequestPermissions(permissions);
        } else {
            // 授权成功直接回调
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
                // Both fields are cleared after success so a stale callback cannot fire for a
                // later request.
                permissionCallback = null;
                selfGrantCallback = null;
            }
        }
    }


    public void requestPermissionsWithCallback(PermissionCallback callback, @NonNull String... permissions){
        // Passes null so the default rule, every entry granted, decides the result.
        checkAndRequestPermissions(callback, null, permissions);
    }

    public void doRequestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_CODE);
    }

    public boolean hasCameraPermission(boolean checkAudio) {
        return PermissionUtil.hasCameraPermission(checkAudio);
    }

    public boolean hasMicPermission() {
        return PermissionUtil.hasMicPermission();
    }

    /**
     * 在进行摄像头相关操作前必须校验是否有权限
     *
     * @return 缺少权限时返回 true
     */
    final boolean checkCameraAndMic(boolean checkAudio) {
        if (!hasCameraPermission(checkAudio)) {
            showPermissionDialog(getString(R.string.no_camera_permission), null);
            return true;
        }
        if (!hasMicPermission()) {
            showPermissionDialog(getString(R.string.no_mic_permission), null);
            return true;
        }
        return false;
    }

    public boolean checkCameraAndMicWithDialog(boolean checkAudio, ConfirmDialog.Builder.ConfirmListener confirmListener) {
        if (!hasCameraPermission(checkAudio)) {
            showPermissionDialog(getString(R.string.no_camera_permission), confirmListener);
            return true;
        }
        if (!hasMicPermission()) {
            showPermissionDialog(getString(R.string.no_mic_permission), confirmListener);
            return true;
        }
        return false;
    }

    /**
     * The prompt is cancelable by touching outside and shows only a confirm button.
     */
    public void showPermissionDialog(String prompt, ConfirmDialog.Builder.ConfirmListener confirmListener) {
        showConfirmDialog(prompt, true, confirmListener);
    }

    public void showConfirmDialog(String title, boolean cancelable, ConfirmDialog.Builder.ConfirmListener confirmListener) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.title(title)
                .canceledOnTouchOutside(cancelable)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(confirmListener)
                .hideCancel(true)
                .build()
                .show(this);
    }

    public Context getActivityContext() {
        return activityContext;
    }


    /**
     * Hook called from onCreate after the SlyBridge subscription and activityContext are set, and
     * before onReady is scheduled.
     */
    public void onAfterCreate() {
    }

    /**
     * Runs on the main thread after onCreate has returned and the decor view's queued post has
     * run; overrides must call super.
     */
    @CallSuper
    public void onReady() {
    }

    /**
     * Uses reflection to set named fields of controller to null. getDeclaredFields only covers
     * fields declared on its own class, not those inherited from superclasses. A field is cleared
     * only when it holds a View whose context is this activity, or a ContextWrapper whose base
     * context is this activity. Views from other contexts and non-view values are left as they
     * are. Each field's errors are printed and the loop moves on to the next field.
     */
    protected void clearLeakedFields(Object controller, List<String> fieldsToClear) {
        if (controller == null || fieldsToClear == null || fieldsToClear.isEmpty()) {
            return;
        }

        Field[] fields = controller.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field f : fields) {
                if (!fieldsToClear.contains(f.getName())) {
                    continue;
                }

                try {
                    // Needed to read and write private fields.
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }

                    Object value = f.get(controller);
                    if (value != null) {
                        if (value instanceof View) {
                            View view = (View) value;
                            if (view.getContext() == this) {
                                f.set(controller, null);
                            } else if ((view.getContext() instanceof ContextWrapper)
                                    && (((ContextWrapper) view.getContext()).getBaseContext() == this)) {
                                f.set(controller, null);
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private synchronized void dispatchReady() {
        onReady();
    }

    /**
     * The second post, to the main handler, makes onReady run in a later message than the
     * decor-view post that triggers it.
     */
    private void postReadyCallback() {
        mainHandler.post(() -> dispatchReady());
    }

    /**
     * Returns false at the first permission that is not granted; an empty array, or any array
     * below API 23, returns true.
     */
    protected boolean hasAllPermissions(String... permissions) {
        for (String p : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isResumedState() {
        return resumed;
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Does nothing below API 23.
     */
    public void setStatusBarColorCompat(int color) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * LAYOUT_FULLSCREEN lets content draw behind the status bar. The translucent flag is cleared
     * and DRAWS_SYSTEM_BAR_BACKGROUNDS is added so the transparent status bar color actually
     * applies.
     */
    protected void makeStatusBarTransparent() {
        Window window = getWindow();
        //remove FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set status bar transparent
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * An empty array counts as not granted; the platform returns empty results when the request is
     * interrupted. Example: {GRANTED, DENIED} returns false at the second entry.
     */
    public boolean isAllGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int grant : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != grant) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ready only when external storage is mounted and has at least 64 MiB free; the long literals
     * keep the product from overflowing int. Example: 4096-byte blocks × 16384 free blocks =
     * 67,108,864 bytes, exactly the threshold, so it counts as ready.
     */
    public boolean isExternalStorageReady() {
        long storageSize = 0;
        boolean bAvailable = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getPath());
            storageSize = stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
            bAvailable = storageSize >= 64L * 1024L * 1024L;
        }
        MLog.info(TAG, "isExternalStorageReady():" + bAvailable + ", availableStorage = " + storageSize);
        return bAvailable;
    }

    /**
     * The data partition must have at least 512 KiB (524,288 bytes) free; onCreate finishes the
     * activity when this returns false.
     */
    protected boolean isInternalStorageReady2() {
        boolean availableStandardMemory = false;
        StatFs path = new StatFs(Environment.getDataDirectory().getPath());

        // Size of this memory area?
        long blockSize = path.getBlockSizeLong();
        // Number of available blocks?
        long availableBlocks = path.getAvailableBlocksLong();
        long availableStandardMemorySize = availableBlocks * blockSize;

        if (availableStandardMemorySize >= 512 * 1024) { //512Kb
            availableStandardMemory = true;
        }
        MLog.debug(TAG, "isInternalStorageReady():" + availableStandardMemory + ", availableStorage = " + availableStandardMemorySize);
        return availableStandardMemory;
    }

    /**
     * Cannot be dismissed by touching outside and has no cancel button; confirm finishes the
     * activity unless it is already finishing or destroyed.
     */
    public void showLowSpaceDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.canceledOnTouchOutside(false)
                .hideCancel(true)
                .content(getResources().getString(R.string.low_space_warning))
                .confirmText(getResources().getString(R.string.low_space_warning_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (!isFinishing() && !isDestroyed()) {
                            finish();
                        }
                    }
                })
                .build()
                .show(this);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityAlive() {
        if (isFinishing()) {
            return false;
        }
        return !isDestroyed();
    }

    public void showShortToast(String msg) {
        showToastMessage(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Only the first call's duration is used, because later calls just replace the text of the
     * cached toast.
     */
    public void showToastMessage(String msg, int toastLength) {
        if (null == toast) {
            if (getActivityContext() == null) {
                return;
            }
            toast = SafeToast.makeSafe(Toast.makeText(getActivityContext(), msg, toastLength));
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public void disposeSubscription() {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @MessageBinding
    public void onAppForegroundStateChanged(AppForegroundStateEvent event) {
        MLog.debug(TAG, "onAppForegroundStateChanged:" + event);
        if (event.foreground) {
        } else {
        }
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The storage check runs before any other setup, so a low-storage launch shows a toast and
        // finishes without subscribing and without calling onAfterCreate or onReady; the
        // application context is used because activityContext is not set yet.
        super.onCreate(savedInstanceState);
        boolean internalStorageReady2 = isInternalStorageReady2();
        if (!internalStorageReady2) {
            SafeToast.makeSafe(Toast.makeText(getApplicationContext(), getString(R.string.low_space_warning), Toast.LENGTH_SHORT)).show();
            finish();
            return;
        }
        SlyBridge.INSTANCE.subscribe(this);
        activityContext = this;
        initHuaweiGestureBoost();

        onAfterCreate();

        // onReady is deferred through the decor view's queue and then the main handler, so it
        // never runs inside onCreate.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                postReadyCallback();
            }
        });

        // Shake-to-open environment settings exists only in debuggable builds, and only while the
        // preference is true or absent.
        if (BasicConfig.getInstance().isDebuggable() && CommonPref.instance().getBoolean(IS_ACTIVATE_SHAKE_DETECTOR, true)) {
            new ShakeDetectorWrapper(BaseActivity.this, () -> showSettingDialog());
        }
    }


    private AlertDialog createSettingDialog() {
        return new AlertDialog.Builder(this)
                .setMessage("是否打开环境设置？")
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> openEnvSettings(dialog, which))
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> onEnvSettingCancel(dialog, which))
                .create();
    }

    /**
     * Returns Unit because it serves as the Kotlin lambda passed to ShakeDetectorWrapper.
     */
    private Unit showSettingDialog() {
        if (settingDialog == null) {
            settingDialog = createSettingDialog();
        }
        if (!settingDialog.isShowing()) {
            settingDialog.show();
        }
        return Unit.INSTANCE;
    }

    private static void onEnvSettingCancel(DialogInterface dialog, int which) {

    }

    private void openEnvSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // The target is named only by a string, so startActivity throws ActivityNotFoundException
        // if no such activity exists in the app.
        intent.setClassName(this, "com.vi.minivideo.env.EnvSettingActivity");
        startActivity(intent);
    }


    @Override
    @CallSuper
    protected void onDestroy() {
        // Unsubscribes first so no SlyBridge message reaches the activity during teardown;
        // removeCallbacksAndMessages(null) drops every queued post, including the onReady post.
        SlyBridge.INSTANCE.unsubscribe(this);
        mainHandler.removeCallbacksAndMessages(null);
        clearImeLeaks();
        fixHuaweiMemoryLeak();
        super.onDestroy();
        disposeSubscription();
    }

    protected void clearImeLeaks() {
        // The application context gives the process-wide InputMethodManager, whose fields with the
        // listed names can still point at this activity's views after destroy.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        final ArrayList<String> viewsNeedToClear = new ArrayList<String>();
        viewsNeedToClear.add("mCurRootView");
        viewsNeedToClear.add("mServedView");
        viewsNeedToClear.add("mNextServedView");
        clearLeakedFields(imm, viewsNeedToClear);
    }

    @MessageBinding
    public void onExitApplication(UserPrefsHolder upc) {
        if (!isFinishing()) {
            finish();
        }
    }

    @MessageBinding
    public void onKickOff(UserStateMessage message) {
        // The onKickedOff hook runs on every subscribed activity; hiding the keyboard happens only
        // in the one that is alive and resumed, and only when a login service is available.
        onKickedOff(message);
        if (!(isActivityAlive() && isResumedState())) {
            return;
        }
        ILoginService svc = AxisService.factory.getService(ILoginService.class);
        if (svc != null) {
            ImeUtil.hideIME(this);
        }
    }

    @MessageBinding
    public void onLoginFail(UserCodeMessage message) {
        // The hook runs on every subscribed activity, but only the live, resumed one hides the
        // keyboard and passes the message text and code to the login service's doLoginFail, so the
        // failure is handled once.
        onLoginFailed(message);
        if (!(isActivityAlive() && isResumedState())) {
            return;
        }
        ILoginService svc = AxisService.factory.getService(ILoginService.class);
        if (svc != null) {
            ImeUtil.hideIME(this);
            svc.doLoginFail(this, message.message, message.code);
        }
    }

    public void onKickedOff(UserStateMessage message) {
    }

    public void onLoginFailed(UserCodeMessage message) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MLog.info(TAG, this + " onNewIntent() intent = " + intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so handlers that check isResumedState see false during the
        // pause.
        resumed = false;
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_CODE) {
            boolean isPermissionsOk = false;
            if (selfGrantCallback != null) {
                isPermissionsOk = selfGrantCallback.selfCheck(permissions, grantResults);
            } else {
                isPermissionsOk = isAllGranted(grantResults);
            }
            if (isPermissionsOk) {
                Logger.info(TAG, " onPermisssResults true" + permissionCallback);
                // 如果所有的权限都授予了,直接继续执行未完成的工作
                if (permissionCallback != null) {
                    permissionCallback.hasPermission();
                    permissionCallback = null;
                    selfGrantCallback = null;
                }
            } else {
                Logger.info(TAG, " onPermisssResults false" + permissionCallback);
                if (permissionCallback != null) {
                    permissionCallback.noPermission();
                    for (String permission : permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            // 仍可再次申请，跳过
                            continue;
                        } else {
                            pendingPermissionCallback = permissionCallback;
                            pendingPermissions = permissions;
                            pendingSelfGrantCallback = selfGrantCallback;
                            showPermissionSettingDialog();
                            permissionCallback = null;
                            selfGrantCallback = null;
                            return;
                        }
                    }
                    permissionCallback = null;
                    selfGrantCallback = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Confirm opens the app's system settings page; cancel does nothing, and the pending fields
     * stay set until the activity next gets a result for code 203.
     */
    protected void showPermissionSettingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.allow_permission_in_setting_hint)
                .setPositiveButton(R.string.btn_confirm, (dialog, which) -> openAppSettings(dialog, which))
                .setNegativeButton(R.string.btn_cancel, (dialog, which) -> onPermissionSettingCancel(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private static void onPermissionSettingCancel(DialogInterface dialog, int which) {
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Code 203 links this launch to the replay in onActivityResult.
        startActivityForResult(intent, 203);
    }

    @Override
    protected void onResume() {
        // An IllegalArgumentException from super.onResume is logged and swallowed, so resumed is
        // still set to true.
        try {
            super.onResume();
        } catch (IllegalArgumentException e) {
            Logger.errorWithThrowable(TAG, "onResume error", e);
        }
        resumed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 203) {
            // checkAndRequestPermissions checks again first, so if the user granted the permission
            // in settings, hasPermission fires without another system dialog; the pending fields
            // are cleared after the call.
            if (pendingPermissionCallback != null && pendingPermissions.length > 0) {
                checkAndRequestPermissions(pendingPermissionCallback, pendingSelfGrantCallback, pendingPermissions);
                pendingPermissionCallback = null;
                pendingSelfGrantCallback = null;
                pendingPermissions = null;
            }
        }
    }

    /**
     * Runs only on HUAWEI devices at API 24 or higher. Once both static fields are resolved, later
     * calls return early. On failure the error is logged and the fields keep whatever was resolved
     * before the failure.
     */
    private void initHuaweiGestureBoost() {
        if ("HUAWEI".equals(Build.MANUFACTURER)
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
            if (contextField != null && gestureBoostManager != null) {
                return;
            }
            try {
                Class gestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
                Field singleGBManagerField = gestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
                singleGBManagerField.setAccessible(true);
                gestureBoostManager = singleGBManagerField.get(gestureBoostManagerClass);
                contextField = gestureBoostManagerClass.getDeclaredField("mContext");
                contextField.setAccessible(true);
            } catch (Throwable t) {
                MLog.error(TAG, "initHuaWeiGestureBoostManagerClassContextField t:" + t);
            }
        }
    }
    /**
     * Clears the context held by the gesture manager singleton so it stops referencing this
     * activity; any Throwable is logged rather than thrown out of onDestroy.
     */
    protected void fixHuaweiMemoryLeak() {
        if (!"HUAWEI".equals(Build.MANUFACTURER)
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
            return;
        }
        try {
            Object context = contextField.get(gestureBoostManager);
            if (context != null) {
                contextField.set(gestureBoostManager, null);
            }
        } catch (Throwable t) {
            MLog.error(TAG, "fixHuaWeiMemoryLeak t:" + t);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        MLog.info(TAG, "startActivityForResult :  %s -> %s", this, intent.getComponent());
    }

}
