/*
 * NavCallback for ARouter navigations that does nothing on arrival. When the target route is not
 * found, it calls the parent onLost, looks up the toast provider by path, and reports the
 * jump-error string through the provider's error method.
 */
package com.vi.basesdk.arouter;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.vi.basesdk.R;
import com.vi.basesdk.arouter.service.NorToastProvider;

class JumpErrorCallback extends NavCallback {
    /**
     * Callback when find the destination.
     *
     * @param postcard meta
     */
    @Override
    public void onArrival(Postcard postcard) {
    }

    /**
     * Callback when lost the destination.
     *
     * @param postcard meta
     */
    @Override
    public void onLost(Postcard postcard) {
        super.onLost(postcard);
        // If this lookup yields null or an object of another type, the instanceof check skips the
        // message.
        Object provider = ARouter.getInstance().build(ARouterKeys.Provider.NorToastProvider).navigation();
        if (provider instanceof NorToastProvider) {
            ((NorToastProvider) provider).error(R.string.str_jump_error);
        }
    }
}
