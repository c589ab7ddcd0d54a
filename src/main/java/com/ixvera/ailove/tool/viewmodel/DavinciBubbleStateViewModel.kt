/*
 * Decides whether the Davinci entrance bubble is shown and posts View.VISIBLE or View.GONE to
 * visibility. fetchBubbleState requests the bubble state, and applyBubbleState checks the reply
 * against three preferences that recordClick writes: the last clicked bubble id, a click counter
 * and a "dateKey-weekday" string for the last click. recordClick should follow a successful fetch,
 * since it stores the bubbleId taken from that reply. Requests are tagged with this object's hash
 * code and cancelled in onCleared.
 */
package com.ixvera.ailove.tool.viewmodel

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.vi.network.util.CachePolicy
import com.ixvera.ailove.R
import com.ixvera.ailove.entity.DavinviBubbleStateRsp
import com.ixvera.ailove.net.ProtoResponse
import com.ixvera.ailove.net.RequestFactory
import com.ixvera.ailove.proto.BubbleTipsStateProto
import com.ixvera.ailove.utils.DateUtils
import com.yy.mobile.util.pref.SharedPrefUtils

class DavinciBubbleStateViewModel : ViewModel() {

    /**
     * Id from the latest successful reply; it stays 0 until one arrives.
     */
    private var bubbleId = 0

    val visibility = MutableLiveData<Int>()
    fun fetchBubbleState() {
        RequestFactory.createTagged(this.hashCode(), BubbleTipsStateProto()).execute(
                CachePolicy.ONLY_NET
            ) {
                onBubbleStateResponse(it)
            }
    }

    private fun onBubbleStateResponse(response: ProtoResponse) {
        val rsp = response.getData(
            BubbleTipsStateProto::class.java
        )
        // A failed call, a non-positive code or a missing body hides the bubble.
        if (response.code > 0 && rsp != null) {
            applyBubbleState(rsp)
        } else {
            visibility.postValue(View.GONE)
        }
    }

    private fun applyBubbleState(rsp: DavinviBubbleStateRsp) {
        bubbleId = rsp.id
        if (rsp.show_bubble == 0) {
            visibility.postValue(View.GONE)
            return
        }
        // A bubble whose id was already clicked is not shown again.
        if (SharedPrefUtils.getInt(
                R.string.pre_key_davinci_last_bubble_id,
                0
            ) == bubbleId
        ) {
            visibility.postValue(View.GONE)
            return
        }

        // 按以下逻辑判断当前点击次数还有效不，要清计数还是不清计数
        val click_last_data =
            SharedPrefUtils.getString(R.string.pre_key_davinci_click_last_data, "")
        //lastDataKey存储的是上次点击的数据依据
        var lastDataKey = 0
        //lastDataKeyWeekDay存储的是上次点击的数据依据的是周几。
        var lastDataKeyWeekDay = 0
        // With nothing stored, both keys stay 0, so the weekday checks below treat the last click
        // as early in the week.
        if (click_last_data.isNotEmpty() && click_last_data.split("-").size > 1) {
            lastDataKey = click_last_data.split("-")[0].toInt()
            lastDataKeyWeekDay = click_last_data.split("-")[1].toInt()
        }
        // 如果上次点击的数据在7日前，重置计数。只要15号点击了，22号的点击计数肯定要清除。
        if ((DateUtils.getDateKey().toInt() - lastDataKey) >= 7) {
            visibility.postValue(View.VISIBLE)
            SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, 0)
            return
        }

        //上次点击时的星期数小于5，而当前星期数已不小于5，清0。
        if ((lastDataKeyWeekDay < 5) && (DateUtils.getWeekdayNumber().toInt() >= 5)) {
            // Example: the last click was on weekday 3 and today is weekday 5, so the counter
            // resets and the bubble shows.
            visibility.postValue(View.VISIBLE)
            SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, 0)
            return
        }
        //上次点击时的星期数与当前星期数都不小于5，且距上次点击已有3天，清0。
        if ((lastDataKeyWeekDay >= 5) && (DateUtils.getWeekdayNumber().toInt() >= 5) && (DateUtils.getDateKey().toInt() - lastDataKey >= 3)) {
            visibility.postValue(View.VISIBLE)
            SharedPrefUtils.put(R.string.pre_key_davinci_entrance_click, 0)
            return
        }
        //计数未清0时，点击不足3次才显示
        if (SharedPrefUtils.getInt(R.string.pre_key_davinci_entrance_click, 0) < 3) {
            // When no reset happened, the bubble shows for counter values 0, 1 and 2 and hides
            // from 3 on.
            visibility.postValue(View.VISIBLE)
        } else {
            visibility.postValue(View.GONE)
        }
    }

    fun recordClick() {

        SharedPrefUtils.put(
            R.string.pre_key_davinci_entrance_click,
            SharedPrefUtils.getInt(R.string.pre_key_davinci_entrance_click, 0) + 1
        )
        // Marks the current bubble id as clicked, which hides it on the next check.
        SharedPrefUtils.put(R.string.pre_key_davinci_last_bubble_id, bubbleId)

        //第一个量：是日期一样，保证不超过一周的判断。
        //第二个量：星期几，用于跨星期的判断。
        SharedPrefUtils.put(
            R.string.pre_key_davinci_click_last_data,
            "${DateUtils.getDateKey()}-${DateUtils.getWeekdayNumber()}"
        )
    }

    override fun onCleared() {
        RequestFactory.cancelByTag(this.hashCode())
        super.onCleared()
    }
}
