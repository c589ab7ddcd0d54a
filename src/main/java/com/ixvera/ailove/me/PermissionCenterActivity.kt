/*
 * Shows a list of permission rows, and tapping any of them opens the app's system settings page
 * through PermissionHelper2; the phone-status row is hidden once the layout is set.
 */
package com.ixvera.ailove.me

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.ixvera.ailove.BaseActivity
import com.ixvera.ailove.R
import com.ixvera.ailove.permission.PermissionHelper2

class PermissionCenterActivity : BaseActivity(), View.OnClickListener {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PermissionCenterActivity::class.java))
        }
    }

    override fun initListeners() {
        findViewById<LinearLayout>(R.id.album_per).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.local_store_per).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.camera_per).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.phone_status_per).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.other_per).setOnClickListener(this)

    }

    override fun initLayout(): Boolean {
        setContentView(R.layout.permission_center_activity)
        setTitle(R.string.str_permission_center)
        // The phone-status row stays in the layout but is hidden, so it takes no space and cannot
        // be tapped.
        findViewById<LinearLayout>(R.id.phone_status_per).setVisibility(View.GONE)
        return true
    }

    override fun getPageId(): Int {
        return 4
    }

    /**
     * The clicked view is ignored, so every registered row leads to the same settings screen.
     */
    override fun onClick(v: View?) {
        PermissionHelper2.openAppSettings(this)
    }
}
