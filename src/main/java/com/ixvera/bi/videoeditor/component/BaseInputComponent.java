/*
 * Base for one input field of a video editor form, generic over the Serializable value stored as
 * the bean's selected data. The constructor gives each instance two consecutive request codes,
 * then has the subclass inflate its views and wire its listeners; setInputBean later hands the
 * bean to bindInput. Attaching a fragment registers the component as a lifecycle observer, so
 * resumes reach the onResume hook. requestHandle and requestHandleAsync notify the
 * OnHandleListener and run the InputHandleStep, and they need both a handler and a listener set.
 */
package com.ixvera.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.mediapicker.IMediaPicker;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;
import com.ixvera.bi.videoeditor.widget.VeCommonLoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类名：BaseInputComponent
 *
 * 描述：
 *      输入栏控件基类
 */
public abstract class BaseInputComponent<T extends Serializable> implements LifecycleObserver {

    /**
     * 请求码的自增计数器
     */
    private static short sharedIdCounter = 0x1F5;

    /**
     * 此构件的序号
     */
    private final int index;

    /**
     * 此构件要处理的input bean参数
     */
    private InputBean inputBean;

    /**
     * 标记
     */
    private String tag;

    /**
     * 支持附加一些其他参数
     */
    private Map<String, Object> extras;

    /**
     * 当前处理的 input key 及其对应的值
     */
    public String key, value;

    /**
     * Created lazily by showLoading and then kept for reuse.
     */
    private VeCommonLoadingDialog loadingDialog;

    private Fragment fragment;
    /**
     * Request codes drawn from the shared counter in the constructor; subclasses match activity
     * results against them.
     */
    private short firstId, secondId;
    private OnHandleListener onHandleListener;
    private Context appContext;
    private IMediaPicker mediaPicker;
    private InputHandleStep handler;

