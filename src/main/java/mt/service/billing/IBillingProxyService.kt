/*
 * Extends IBillingService with active days, a first-guide check, and whether billing is Google
 * Play.
 */
package mt.service.billing

import android.content.Context
import androidx.annotation.Keep

@Keep
interface IBillingProxyService :  IBillingService{

    /**
     * 获取当前天数
     */
    fun getActiveDays() : Int

    /**
     * 是否首次进入
     */
    fun firstShowGuide(context: Context) : Boolean

    /**
     * 计费类型
     */
    fun isGooglePlayBilling() : Boolean
}
