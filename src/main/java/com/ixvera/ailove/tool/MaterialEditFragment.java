/*
 * Shows a material's preview image and input form, and turns a submitted form into a generated
 * image. initData reads the MaterialItem from the arguments, loads the preview and builds the
 * form. The form then reports back through onFormCheckSuccess and onPreViewUrlChoose. On
 * submission, the non-image field values go through a sensitive-word check when there are any, and
 * the maps then pass to the base class's onFormCheckSuccess. submitFormData, overridden here,
 * sends the form map as an ImageProto and opens a result page on success, while EventBus events
 * refresh the submit text and price.
 */
package com.ixvera.ailove.tool;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.vi.network.util.CachePolicy;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.vi.basesdk.pojo.SelectChose;
import com.video.yplayer.utils.NetworkUtils2;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.entity.CheckPoliticalRsp;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.CheckPoliticalProto;
import com.ixvera.ailove.proto.ImageProto;
import com.ixvera.ailove.proto.UserMaterialLogReq;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.ReportUseBiNumRequest;
import com.ixvera.ailove.tool.view.MaterialAuthorView;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event2.MaterialChangedEvent;
import event2.MaterialEventMessage;
import event2.SubmitTextEvent;
import event2.UserProfileEvent;

/**
 * 素材编辑fragment，加form表单
 */
public class MaterialEditFragment extends MaterialEditBaseFragment implements MaterialFormLayout.SelectChooseListener, MaterialEditActivity.IFormEditFocusClear {
    /**
     * Read from the fragment arguments in initData. It stays null if the arguments lack it, and in
     * that case submitFormData resets the submit state and returns.
     */
    private MaterialItem materialItem;//data
    /**
     * Starts as the material's preview URL and is replaced by PreviewRunnable when the user picks
     * another preview option. Tapping the preview opens whichever URL is current at that moment.
     */
    private String previewUrl;//preview
    private SimpleDraweeView previewView;//view
    private MaterialFormLayout formLayout;//view
    private MaterialAuthorView authorView;