    @CallSuper
    public void attachFragment(@NonNull Fragment fragment) {
        this.fragment = fragment;
        // This registration is what routes the fragment's ON_RESUME to onLifecycleResume.
        fragment.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Keep
    public void onLifecycleResume() {
        onResume();
    }

    /**
     * Each instance takes two consecutive codes from the static counter: the first instance gets
     * 501 and 502 (0x1F5 and 0x1F6), the next gets 503 and 504. Once the counter reaches 31767,
     * where adding 1000 would reach Short.MAX_VALUE, it restarts at 501. inflateView and
     * setupListeners run inside this super constructor, before subclass field initializers run, so
     * subclass view fields must have no initializers or they would be reset after inflation.
     */
    BaseInputComponent(@NonNull Context context, @NonNull ViewGroup parentLayout, int index) {
        this.appContext = context.getApplicationContext();
        this.index = index;
        if (sharedIdCounter + 1000 >= Short.MAX_VALUE) {
            sharedIdCounter = 0x1F5;
        }
        this.firstId = sharedIdCounter++;
        this.secondId = sharedIdCounter++;
        // Views must exist before setupListeners attaches handlers to them.
        inflateView(VideoEditorServices.getInstance().getContextInflater(context), parentLayout);
        setupListeners(appContext);
    }

    /**
     *  绑定bean参数
     */
    public void setInputBean(@NonNull InputBean inputBean) {
        this.inputBean = inputBean;
        // Subclasses fill their views from the bean in bindInput each time a bean is set.
        bindInput(inputBean);
    }

    public void setTag(@NonNull String tag) {
        this.tag = tag;
    }

    public void setKeyAndValue(@NonNull String key, @NonNull String value) {
        this.key = key;
        this.value = value;
    }

    public void setOnHandleListener(@NonNull OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    public void setExtras(@NonNull Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public final Context getAppContext() {
        return appContext;
    }

    public void setMediaPicker(@NonNull IMediaPicker mediaPicker) {
        this.mediaPicker = mediaPicker;
    }

    public IMediaPicker getMediaPicker() {
        return mediaPicker;
    }

    /**
     * 验证是否有效的输入
     */
    public abstract boolean validate(boolean showInvalidTips);

    public short getFirstId() {
        return firstId;
    }

    //========================================= methods for child class  ====================================

    public void setHandler(@NonNull InputHandleStep handler) {
        this.handler = handler;
    }

    /** 处理流程启动 **/
    public void requestHandle() {

        // With no handler nothing runs; with no listener, onPreHandle is skipped and execute is
        // not called either.
        if (handler != null) {
            if (onHandleListener != null) {
                onHandleListener.onPreHandle();
            }
            // False marks the plain request; requestHandleAsync sets it to true before the same
            // execute call.
            handler.forwardFlag = false;
            if (onHandleListener != null) {
                handler.execute(this, onHandleListener);
            }
        }
    }

    protected void setSelectData(T data){
        // Ignored until setInputBean has been called.
        if (null != inputBean) {
            inputBean.selectData = data;
        }
    }

    public InputBean getInputBean() {
        return inputBean;
    }

    public String getTag() {
        return tag;
    }

    public void requestHandleAsync() {

        if (handler != null) {
            if (onHandleListener != null) {
                onHandleListener.onPreHandle();
            }
            handler.forwardFlag = true;
            if (onHandleListener != null) {
                handler.execute(this, onHandleListener);
            }
        }
    }

    void hideLoadingDialog() {
        // Nothing is hidden when the fragment is detached, its activity is finishing or the dialog
        // is not showing.
        Activity activity = getFragment() == null ? null : getFragment().getActivity();
        if (activity != null && !activity.isFinishing() ) {
            if (loadingDialog != null && loadingDialog.getShowsDialog()) {
                loadingDialog.hide();
            }
        }
    }

    void showLoading(String msg, DialogInterface.OnCancelListener listener) {
        FragmentActivity activity = getFragment() == null ? null : getFragment().getActivity();
        // The dialog is built only once, with the first message. Later calls reuse it with that
        // message, but with their own cancel listener. Nothing is created while the activity is
        // missing or finishing.
        if (loadingDialog == null) {
            if (activity != null && !activity.isFinishing() ) {
                loadingDialog = new VeCommonLoadingDialog();
                loadingDialog.setMessage(msg);
            } else {
                return;
            }
        }
        loadingDialog.setOnCancelListener(listener);
        if (activity != null) {
            // This check covers the reuse path, where the dialog already exists but the fragment
            // may have lost its activity.
            loadingDialog.show3(activity, "loading progress");
        }
    }

    public short getSecondId() {
        return secondId;
    }

    /**
     * 返回每个输入项是否需要人脸检测
     */
    List<Boolean> buildFaceDetectFlags() {
        List<Boolean> ret = new ArrayList<>();
        // Gives one flag per multiPath entry, so three entries give three flags in order, or a
        // single flag from the bean itself when multiPath is null or empty. setInputBean must have
        // been called first.
        if (getInputBean().multiPath != null && getInputBean().multiPath.size() > 0) {
            for (InputMultiBean imb : getInputBean().multiPath) {
                ret.add(imb.isNeedFaceDetection());
            }
            return ret;
        } else {
            ret.add(getInputBean().isNeedFaceDetection());
            return ret;
        }

    }

    //========================================= methods for cover  ====================================

    protected void onResume() {

    }
    /**
     * 绑定数据
     */
    abstract void bindInput(@NonNull InputBean inputBean);

    /**
     * 监听器绑定
     */
    abstract void setupListeners(@NonNull Context context);

    /**
     * 界面初始化
     */
    abstract void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentLayout);

    /**
     * 界面回调及中转
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False means the result was not consumed; subclasses return true for the request codes
        // they own.
        return false;
    }

    /**
     * 是否拦截触摸 {@link android.view.View}事件
     */
    public boolean interceptTouch(MotionEvent motionEvent) {
        // By default touches pass through.
        return false;
    }

    /**
     * 恢复初始状态
     */
    public void reset() {

    }

    /**
     * 此构件内视图的根视图
     */
    public abstract View getRootView();
}
