/*
 * Reporting contract for the subscription flow. Paired setters and getters hold context fields
 * such as strategy, bill id, entry, ad entry, dispatch id and the first-enter flag. The remaining
 * methods each report one step, from opening the subscription page through product request,
 * payment click, order creation, confirmation and purchase upload. Getters return nullable
 * Strings, so callers must handle null.
 */
package mt.service.billing

/**
 *  对外上报接口
 */
interface IBillingReport {

    /**
     * 要走的订阅路线
     */
    fun setBlStrategy(blStrategy: String)

    /**
     * Read side of setBlStrategy; may return null.
     */
    fun getBlStrategy(): String?

    fun setBiID(biid: String)
    fun getBiID() : String?
    /**
     * 订阅的入口
     */
    fun getFrom(): String?
    fun setFrom(from: String)

    fun setAdFrom(adFrom: String)
    fun getAdFrom(): String?

    fun setDispatchID(dispatchID: String)
    fun getDispatchID(): String?

    fun setStrategy(strategy: String)

    fun getStrategy(): String?

    fun isFirstEnter(): Boolean

    fun setFirstEnter(firstEnter: Boolean)
    /**
     * 进入订阅页
     */
    fun gotoSubActivity(firstGuid: Boolean,from:String?)

    /**
     * 关闭计费页
     */
    fun clickCloseView()

    /**
     * Reports an item click with its position and entry.
     */
    fun itemClick(postion: Int, from: String?)

    /**
     * 订阅按钮展示
     */
    fun subcriptionShow(showType: Int, from: String?, strategy: String?)

    /**
     * 请求商品
     */
    fun requestProduct()

    /**
     * 请求商品返回结果
     */
    fun requestProductComplate(result: Boolean, mess: String?)

    /**
     * 支付按钮点击
     */
    fun subcriptionClick(from: String?, strategy: String?)

    /**
     * 购买信息更新
     */
    fun onPurchasesUpdated(purchaseToken: String?, responseCode: Int, message: String?)

    /**
     * 停留时间
     */
    fun subStay(time: Int)

    /**
     * Reports an expired purchase by its token.
     */
    fun purchaseExpired(purchaseToken: String?)

    fun pendingDialogShow(adID: String?)


    /**
     * Reports a Boolean result for the given ad id.
     */
    fun spportService(result: Boolean, adID: String?)

    //创建订单上报
    fun createOrder(adID: String?, price: String?, isFirstSub: Boolean, orderJson: String?)

    /**
     * Opens the confirmation step; confirmBillingResult reports how it ended.
     */
    fun confirmBillingStart(adID: String?, from: String?, strategy: String?)

    /**
     * Reports the confirmation outcome with response code, token, order id, order JSON and type.
     */
    fun confirmBillingResult(
        adID: String?, responseCode: Int, purchaseToken: String?,
        orderId: String?, orderJson: String?, type: String?
    )

    //上传购买信息
    fun uplpadPurchaseInfo(adID: String?, responseCode: Int, purchaseToken: String?)

}
