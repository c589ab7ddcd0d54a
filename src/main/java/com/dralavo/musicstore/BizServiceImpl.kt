/*
 * Answers the music store library's business callbacks by forwarding to app helpers:
 * FeedbackHelper and UrlActionRouter handle navigation, and UserModel supplies the login state.
 */
package com.dralavo.musicstore

import android.app.Activity
import com.bi.musicstore.music.IBizService
import com.bi.musicstore.music.MusicItem
import com.ixvera.ailove.model.UserModel
import com.ixvera.ailove.utils.FeedbackHelper
import com.ixvera.ailove.utils.UrlActionRouter

class BizServiceImpl : IBizService {
    /**
     * Only the activity reaches the feedback screen; the MusicItem the library passes is not
     * forwarded.
     */
    override fun gotoFeedbackActivity(activity: Activity, item: MusicItem) {
        FeedbackHelper.openFeedback(activity)
    }

    override fun gotoLoginPage(activity: Activity) {
        UrlActionRouter.gotoLogin(activity)
    }

    override fun isLogin(): Boolean {
        return UserModel.isLogined()
    }
}