    /**
     * 检查敏感词是否成功
     */
    private void checkPolitical(String text, HashMap<String, String> formMap, HashMap<String, String> imgIdAndPathMap) {
        // The dialog shown here is dismissed in the callback only when the fragment is still
        // added.
        showDialog();
        CheckPoliticalProto checkPoliticalProto = new CheckPoliticalProto(text);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // A response that arrives after the fragment detaches is dropped before any UI
                // work, because getString needs the fragment to be attached.
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                CheckPoliticalRsp rsp = response.getData(CheckPoliticalProto.class);
                if (rsp != null) {
                    // A negative code means the text failed the check: its message is shown and
                    // submission stops. Zero or above continues to the base submission with the
                    // original, unchanged maps.
                    if (rsp.code < 0) {
                        ToastHelper.showError(rsp.msg);
                    } else {
                        //检查无问题，继续提交素材申请
                        callProceedSubmit(MaterialEditFragment.this, formMap, imgIdAndPathMap);
                    }
                } else if (!NetworkUtils2.isNetworkConnected(getContext())) {
                    ToastHelper.showNetworkError(getString(R.string.net_null));
                } else {//错误响应
                    ToastHelper.showError(String.format(Locale.getDefault(), "未知错误(%d)", response.code));
                    EventReportRequest.reportLog(new LogInfo("图片素材生成", getMaterialItem(MaterialEditFragment.this).bi_name,
                            response.code, String.format(Locale.getDefault(), "未通过敏感词检测(%d),%s", response.code, response.message)));
                    EventBus.getDefault().post(new MaterialEventMessage(MaterialEditFragment.getMaterialItem(MaterialEditFragment.this).bi_id));
                }
            }
        }, CachePolicy.ONLY_NET, checkPoliticalProto);

    }

    private void openResult(GetImageRsp rsp) {
        // A display value of exactly "full" opens the full-screen page with only the URL. Any
        // other value, including null, opens the default result page with the whole response and
        // the material.
        if ("full".equals(rsp.display)) {//全屏结果页
            Intent intent = new Intent(getActivity(), MaterialEditFullResultActivity.class);
            intent.putExtra("url", rsp.url);
            // Requires the host activity to be a MaterialEditActivity; with any other host these
            // casts throw ClassCastException.
            intent.putExtra("from_flag", ((MaterialEditActivity) getActivity()).getFromFlag());
            startActivity(intent);
        } else //默认结果页
        {
            MaterialEditResultActivity.start(getActivity(), 0, ((MaterialEditActivity) getActivity()).getFromFlag(), false,
                    ((MaterialEditActivity) getActivity()).getLoadTimestamp(), rsp, materialItem, ((MaterialEditActivity) getActivity()).isNotCustomMaterial());
        }
    }

    /**
     * 创建带素材参数的fragment
     *
     * @param materialItem 素材item
     */
    public static MaterialEditFragment newInstance(MaterialItem materialItem) {
        Bundle args = new Bundle();
        // Stored under the same key that initData reads, so the item comes back from the arguments
        // Bundle when the fragment is re-created.
        args.putSerializable("arg_material_item", materialItem);
        MaterialEditFragment frag = new MaterialEditFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * 查看图片大图
     */
    private void viewImage(String imgPath) {
        // Only images already in the local cache can be opened. An empty path, or a URL with no
        // cached file, does nothing.
        if (TextUtils.isEmpty(imgPath)) {
            return;
        }
        File file = CommonUtils.getCachedFileByUrl(imgPath);
        if (file == null) {
            return;
        }
        ImageBean imageBean = new ImageBean();
        imageBean.setImgSaveType(2);
        imageBean.setName(materialItem.bi_name);
        imageBean.setPath(file.getAbsolutePath());
        // GIF status is judged from the URL, not from the cached file.
        imageBean.setGif(UrlStringUtils.isGifUrl(imgPath));

        ArrayList<ImageBean> imageBeans = new ArrayList<ImageBean>();
        imageBeans.add(imageBean);

        ImageViewerActivity.LaunchOption opt = new ImageViewerActivity.LaunchOption();
        opt.showBottomBar = false;
        // Opens a one-image list at index 0 with the bottom bar hidden.
        UrlActionRouter.showImageViewerWithOption(getActivity(), imageBeans, 0, 0, opt);
    }

    /**
     * 传递onFocusChangeListener到MaterialFormLayout
     */
    private void bindFocusListener() {
        FragmentActivity activity = getActivity();
        // The focus listener is passed on only when the host is MaterialEditActivity; any other
        // host leaves the form without it.
        if (activity instanceof MaterialEditActivity) {
            View.OnFocusChangeListener onFocusChangeListener = ((MaterialEditActivity) activity).getFocusChangeListener();
            formLayout.setFormViewEditFocusChangeListener(onFocusChangeListener);
        }
    }

    @Override
    protected void submitFormData(HashMap<String, String> submitFormDataMap) {
        // A missing item or map resets the base class's submit state and sends nothing.
        if (materialItem == null || submitFormDataMap == null) {
            resetSubmitState();
            return;
        }
        // The usage log and counter are reported before the request is sent, so they count every
        // attempt, including ones that later fail.
        UserMaterialLogReq.reportMaterialLog(materialItem);
        ReportUseBiNumRequest.incrementUseBiNum();
        ImageProto imageProto = new ImageProto(String.valueOf(materialItem.bi_id), submitFormDataMap, materialItem.server);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (!isAdded()) {
                    return;
                }
                // The submit state is reset for every response that reaches an attached fragment,
                // whatever the outcome.
                resetSubmitState();
                GetImageRsp rsp = response.getData(ImageProto.class);
                if (rsp != null) {
                    // Parsed data has four outcomes. A non-negative code with a URL succeeds. A
                    // non-negative code without a URL is shown, logged and broadcast. A negative
                    // code with a key only shows the key. Any other negative code shows, logs and
                    // broadcasts code and msg. For example, code 0 with an empty url takes the
                    // second branch.
                    if (rsp.code >= 0 && !TextUtils.isEmpty(rsp.url)) {
                        callOpenResult(MaterialEditFragment.this, rsp);
                        onPreviewStateChanged(true);
                    } else if (rsp.code >= 0 && TextUtils.isEmpty(rsp.url)) {
                        ToastHelper.showError("生成失败，无法获取生成结果");
                        EventBus.getDefault().post(new MaterialEventMessage(MaterialEditFragment.getMaterialItem(MaterialEditFragment.this).bi_id));
                        EventReportRequest.reportLog(new LogInfo("图片素材生成", getMaterialItem(MaterialEditFragment.this).bi_name,
                                rsp.code, "生成失败，rsp.url=null"));
                        onPreviewStateChanged(false);
                    } else if (!TextUtils.isEmpty(rsp.key)) {
                        ToastHelper.showError(rsp.key);
                        onPreviewStateChanged(false);
                    } else {
                        ToastHelper.showError(String.format(Locale.getDefault(), "生成失败，请重试(%d),%s", rsp.code, rsp.msg));
                        EventReportRequest.reportLog(new LogInfo("图片素材生成", getMaterialItem(MaterialEditFragment.this).bi_name,
                                rsp.code, String.format(Locale.getDefault(), "生成失败(%d),%s", rsp.code, rsp.msg)));
                        onPreviewStateChanged(false);
                        EventBus.getDefault().post(new MaterialEventMessage(MaterialEditFragment.getMaterialItem(MaterialEditFragment.this).bi_id));
                    }
                } else if (!NetworkUtils2.isNetworkConnected(getContext())) {
                    ToastHelper.showNetworkError(getString(R.string.net_null) + "(1)");
                    onPreviewStateChanged(false);
                } else//错误响应
                {
                    ToastHelper.showError(String.format(Locale.getDefault(), "生成失败(%d)", response.code));
                    EventBus.getDefault().post(new MaterialEventMessage(MaterialEditFragment.getMaterialItem(MaterialEditFragment.this).bi_id));
                    EventReportRequest.reportLog(new LogInfo("图片素材生成", getMaterialItem(MaterialEditFragment.this).bi_name,
                            response.code, String.format(Locale.getDefault(), "生成失败(%d),%s", response.code, response.message),response.ip));
                    onPreviewStateChanged(false);
                }
            }
        }, CachePolicy.ONLY_NET, imageProto);
    }

    @Override
    public void clearEditFocus() {
        if (null != formLayout) {
            formLayout.clearEditFocus();
        }
    }

    @Override
    protected void initViews() {
        // Dereferences formLayout and previewView, so onViewInit must already have found both
        // views.
        bindFocusListener();
        formLayout.setFormCheckListener(this);
        formLayout.setSelectChooseListener(this);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户点击了预览图
                if (v == previewView) {
                    // previewUrl is read at click time, so a preview option chosen later is the
                    // one that gets opened.
                    callViewImage(MaterialEditFragment.this, MaterialEditFragment.getPreviewUrl(MaterialEditFragment.this));
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_fragment;
    }

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        previewView = rootView.findViewById(R.id.preview_pic_sdv);
        authorView = rootView.findViewById(R.id.material_author_view);
        formLayout = rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);
        // The guard keeps repeated view creation from registering twice, which EventBus rejects
        // with an exception; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Each missing piece (arguments, item, then preview URL) shows its own error and stops
        // setup, leaving the preview and form unloaded.
        if (bundle == null) {
            ToastHelper.showError("参数错误1");
            return;
        }
        materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");
        if (materialItem == null) {
            ToastHelper.showError("参数错误2");
            return;
        }
        previewUrl = materialItem.getPreviewImgUrl();
        if (TextUtils.isEmpty(previewUrl)) {
            ToastHelper.showError("获取预览图失败");
            return;
        }
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(previewUrl))
                .setControllerListener(createImageListener()).setAutoPlayAnimations(true).build();
        previewView.setController(draweeController);
        authorView.loadAuthor(materialItem.bi_id, hashCode());
        List<MaterialFormItem> updateItems = materialItem.bi_form;
        // The form is built only when the material lists form items; a null or empty list leaves
        // the form layout unset.
        if (updateItems != null && updateItems.size() > 0) {
            formLayout.setCateType(materialItem.bi_cate_type);
            formLayout.setupFormSimple(materialItem.bi_id, updateItems, materialItem.bi_submit_name, materialItem.bi_required);
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
        }
    }

    private BaseControllerListener<ImageInfo> createImageListener() {
        return new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                if (imageInfo == null || !isAdded()) {
                    return;
                }

                // 适配预览图大小
                fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), previewView);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to the form layout once it exists.
        if (null != formLayout) {
            formLayout.onActivityResultHandled(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 检查是否成功，成功后继续
     */
    @Override
    public void onFormCheckSuccess(HashMap<String, String> submitFormDataMap, HashMap<String, String> imgIdAndPathMap) {
        // Builds the text to check by walking the form definitions in order and appending each
        // non-image field's value followed by a comma. For example, a text field "name" with "Tom"
        // and an img field "photo" give "Tom,".
        StringBuilder listString = new StringBuilder();
        //写入检测内容
        Set<Map.Entry<String, String>> set = submitFormDataMap.entrySet();
        // Requires materialItem and its bi_form to be non-null. The outer loop fixes the order by
        // form definition, and the inner scan finds the submitted entry with the matching id.
        for (int i = 0; i < materialItem.bi_form.size(); i++) {
            if (null != materialItem.bi_form.get(i)) {
                String typeString = materialItem.bi_form.get(i).type;
                String idString = materialItem.bi_form.get(i).id;
                for (Map.Entry<String, String> entry : set) {
                    if (null != entry.getKey() && entry.getKey().equals(idString) && !"img".equals(typeString)) {
                        listString.append(submitFormDataMap.get(entry.getKey()));
                        listString.append(",");
                    }
                }
            }
        }
        //检查敏感词是否成功
        if (!TextUtils.isEmpty(listString.toString())) {
            checkPolitical(listString.toString(), submitFormDataMap, imgIdAndPathMap);
        } else {
            //无内容，直接继续
            proceedFormSubmit(submitFormDataMap, imgIdAndPathMap);
        }
    }

    private void proceedFormSubmit(HashMap<String, String> submitFormDataMap, HashMap<String, String> imgIdAndPathMap) {
        // Calls the base class's handling directly, bypassing this class's override so the check
        // does not run again.
        super.onFormCheckSuccess(submitFormDataMap, imgIdAndPathMap);
    }

    @Override
    public void onPreViewUrlChoose(SelectChose chose) {
        // A null choice or an empty image keeps the current preview.
        if (chose == null || TextUtils.isEmpty(chose.img)) {
            return;
        }
        Uri previewUri = Uri.parse(chose.img);
        AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(previewUri)
                .setControllerListener(new ImageSetListener(this, chose))
                .setAutoPlayAnimations(false).build();
        previewView.setController(draweeController);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        formLayout.onRequestPermissionsResultHandled(requestCode, permissions, grantResults);
    }

    /**
     * 响应更新submit文字
     */
    @Subscribe
    public void onEventMainThread(SubmitTextEvent event) {
        if (event == null) {
            return;
        }
        // Only events for this material reset the submit button text.
        if (materialItem != null && event.materialId.equals(materialItem.bi_id)) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    /**
     * 用户信息变化，刷新按钮状态
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event == null) {
            return;
        }
        UserProfile profile = event.profile;
        if (profile == null) {
            return;
        }
        UserBase tBase = profile.tBase;
        // A user type of 1 only resets the submit text; every other profile refreshes the price
        // view instead.
        if (tBase != null && tBase.iUserType == 1) {
            formLayout.setSubmitBtnText(materialItem.bi_submit_name);
        } else {
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
        }
    }

    /**
     * 响应素材变化，更新素材价格。
     */
    @Subscribe
    public void onEventMainThread(MaterialChangedEvent event) {
        if (event == null || materialItem == null) {
            return;
        }

        // Refreshes the price for this material's own id, or for any id that MaterialFlagUtils
        // treats as a member product.
        if (event.materialId.equals(materialItem.bi_id) || MaterialFlagUtils.isMemberProduct(event.materialId)) {
            if (formLayout != null) {
                formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
            }
        }
    }

    /**
     * These static accessors let the anonymous callbacks, ImageSetListener and PreviewRunnable
     * reach the fragment's private fields and methods.
     */
    static MaterialItem getMaterialItem(MaterialEditFragment input) {
        return input.materialItem;
    }

    static SimpleDraweeView getPreviewView(MaterialEditFragment input) {
        return input.previewView;
    }

    static String getPreviewUrl(MaterialEditFragment input) {
        return input.previewUrl;
    }

    static void setPreviewUrl(MaterialEditFragment input, String param) {
        input.previewUrl = param;
    }

    static void callProceedSubmit(MaterialEditFragment input, HashMap submitFormDataMap, HashMap imgIdAndPathMap) {
        input.proceedFormSubmit(submitFormDataMap, imgIdAndPathMap);
    }

    static void callOpenResult(MaterialEditFragment input, GetImageRsp rsp) {
        input.openResult(rsp);
    }

    static void callViewImage(MaterialEditFragment input, String imgPath) {
        input.viewImage(imgPath);
    }
}
