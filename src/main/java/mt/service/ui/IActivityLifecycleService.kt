/*
 * Declares an app-wide activity tracking service. It is registered on the Application, then
 * reports the activities in the back stack and the background and foreground-launch state. It also
 * decides whether a main screen already exists and opens it with an action and string parameters.
 */
package mt.service.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.Keep
import java.util.ArrayList
import java.util.HashMap

@Keep
interface IActivityLifecycleService {

    fun registerActivityLifecycle(application: Application)

    /**
     * 当前返回栈的所有activity
     */
    fun getActivities(): ArrayList<Activity>

    /**
     *  app是否处于后台
     */
    fun getAppIsBackGround(): Boolean

    /**
     *  app是否前台启动状态
     */
    val appForegroundLaunch: Boolean

    /**
     * 从如果主界面，跳转到其它的activity之后，应用回到前台时，是否存在已有的MainActivity
     *
     */
    fun existOtherMainActivityInTask(activity: Activity): Boolean

    /**
     * 判断当前的栈里，是否已存在有主界面，
     */
    fun gotoMainActivity(context: Context, action: String?, params: HashMap<String, String>)
}
