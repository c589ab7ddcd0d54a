/*
 * Fragment base that forwards permission results to its PermissionHelper2 along with the host
 * activity. Nothing is forwarded while the helper is null or the fragment has no activity.
 */
package com.ixvera.ailove.permission;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.ailove.BaseFragment;

public abstract class PermissionBaseFragment extends BaseFragment {
    PermissionHelper2 permissionHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissionHelper != null) {
            FragmentActivity activity = getActivity();
            // getActivity returns null when the fragment is detached, and in that case the result
            // is dropped.
            if (activity == null) return;
            permissionHelper.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
