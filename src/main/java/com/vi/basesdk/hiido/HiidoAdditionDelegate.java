/*
 * Supplies the analytics SDK with extra common parameters for every reported event by returning
 * the current A/B test result map, whatever event is passed in.
 */
package com.vi.basesdk.hiido;

import com.belvoza.hiidostatis.defs.listener.HiidoSdkAdditionDelegate;
import com.belvoza.hiidostatis.defs.obj.Act;

import java.util.Map;

class HiidoAdditionDelegate implements HiidoSdkAdditionDelegate {

    /**
     * @param act 上报事件
     * @return 自定义公共参数（当前AB实验参数）
     */
    @Override
    public Map<String, String> getAdditionParams(Act act) {
       return  HiidoStatisticABtest.getInstance().getResult();       // 获取最新的自定义公共参数
    }
}
