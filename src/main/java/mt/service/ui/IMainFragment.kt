/*
 * Lets a main-screen fragment take over the back key: one method decides whether to, the other
 * runs the handling.
 */
package mt.service.ui

interface IMainFragment {
    /**
     * 当前是否需要拦截返回键
     */
    fun validBackPressed() : Boolean

    /**
     * 如果需要拦截返回键，真正调用返回键前的操作，例如：埋点等
     */
    fun onBackPressed()
}
