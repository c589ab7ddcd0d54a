/*
 * Base for protocol callbacks that are tied to an activity or fragment held weakly: onResponse
 * drops the result when that target is gone, then routes a parsed response to onSuccess, a network
 * error to onError, or a cache failure to onCacheMiss. onNetData fires before these for every
 * response that came from the network.
 */
package com.ixvera.ailove.common;

import android.util.Log;

import com.vi.network.util.DataFrom;
import com.ixtebex.lang.wup.ProtoCallback;
import com.ixtebex.lang.wup.WupResponse;
import com.ixtebex.lang.wup.WupTask;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.BaseFragment;

/**
 * Description : 控制层 具体实现 回调方法
 */
public abstract class WupProtoCallback<T extends WupTask<K>, K> implements ProtoCallback {

	private Class<T> responseClass;
	
	/**
	 * Weak, so a pending request does not keep a closed screen in memory.
	 */
	private WeakHolder<?> target;

	public WupProtoCallback(Object target, Class<T> responseClass) {
		this.target = new WeakHolder<>(target);
		this.responseClass = responseClass;
	}

    /**
     * try to check if target destroyed
     *
     * @return true if the target is gone, destroyed or detached, otherwise false
     */
    protected boolean isTargetGone() {

        // A collected target comes back null and falls to the last branch, as does any target that
        // is neither BaseActivity nor BaseFragment.
        Object obj = getTarget();

        if (obj instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) obj;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return true;
            }
        } else if (obj instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) obj;
            if (fragment.getActivity() == null || fragment.getContext() == null) {
                return true;
            }
        } else {
            // target has been gone, return true
            return true;
        }

        return false;
    }

	public abstract void onError(int errorCode, K rsp);

    public void onCacheMiss() {
    }

    public abstract void onSuccess(K data, DataFrom from);

    public abstract void onNetData();

    @Override
    public void onResponse(WupResponse wupResult) {
        if (wupResult == null) {
            LogUtil.d("BiWupProtoCallback", "wupResult is null");
            return;
        }

        if (isTargetGone()) {
            LogUtil.d("BiWupProtoCallback", "target is destroy");
            return;
        }

        // responseClass tells the response which result type to read the code and body as.
        int code = wupResult.getResultCode(responseClass);
        K wupResponse = wupResult.getResult(responseClass);

        DataFrom netData = DataFrom.Net;

        if (wupResult.getDataFrom() == netData) {
            onNetData();
        }

        // Success needs a non-negative code and a parsed body; e.g. code 0 with a null body goes
        // to the failure branches.
        if(code >= 0 && wupResponse != null) {
            onSuccess(wupResponse, wupResult.getDataFrom());
        } else {

            if(wupResult.getDataFrom() == netData) {
                onError(code, wupResponse);
            } else if(wupResult.getDataFrom() == DataFrom.Cache) {
                // Empty by default, so a failed cache read is silent unless a subclass overrides
                // onCacheMiss.
                onCacheMiss();
            } else {
                Log.e("BiWupProtoCallback", "BiWupProtoCallback.onResponse() code=" + code + " rsp=" + wupResponse);
            }
        }
    }

    public Object getTarget() {
		return target.getReference();
	}

}
