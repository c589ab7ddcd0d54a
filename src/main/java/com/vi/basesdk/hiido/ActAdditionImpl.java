/*
 * Listener for the statistics SDK that always names the MBSDK_DO action and adds no extra fields,
 * since its map is null.
 */
package com.vi.basesdk.hiido;

import com.belvoza.hiidostatis.defs.listener.ActAdditionListener;
import com.belvoza.hiidostatis.defs.obj.Act;

import java.util.Map;

class ActAdditionImpl implements ActAdditionListener{

    /**
     * 确定当前行为
     *
     * @return 当前行为
     */
    @Override
    public Act getAct() {
        return Act.MBSDK_DO;
    }

    /**
     * 获取附加信息
     *
     * @return 无附加信息，返回null
     */
    @Override
    public Map<String, String> getAdditionMap() {
        return null;
    }
}
