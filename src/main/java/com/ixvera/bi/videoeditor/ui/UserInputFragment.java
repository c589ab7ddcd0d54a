/*
 * Builds a vertical list of input widgets from input beans and coordinates their background
 * processing with a loading dialog, progress text, a retry dialog and a change callback. The host
 * sets the beans, resource path, parse params, preset data and material info, then calls
 * initComponents once the view exists; the factory turns each bean into a component wired to the
 * shared handleListener. That listener checks isAdded and posts its UI work to the main handler.
 * When an effect component finishes real work, the listener starts the other components before the
 * host is notified of the change. Touch, activity-result, validation and teardown calls are passed
 * to the components in list order.
 */
package com.ixvera.bi.videoeditor.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.VideoEditException;
import com.ixvera.bi.videoeditor.bean.PresetInputData;
import com.ixvera.bi.videoeditor.component.BaseInputComponent;
import com.ixvera.bi.videoeditor.component.InputEffectComponent;
import com.ixvera.bi.videoeditor.component.InputHandleStep;
import com.ixvera.bi.videoeditor.component.InputMultiImageComponent;
import com.ixvera.bi.videoeditor.component.InputMultiVideoComponent;
import com.ixvera.bi.videoeditor.component.OnHandleListener;
import com.ixvera.bi.videoeditor.interfaces.VideoEditorServices;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.pojo.InputMultiBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import inputs.InputComponentFactory;
import logging.Logger;

public class UserInputFragment extends VEBaseFragment {

    /**
     * Holds the components in the order the factory returned them; initComponents pairs them by
     * index with inputBeanList when the two sizes match.
     */
    private final List<BaseInputComponent<?>> components = new ArrayList<>();

    private Context appContext;
    private LinearLayout container;
    private List<InputBean> inputBeanList;
    private String inputResourcePath;
    private Map<String, Object> parseParams;
    private PresetInputData presetInputData;

    private AlertDialog alertDialog;
    private OnUIChangedListener mUiChangedListener;

    private String materialId;
    private String materialName;

