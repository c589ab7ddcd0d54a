/*
 * Contract for a remote config service: init with a context and optional config name, then poll or
 * observe completion.
 */
package mt.service.appconfig

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface IAppConfigService {

    /**
     * 初始化
     */
    fun init(context: Context, configName: String?)

    /**
     * 是否初始化完成
     */
    fun isInitFinish(): Boolean

    /**
     * 监听远端配置下载
     */
    fun isInitLiveData(): LiveData<Boolean>
}
