/*
 * Billing contract. Call init with a context first, then read purchase and readiness state either
 * directly or through LiveData, and query purchases asynchronously. Opening the subscription page
 * or starting a purchase takes a BillingIntent and returns a Boolean the caller can check. Pending
 * purchases are surfaced through a dialog keyed by sku and through a LiveData of String.
 */
package mt.service.billing

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import mt.database.entity.AugmentedSkuDetails

/**
 * 计费相连服务
 */
@Keep
interface IBillingService {

    /**
     * init
     */
    fun init(context: Context)

    /**
     * 是否订阅
     */
    fun isPurchased(): Boolean

    /**
     * LiveData form of isPurchased, for observers.
     */
    fun getIsPurchasedLiveData(): LiveData<Boolean>

    /**
     * 订阅信息liveData
     */
    fun getAugmentedSkuDetailsLiveData(): LiveData<List<AugmentedSkuDetails>>

    /**
     * Poll form of getIsReadyLiveData.
     */
    fun isReady(): Boolean

    fun isBillingSupport(): Boolean

    fun getIsReadyLiveData(): LiveData<Boolean>

    /**
     * 异步查询购买记录
     */
    fun queryPurchasesAsync()

    /**
     * 去订阅页
     */
    fun gotoSubActivity(context: Context, billingIntent: BillingIntent): Boolean

    /**
     * 去订阅页
     */
    fun justGotoSubActivity(activity: Activity, billingIntent: BillingIntent): Boolean

    /**
     * 请求购买
     */
    fun makePurchase(activity: FragmentActivity, billingIntent: BillingIntent): Boolean

    /**
     * 弹pending窗口
     */
    fun showPendingDialog(activity: FragmentActivity, pendingSku: String)

    /**
     * 订阅条款
     */
    fun getSubscriptionPolicy(context: Context): String

    fun canPay(): Boolean

    /**
     * Observable String stream alongside showPendingDialog.
     */
    fun pendingOrderLiveData(): LiveData<String>

}