    /**
     * Every component shares this one listener; it drives the loading dialog during processing and
     * decides when the host hears about a change.
     */
    private OnHandleListener handleListener = new OnHandleListener() {

        // Set by the loading dialog's cancel callback and cleared again at the start of each run,
        // so a cancel only affects the run in progress.
        boolean isCanceled = false;

        @Override
        public boolean isCanceled() {
            // Components see a cancel when the user cancels the loading dialog or once the
            // fragment is detached.
            return isDetached() || isCanceled;
        }

        @Override
        public void onCancel() {
            Logger.info("UserInputFragment", "OnHandleListener onCancel()");
        }

        @Override
        public void onProgress(final int progress) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        // Clamps the value to 0..100 before display, e.g. 130 shows as 100% and -4
                        // shows as 0%.
                        refreshProgress(Math.max(0, Math.min(progress, 100)));
                    }
                }
            });
        }

        @Override
        public void onPreHandle() {
            isCanceled = false;
            Logger.info("UserInputFragment","onPreHandle");
            // The flag is reset even when the fragment is not added, but no pre-change callback or
            // loading dialog follows in that case.
            if (!isAdded()) {
                return;
            }

            if (mUiChangedListener != null) {
                mUiChangedListener.preChanged();
            }

            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Cancelling the dialog only raises the flag; running components must poll
                    // isCanceled() to notice it.
                    showLoading(R.string.video_editor_progress_wait, dialog -> isCanceled = true);
                }
            });
        }

        @Override
        public void onSuccess(final BaseInputComponent<?> component, InputHandleStep<?> inputHandleStep, final boolean isNoHandle) {
            Logger.info("UserInputFragment",component + " Handle Success!");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    // An effect component that did real work starts a second phase in which every
                    // other component is reprocessed asynchronously; their own success callbacks
                    // then close the dialog and notify the host.
                    if (component instanceof InputEffectComponent && !isNoHandle) {
                        for (BaseInputComponent one :
                                components) {
                            if (!(one instanceof InputEffectComponent)) {
                                one.requestHandleAsync();
                            }
                        }
                    } else {
                        // Every non-effect success, and an effect success with nothing to handle,
                        // ends the run by closing the loading dialog before the host is notified.
                        dismissAll();
                        if (isNoHandle) {
                            // report the selected video of the first effect component, if any
                            for (BaseInputComponent one :
                                    components) {
                                if (one instanceof InputEffectComponent) {
                                    InputEffectComponent effectComponent = (InputEffectComponent) one;
                                    InputBean.Dropdown item = effectComponent.getSelectedItem();
                                    notifyChanged(item != null ? item.videoPath : null);
                                    break;
                                }
                            }
                        } else {
                            notifyChanged(null);
                        }
                    }
                }
            });
        }

        void notifyChanged(String path) {
            if (mUiChangedListener != null) {
                mUiChangedListener.onChanged(path);
            }
        }

        @Override
        public void onError(final BaseInputComponent<?> component, final VideoEditException e) {
            Logger.log("UserInputFragment", component + "Handle Failed!");
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    // The failure is sent to statistics and reporting, with the material name set
                    // by setMaterialInfo, before the dialogs change.
                    VideoEditorServices.getInstance().getStatistics().onEvent("MaterialLocalVideoInputComponentFail",e.toString());
                    VideoEditorServices.getInstance().getReport().onReportEvent("素材本地化视频制作UI输入器操作",materialName,e.toString());
                    dismissAll();
                    // Retry re-runs only the component that failed; the negative button has no
                    // listener and just closes the dialog.
                    showRetryDialog(e.getUiTips(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            component.requestHandleAsync();
                        }
                    });
                }
            });
        }
    };

    /**
     * Host callback for pre-change and change events; it may be null, in which case those events
     * are dropped.
     */
    public void setOnUIChangedListener(OnUIChangedListener listener) {
        mUiChangedListener = listener;

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Keeps the application context for the factory and the density lookup in initComponents,
        // so onAttach must run before initComponents.
        appContext = context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the inflater from the services for this fragment instead of the one passed in; the
        // layout root must be a LinearLayout because onViewCreated casts it.
        LayoutInflater inf = VideoEditorServices.getInstance().getFragmentInflater(this);
        return inf.inflate(R.layout.video_editor_user_input_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        container = (LinearLayout) view;
    }

    /**
     * Only the bean list and the resource path are required; parse params, preset data and
     * material info may still be null when components are built.
     */
    private void checkRequiredParams() throws VideoEditException {
        if (inputBeanList == null) {
            throw new VideoEditException(getString(R.string.video_editor_input_params_null)+ "(1)", "inputBeanList is null, You should set it before init().");
        }

        if (inputResourcePath == null) {
            throw new VideoEditException(getString(R.string.video_editor_input_params_null)+ "(3)", "inputResourcePath is null, You should set it before init().");
        }
    }

    /**
     * Must be called after onViewCreated, which sets container, and after the required setters; a
     * repeat call replaces the old components and their views.
     */
    public void initComponents() throws VideoEditException {
        checkRequiredParams();
        InputComponentFactory factory = new InputComponentFactory(this, appContext);
        components.clear();
        components.addAll(factory.createComponents(inputBeanList, container, inputResourcePath, handleListener, parseParams, presetInputData));
        // Each component gets a 10dp top margin, e.g. density 2.75 gives (int) 27.5 = 27 px.
        final float density = appContext.getResources().getDisplayMetrics().density;
        container.removeAllViews();
        for (BaseInputComponent<?> component : components) {
            component.setKeyAndValue(materialId, materialName);
            View componentView = component.getRootView();
            // The component's root view must already carry margin layout params; those params are
            // reused and only their top margin is overwritten.
            LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) componentView.getLayoutParams();
            params.topMargin = (int) (density * 10);
            container.addView(componentView, params);
        }
        // Components that already have selected data are processed at once; the index pairing is
        // only attempted when the factory produced one component per bean.
        if (inputBeanList.size()==components.size()){
            for (int i=0;i<components.size();i++){
                InputBean inputBean = inputBeanList.get(i);
                if (!TextUtils.isEmpty(inputBean.selectDataJson)) {
                    components.get(i).requestHandle();
                }
                else if (inputBean.getMultiPath() != null && inputBean.getMultiPath().size() > 0) {
                    for (InputMultiBean multiBean: inputBean.getMultiPath()) {
                        if (!TextUtils.isEmpty(multiBean.selectDataJson)) {
                            components.get(i).requestHandle();
                            break;
                        }
                    }
                }
            }
        }
    }

    public void setParams(@NonNull Map<String, Object> params) {
        parseParams = params;
    }

    public void setInputBeanList(@NonNull List<InputBean> inputBeanList) {
        this.inputBeanList = inputBeanList;
    }

    public void setInputResourcePath(String inputResourcePath) {
        this.inputResourcePath = inputResourcePath;
    }

    public void setMaterialInfo(@NonNull String materialId,@NonNull String materialName){
        Logger.infoFormat("UserInputFragment","setMaterialInfo materialId:%s, materialName:%s",materialId,materialName);
        this.materialId = materialId;
        this.materialName = materialName;
    }

    /**
     * Returns true at the first component that intercepts, so later components never see the
     * event.
     */
    public boolean checkTouchEvent(MotionEvent event) {

        for (BaseInputComponent<?> component : components) {
            if (component.interceptTouch(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first invalid component, so later components are not validated.
     */
    public boolean validateAll(boolean isShowTips) {
        for (BaseInputComponent<?> component : components) {
            if (!component.validate(isShowTips)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first component that claims the result consumes it and the rest are skipped.
        for (BaseInputComponent<?> component : components) {
            if (component.handleActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BaseInputComponent<?> component : components) {
            // Components are reset when the fragment itself is destroyed, not when only its view
            // is destroyed.
            component.reset();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any retry dialog still showing so it does not outlive the view.
        dismissDialog();
    }

    private void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Closes an earlier retry dialog first, so at most one is tracked; nothing is shown without an
     * activity, and builder errors are only printed.
     */
    public void showRetryDialog(String msg, DialogInterface.OnClickListener listener) {
        try {
            dismissDialog();
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(msg);
                builder.setNegativeButton(R.string.video_editor_cancel, null);
                builder.setPositiveButton(R.string.video_editor_retry, listener);
                alertDialog = builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPresetInputData(PresetInputData presetInputData) {
        this.presetInputData = presetInputData;
    }

    /**
     * Sums image counts over the multi-image components only, e.g. two components holding 3 and 2
     * images give 5.
     */
    public int countImages() {
        int count = 0;
        for (BaseInputComponent<?> component : components) {
            if (component instanceof InputMultiImageComponent) {
                InputMultiImageComponent componentImage = (InputMultiImageComponent) component;
                count += componentImage.getImageList().size();
            }
        }
        return count;
    }

    /**
     * Works like countImages but sums getResources2() over the multi-video components.
     */
    public int countVideos() {
        int count = 0;
        for (BaseInputComponent<?> component : components) {
            if (component instanceof InputMultiVideoComponent) {
                InputMultiVideoComponent componentVideo = (InputMultiVideoComponent) component;
                count += componentVideo.getResources2().size();
            }
        }
        return count;
    }

}
