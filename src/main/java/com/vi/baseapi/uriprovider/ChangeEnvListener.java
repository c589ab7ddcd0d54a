/*
 * Callback contract that receives the newly chosen Env through changeEnvHost.
 */
package com.vi.baseapi.uriprovider;

/**
 * Description : 接口环境切换监听
 */
public interface ChangeEnvListener {
    void changeEnvHost(Env env);
}
