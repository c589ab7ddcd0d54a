/*
 * Opens the member center page automatically on the main thread shortly after being scheduled,
 * unless remote config disables it or the user is special.
 */
package com.ixvera.ailove.utils

import android.app.Activity

import com.ixtebex.lang.utils.TaskExecutor
import com.ixvera.ailove.biz.member.BiMemberCenterActivity
import com.ixvera.ailove.model.UserModel

object MemberCenterLauncher {
    private var launched = false

    private fun launchMemberCenterIfNeeded(enabled: Boolean, activity: Activity) {
        // A disabled flag or a special user returns early, and then the page is not opened.
        if (!enabled || UserModel.isSpecialUser()) {
            return
        }
        launched = true
        BiMemberCenterActivity.launchWithJumpFrom(activity, "launch")
    }

    fun scheduleMemberCenterLaunch(activity: Activity) {
        // 远程配置中控制是否启动后自动弹出会员页
        val shouldLaunch = RemoteConfigCenter.isJumpMemberEnabled()
        TaskExecutor.getMainHandler().postDelayed({
            launchMemberCenterIfNeeded(shouldLaunch, activity)
        }, 200L)
    }
}
