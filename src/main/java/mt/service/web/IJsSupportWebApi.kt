/*
 * Declares what a web page host offers to script-callable APIs: the hosting activity, load timing,
 * title bar and back-button control, navigation, file saving, payment and progress dialogs.
 * Methods that take a data string and an IJSCallback receive the raw script payload and reply
 * through the callback.
 */
package mt.service.web

import android.app.Activity
import mt.service.web.IJsApiModule.IJSCallback

/**
 * 为提供给js调用的java API，提供对应场景进行处理的接口。
 */
interface IJsSupportWebApi {
    /**
     * 获取关联的网页所在的Activity。
     */
    val activity: Activity

    /**
     * Turns pull-to-refresh on the page on or off.
     */
    fun enablePullRefresh(enable: Boolean)

    /**
     * Receives a load start time and pairs with finishWebLoad, which receives the end time.
     */
    fun startWebLoad(time: Long)

    fun finishWebLoad(time: Long)

    /**
     * The data string is passed through unparsed; results go to the callback.
     */
    fun setNavigationBar(data: String, callback: IJSCallback)

    /**
     * Sets only the title text, unlike setNavigationBar, which takes a data payload.
     */
    fun setNavigationBarTitle(title: String)

    fun setNavigationBarAppearance(data: String, callback: IJSCallback)

    fun setNavigationRightButton(data: String, callback: IJSCallback)

    /**
     * 隐藏标题栏
     */
    fun hideNavigationBar()

    /**
     * 设置标题栏
     */
    fun setTitleWithBackground(data: String, callback: IJSCallback)

    /**
     * 隐藏标题栏中的返回按钮
     */
    fun hideBackBtn()

    /**
     * 显示标题栏中的返回按钮
     */
    fun showBackBtn()

    /**
     * 显示带有"..."的标题栏
     */
    fun showNobleRightButtonMore()

    /**
     * 隐藏带有"..."的标题栏
     */
    fun hideNobleRightButtonMore()

    /**
     * 执行导航栏返回操作，若有上一个页面，则返回上一个页面，否则关闭当前页面
     */
    fun doNavigationBack()

    /**
     * 导航到特定页面
     */
    fun navigationTo(url: String)

    /**
     * 保存文件到本地，可能会弹出对话框
     */
    fun saveFileToLocal(url: String)

    /**
     * 调起短代支付对话框
     */
    fun onShortCutPayDialog(data: String, callback: IJSCallback)

    /**
     * 注册回调接口。
     */
    fun registerCallBack(callback: IJSCallback)

    /**
     * show回调接口
     */
    fun showProgressDialog(msg: String, bool: Boolean, containInvite: Int)

    /**
     * hide 回调接口
     */
    fun hideProgressDialog()
}
