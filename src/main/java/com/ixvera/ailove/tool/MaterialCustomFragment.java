/*
 * Shows a material's preview image, author and input form, and turns a passing form into a
 * generated result. When the form passes its own checks, onFormCheckSuccess joins the non-image
 * field values and, if there are any, sends them to a server sensitive-word check. Only when that
 * check passes does generate start a background CustomMaterialGenerateRunnable, whose success
 * opens a result activity. Form choices can swap the preview through PreviewImageListener and
 * PreviewUpdateRunnable, which write back through getPreviewView and setPreviewUrl. EventBus
 * events refresh the author, price and submit-button text; the fragment registers in onViewInit
 * and unregisters in onDestroy.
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
import com.ixtebex.lang.utils.TaskExecutor;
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
import com.ixvera.ailove.proto.UserMaterialLogReq;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.tool.view.MaterialAuthorView;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.CommonUtils;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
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

import event2.AuthorUpdateEvent;
import event2.MaterialChangedEvent;
import event2.SubmitTextEvent;
import event2.UserProfileEvent;

public class MaterialCustomFragment extends MaterialEditBaseFragment implements
        MaterialFormLayout.SelectChooseListener, MaterialEditActivity.IFormEditFocusClear {

    private SimpleDraweeView previewView;
    private MaterialAuthorView authorView;

    private MaterialFormLayout formLayout;
    private MaterialItem materialItem;
    private String previewUrl;

    /**
     * The item is stored under "arg_material_item", the same key initData reads, so the fragment
     * can be recreated from its arguments alone.
     */
    public static MaterialCustomFragment newInstance(MaterialItem materialItem) {

        Bundle args = new Bundle();
        args.putSerializable("arg_material_item", materialItem);
        MaterialCustomFragment fragment = new MaterialCustomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Package-private so PreviewImageListener and PreviewUpdateRunnable can resize and reload the
     * preview after a form choice.
     */
    SimpleDraweeView getPreviewView() {
        return previewView;
    }

    /**
     * Called by PreviewUpdateRunnable, so a tap on the preview opens the image the user chose
     * rather than the material's default preview.
     */
    void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * The check always goes to the network (ONLY_NET), so a cached verdict is never reused for new
     * text. A response with code below zero shows the server's message and stops; any other parsed
     * response continues to generate.
     */
    private void checkPolitical(String political, HashMap<String, String> formMap, HashMap<String, String> imageMap) {
        showDialog();

        CheckPoliticalProto proto = new CheckPoliticalProto(political);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // Returns before any UI work once the fragment is detached, because getContext and
                // getString need an attached fragment.
                if (!isAdded()) return;

                dismissDialog();

                CheckPoliticalRsp rsp = response.getData(CheckPoliticalProto.class);
                if (rsp != null) {
                    if (rsp.code < 0) {
                        ToastHelper.showError(rsp.msg);
                    } else {
                        generate(formMap, imageMap);
                    }
                } else {
                    // With no parsed data, an offline device gets the plain network message;
                    // otherwise the response code is shown and, unlike the offline case, also
                    // logged.
                    if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                        ToastHelper.showNetworkError(getString(R.string.net_null));
                    } else {
                        ToastHelper.showNetworkError(String.format(Locale.getDefault(), "未知错误(%d)", response.code));
                        EventReportRequest.reportLog(new LogInfo("自定义素材生成", materialItem.bi_name, response.code, String.format(Locale.getDefault(), "未通过敏感词检测(%d),%s", response.code, response.message)));
                    }
                }
            }
        }, CachePolicy.ONLY_NET, proto);
    }


    /**
     * Only the display value "full" opens the full-screen result. The GetImageRsp built in
     * runGeneration sets only url, so display is null there and the else branch is taken. Both
     * branches cast the host to MaterialEditActivity, so the fragment must be hosted by one.
     */
    private void showResult(GetImageRsp rsp) {
        if ("full".equals(rsp.display)) {
            Intent intent = new Intent(getActivity(), MaterialEditFullResultActivity.class);
            intent.putExtra("url", rsp.url);
            intent.putExtra("from_flag", ((MaterialEditActivity) getActivity()).getFromFlag());
            startActivity(intent);
        } else {
            MaterialEditResultActivity.start(getActivity(), 0,
                    ((MaterialEditActivity) getActivity()).getFromFlag(),
                    false, ((MaterialEditActivity)getActivity()).getLoadTimestamp(),
                    rsp, this.materialItem,
                    ((MaterialEditActivity) getActivity()).isNotCustomMaterial());
        }
    }

    /**
     * Requires a loaded materialItem and an attached fragment; otherwise nothing is shown or
     * started. The work runs on a TaskExecutor thread, and only formMap is handed to the runnable.
     */
    private void runGeneration(HashMap<String, String> formMap, HashMap<String, String> imageMap) {
        if (materialItem == null || !isAdded()) return;

        showDialogWithText("生成中...");
        submitting = true;
        CustomMaterialGenerateRunnable runnable = new CustomMaterialGenerateRunnable(materialItem, formMap);
        runnable.setCallback(new CustomMaterialGenerateRunnable.Callback() {
            @Override
            public void onFailed(String errorMsg) {
                dismissDialog();
                ToastHelper.showError(errorMsg);
                EventReportRequest.reportLog(new LogInfo("自定义素材生成", materialItem.bi_name, "生成失败：" + errorMsg));
            }

            @Override
            public void onSuccess(String url) {
                // Submit state is reset before the result screen opens, so the form can be
                // submitted again when the user returns.
                if (!isAdded()) return;

                resetSubmitState();
                GetImageRsp rsp = new GetImageRsp();
                rsp.url = url;
                showResult(rsp);
            }
        });
        TaskExecutor.submitTask(runnable);
    }

    /**
     * Single entry point for generation, used both after a passed sensitive-word check and when
     * there is no text to check.
     */
    private void generate(HashMap<String, String> formMap, HashMap<String, String> imageMap) {
        runGeneration(formMap, imageMap);
    }

    /**
     * The viewer opens only when the URL's file is already in the local cache; otherwise a tap
     * does nothing. It shows that one file at index 0 with the bottom bar hidden.
     */
    private void previewImage(String url) {
        if (TextUtils.isEmpty(url)) return;
        File file = CommonUtils.getCachedFileByUrl(url);
        if (file == null) {
            return;
        }
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setImgSaveType(2);
        imageBean.setName(materialItem.bi_name);
        imageBean.setPath(file.getAbsolutePath());
        imageBean.setGif(UrlStringUtils.isGifUrl(url));
        imageBeans.add(imageBean);
        ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
        option.showBottomBar = false;
        UrlActionRouter.showImageViewerWithOption(getActivity(), imageBeans, 0, 0, option);
    }

    /**
     * The focus listener is bound only when the host is a MaterialEditActivity; any other host
     * leaves the form's edit fields without it.
     */
    private void bindFocusListener() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MaterialEditActivity) {
            View.OnFocusChangeListener changeListener = ((MaterialEditActivity) activity).getFocusChangeListener();
            formLayout.setFormViewEditFocusChangeListener(changeListener);
        }
    }

    /**
     * The null check covers calls from the activity that arrive before onViewInit has found
     * formLayout.
     */
    @Override
    public void clearEditFocus() {
        if (formLayout != null) {
            formLayout.clearEditFocus();
        }
    }

    /**
     * Registers this fragment as the form's check listener, which leads to onFormCheckSuccess, and
     * as its choice listener, which leads to onPreViewUrlChoose. The click handler reads
     * previewUrl when it runs, so later updates from setPreviewUrl take effect.
     */
    @Override
    protected void initViews() {
        bindFocusListener();

        formLayout.setFormCheckListener(this);
        formLayout.setSelectChooseListener(this);

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == previewView) {
                    previewImage(previewUrl);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_fragment;
    }

    /**
     * Subscribing to EventBus here pairs with the unregister in onDestroy.
     */
    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        this.previewView = rootView.findViewById(R.id.preview_pic_sdv);
        authorView = rootView.findViewById(R.id.material_author_view);

        formLayout = rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);

        EventBus.getDefault().register(this);
    }


    /**
     * Each failed step shows a toast and returns early, leaving the preview, author view and form
     * unset. For example, an item with an empty preview URL never reaches the form setup below.
     */
    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args == null) {
            ToastHelper.showError("参数错误1");
            return;
        }
        materialItem = (MaterialItem) args.getSerializable("arg_material_item");
        if (materialItem == null) {
            ToastHelper.showError("参数错误2");
            return;
        }

        previewUrl = materialItem.getPreviewImgUrl();
        if (TextUtils.isEmpty(previewUrl)) {
            ToastHelper.showError("获取预览图失败");
            return;
        }

        // The load listener resizes previewView to the loaded image's width and height, and
        // animations autoplay for this default preview.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(previewUrl))
                .setControllerListener(createImageLoadListener())
                .setAutoPlayAnimations(true)
                .build();
        previewView.setController(controller);

        authorView.loadAuthor(materialItem.bi_id, hashCode());

        List<MaterialFormItem> materialFormItems = materialItem.bi_form;
        // The form is built only when bi_form has at least one item; otherwise the form layout
        // stays empty.
        if (materialFormItems != null && materialFormItems.size() > 0) {
            formLayout.setCateType(materialItem.bi_cate_type);
            formLayout.setupFormSimple(materialItem.bi_id, materialFormItems,
                    materialItem.bi_submit_name, materialItem.bi_required);
            formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem),materialItem);
        }

    }

    /**
     * Results are forwarded so requests started from inside the form layout get their data back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (formLayout != null) {
            formLayout.onActivityResultHandled(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(AuthorUpdateEvent event) {
        if (authorView != null) {
            authorView.loadAuthor(event.authorId, hashCode());
        }
    }

    /**
     * Resizing is skipped when the pipeline gives no ImageInfo or the fragment is detached;
     * fitViewSize is inherited from the base fragment.
     */
    private BaseControllerListener<ImageInfo> createImageLoadListener() {
        return new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable final ImageInfo imageInfo, @Nullable Animatable anim) {
                if (imageInfo != null) {
                    if (isAdded()) {
                        fitViewSize(imageInfo.getWidth(), imageInfo.getHeight(), previewView);
                    }
                }
            }
        };
    }

    /**
     * Only reports a usage log for the material; generation itself starts from onFormCheckSuccess.
     */
    @Override
    protected void submitFormData(HashMap<String, String> formGrid) {
        UserMaterialLogReq.reportMaterialLog(materialItem);
    }


    // 对非图片类型的输入内容做敏感词检测
    @Override
    public void onFormCheckSuccess(HashMap<String, String> formMap, HashMap<String, String> imageMap) {
        // Walks bi_form in its own order, so text is joined in form order rather than map order.
        // Each matching non-"img" field adds its value and a trailing comma. For example, fields
        // a(text)="x", b(img), c(text)="y" give "x,y,". This relies on bi_form being non-null.
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = formMap.entrySet();
        for (int i = 0 ; i < materialItem.bi_form.size(); i++ ) {
            if (materialItem.bi_form.get(i) != null) {
                String type = materialItem.bi_form.get(i).type;
                String key = materialItem.bi_form.get(i).id;
                for (Map.Entry<String, String> entry : entries) {
                    if (entry.getKey() != null) {
                        if (entry.getKey().equals(key) &&
                                !"img".equals(type)) {
                            stringBuilder.append(formMap.get(entry.getKey()));
                            stringBuilder.append(",");
                        }
                    }
                }
            }

        }
        // An empty result means no text fields were filled, so the network check is skipped and
        // generation starts directly.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            generate(formMap, imageMap);
            return;
        }
        checkPolitical(stringBuilder.toString(), formMap, imageMap);
    }

    /**
     * A choice with no image leaves the current preview untouched. The chosen image loads with
     * animations off; PreviewImageListener resizes the view and then posts PreviewUpdateRunnable,
     * which sets the URI and records it as previewUrl.
     */
    @Override
    public void onPreViewUrlChoose(SelectChose chose) {
        if (chose != null && !TextUtils.isEmpty(chose.img)) {
            Uri uri = Uri.parse(chose.img);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setControllerListener(new PreviewImageListener(this,chose))
                    .setAutoPlayAnimations(false)
                    .build();
            previewView.setController(controller);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        formLayout.onRequestPermissionsResultHandled(requestCode, permissions, grantResults);
    }

    /**
     * The price view is refreshed for a change to this material or to any member product, since
     * either can alter the price shown here. event.materialId must be non-null for the equals
     * call.
     */
    @Subscribe
    public void onEventMainThread(MaterialChangedEvent event){
        if (event != null &&
                materialItem != null &&
                (event.materialId.equals(materialItem.bi_id) ||
                MaterialFlagUtils.isMemberProduct(event.materialId))) {
            if (formLayout != null) {
                formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
            }
        }
    }
    /**
     * Restores the submit button to the material's own label, but only for events naming this
     * material.
     */
    @Subscribe
    public void onEventMainThread(SubmitTextEvent event){
        if (event != null &&
                materialItem != null &&
                event.materialId.equals(materialItem.bi_id)
                ) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(materialItem.bi_submit_name);
            }
        }
    }

    /**
     * A user type of 1 sets the submit button to the material's label; any other type with a base,
     * or a profile with no base, refreshes the price view instead. An event without a profile
     * changes nothing.
     */
    @Subscribe
    public void onEventMainThread(UserProfileEvent event){
        if (event != null) {
            UserProfile userProfile = event.userProfile;
            if (userProfile != null) {
                UserBase userBase = userProfile.tBase;
                if (userBase != null && userBase.iUserType == 1) {
                    formLayout.setSubmitBtnText(materialItem.bi_submit_name);
                }else {
                    formLayout.updatePriceView(MaterialFlagUtils.getPayType(materialItem), materialItem);
                }
            }
        }
    }
}
