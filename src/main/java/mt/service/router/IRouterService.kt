/*
 * Declares the routing service: initialisation, a check whether a URL belongs to the router, and
 * navigation by URI, string or context plus URL. It also holds two constant tables, Keys for
 * parameter names and PagePath for route paths.
 */
package mt.service.router

import android.content.Context
import androidx.annotation.Keep
import java.net.URI

@Keep
interface IRouterService {
    fun init(context: Context)
    fun isRouterScheme(context: Context, url: String): Boolean
    /**
     * One overload takes a java.net.URI, the other a nullable string.
     */
    fun jump(uri: URI)
    fun jump(uri: String?)
    fun navigation(context: Context, url: String)

    /**
     * Each constant name starts with the type of its value (INT_, STRING_, LONG_, PARCELABLE_).
     * The string values themselves are the parameter keys.
     */
    @Keep
    interface Keys {
        /**
         * 路由参数跳转位置
         */
        companion object {
            /**
             * 路由返回码
             */
            const val INT_POSITION = "position"

            /**
             * 路由来源
             */
            const val INT_FROM = "from"

            /**
             * 网页链接地址
             */
            const val STRING_URL = "url"

            /**
             * 页面标题
             */
            const val STRING_TITLE = "title"

            /**
             * 视频地址
             */
            const val STRING_VIDEOURL = "videourl"

            /**
             * 跳转类别
             */
            const val STRING_TYPE = "type"

            /**
             * 地址id
             */
            const val STRING_BID = "bid"

            /**
             * 素材id
             */
            const val STRING_BIID = "bi_id"

            /**
             * 文字提示
             */
            const val STRING_TIPS = "tips"

            /**
             * tab类型
             */
            const val STRING_TAB_TYPE = "tabtype"

            /**
             * push第三方id
             */
            const val LONG_PUSHID = "pushId"

            /**
             *  跳转携带的扩展对象
             */
            const val PARCELABLE_EXTEND = "parcelableExtend"
        }
    }

    /**
     * Each path starts with a group segment, so for example both web pages share "/web". Several
     * pages share the "/templatelist", "/billing" and "/app" groups.
     */
    @Keep
    interface PagePath {
        /**
         * 路由path值
         */
        companion object {
            /**
             * 内置Web页
             */
            const val WebviewPath = "/web/interweb"
            /**
             *外部Web页
             */
            const val ExWebviewPath = "/web/exweb"
            /**
             * 主界面
             */
            const val MainActivity = "/main/mainActivity"

            /**
             * 素材编辑页面，各素材通用
             */
            const val MaterialEditPath = "/templatelist/domake"

            /**
             * 素材列表页面,各素材通用
             */
            const val MaterialListPath = "/app/clist"

            /**
             * Tab page path in the same "/templatelist" group as the material edit page.
             */
            const val MaterialTab = "/templatelist/tab"

            //填充页面
            const val ThemeTemplate="/themetemplate/template"

            //拼图页面
            const val PuzzlePreviewActivity="/puzzle/puzzlePreviewActivity"

            /**
             * 分享页面
             */
            const val SharePath = "/share/sharepath"
            //订阅页面
            const val Subscription="/billing/subcription"
            //引导页面
            const val SubscriotionGuide="/billing/subcriptionGuide"
             //设置页面
            const val SettingPath="/app/settingpath"
        }
    }
}
