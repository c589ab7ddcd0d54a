/*
 * Axis binder whose buildAxisPoint ignores its class argument and returns a new LoginServiceImpl
 * on each call as the ILoginService implementation.
 */
package com.vi.baseapi.service.login;

import com.ixvera.ailove.account.login.LoginServiceImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * @root AxisPoint interface：com.vi.baseapi.service.login.ILoginService
 * @impl Axis class：com.ixvera.ailove.account.login.LoginServiceImpl
 */
public final class ILoginService$$AxisBinder implements AxisProvider<ILoginService> {
    @Override
    public ILoginService buildAxisPoint(Class<ILoginService> rootAxisPointInterface) {
        return new LoginServiceImpl();
    }
}
