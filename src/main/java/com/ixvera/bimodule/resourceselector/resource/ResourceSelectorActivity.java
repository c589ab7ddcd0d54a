/*
 * Hosts the resource selector page. It reads the ResourceConfig and request code from its Intent,
 * asks RequestPermissionHelper for external storage read and write access, and attaches a
 * ResourceSelectorFragment built from both once the helper reports permission. Results from the
 * online image picker are returned straight to the caller, and request code 100 is forwarded to
 * the fragment. Every result and permission reply also reaches the helper. Back presses and
 * restarts go to the fragment first when it exists.
 */
package com.ixvera.bimodule.resourceselector.resource;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vi.baseui.utils.ToastHelper;
import com.ixvera.bimodule.resourceselector.R;
import com.ixvera.framework.util.PermissionCallback;
import com.ixvera.framework.util.RequestPermissionHelper;

public class ResourceSelectorActivity extends FragmentActivity {
    private ResourceConfig config;
    private ResourceSelectorFragment selectorFragment;
    private RequestPermissionHelper permissionHelper = null;
    /**
     * The caller's request code, handed on to the fragment; not the same as the requestCode
     * parameters of the result callbacks below.
     */
    private int requestCode = 0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.brs_activity_selector);
        config = (ResourceConfig) getIntent().getSerializableExtra("config");
        // A missing config closes the page at once with an error toast and no result.
        if (config == null) {
            ToastHelper.showTimedToast(R.string.rs_select_param_error, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Defaults to 0 when the extra is absent.
        requestCode = getIntent().getIntExtra("request_code", 0);
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The helper is kept in a field because onActivityResult and onRequestPermissionsResult
     * forward to it.
     */
    private void requestPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new RequestPermissionHelper(this);
        }
        permissionHelper.requestPermissions(new PermissionCallback() {

                                                @Override
                                                public void noPermission() {
                                                    ToastHelper.showToastResource(R.string.no_permission_to_access_external_storage);
                                                    // Without storage access the page closes without
                                                    // setting a result.
                                                    finish();
                                                }

                                                @Override
                                                public void hasPermission() {
                                                    showFragment();
                                                }
                                            }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        );
    }

    /**
     * The null check stops a second permission callback from adding another fragment.
     * commitAllowingStateLoss lets the commit go through even if state has already been saved when
     * the callback arrives.
     */
    private void showFragment() {
        if (selectorFragment == null) {
            selectorFragment = ResourceSelectorFragment.newInstance(config, requestCode);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, selectorFragment).commitAllowingStateLoss();
        }

    }

    /**
     * Package-private; ResourceConfig.Builder calls both start methods. The request code goes into
     * the extra and to startActivityForResult.
     */
    static void startFromActivity(Activity activity, ResourceConfig selectOption, int requestCode) {
        Intent intent = new Intent(activity, ResourceSelectorActivity.class);
        intent.putExtra("config", selectOption);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    static void startFromFragment(Fragment fragment, ResourceConfig selectOption, int requestCode) {
        // A fragment with no context opens nothing.
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("config", selectOption);
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An online pick is passed on as RESULT_OK whatever code the picker returned. A null
        // Intent is ignored and the page stays.
        if (requestCode == IOnlineImageService.REQUEST_CODE_PICK_ONLINE_IMAGE) {
            if (data == null) {
                return;
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        } else if (requestCode == 100) {
            selectorFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Runs whichever branch ran above, including after finish(), so every result also reaches
        // the permission helper.
        if (permissionHelper != null) {
            permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returns true when it handled the press. Otherwise, or
        // before the fragment exists, the activity closes as usual.
        if (selectorFragment == null || !selectorFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Passes the restart on to the fragment; nothing happens before the fragment exists.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (selectorFragment != null) {
            selectorFragment.onRestart();
        }
    }
}
