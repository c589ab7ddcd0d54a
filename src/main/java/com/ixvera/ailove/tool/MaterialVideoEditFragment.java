/*
 * Shows a material's preview video, author and input form, and turns a validated form into a
 * server-generated video. On form check success, the text of every non-image field is sent to a
 * sensitive-word check. Only a passing result reaches applyFormData and generateVideo, which mark
 * the fragment as submitting and hand over to the base class. When submitFormData runs, it
 * snapshots the parameters into requestParams, starts a simulated progress dialog and sends the
 * generation request. GenerateCallback uses requestParams and generateCancelled to drop responses
 * the user cancelled or that belong to an older submission. A successful response opens the result
 * screen.
 */
package com.ixvera.ailove.tool;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.duowan.bi.wup.ZB.UserBase;
import com.duowan.bi.wup.ZB.UserProfile;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixtebex.lang.utils.NetUtils;
import com.vi.network.util.CachePolicy;
import com.video.yplayer.VideoManager;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.video.yplayer.YVideoPlayer;
import com.video.yplayer.utils.NetworkUtils2;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.common.video.BiSimpleVideoPlayer;
import com.ixvera.ailove.entity.CheckPoliticalRsp;
import com.ixvera.ailove.entity.GetImageRsp;
import com.ixvera.ailove.log.LogInfo;
import com.ixvera.ailove.net.Address.AddressType;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.CheckPoliticalProto;
import com.ixvera.ailove.proto.ImageProto;
import com.ixvera.ailove.proto.UserMaterialLogReq;
import com.ixvera.ailove.proto.wup.EventReportRequest;
import com.ixvera.ailove.proto.wup.ReportBiCostTime;
import com.ixvera.ailove.proto.wup.ReportUseBiNumRequest;
import com.ixvera.ailove.statistics.CacheKey2;
import com.ixvera.ailove.statistics.StatHelper;
import com.ixvera.ailove.statistics.StatMaster;
import com.ixvera.ailove.tool.view.DownLoadSDKMaterialProgressBar;
import com.ixvera.ailove.tool.view.MaterialAuthorView;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.utils.ImageSelectorUtil;
import com.ixvera.ailove.utils.MaterialFlagUtils;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.view.VideoMakeDialog;

import java.lang.ref.WeakReference;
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

public class MaterialVideoEditFragment extends MaterialEditBaseFragment implements MaterialEditActivity.IFormEditFocusClear, MaterialFormLayout.ForceServerEditCallback {
    private MaterialAuthorView authorView;
    private BiSimpleVideoPlayer videoPlayer;

    private MaterialItem material;

    private MaterialFormLayout formLayout;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment; it runs ProgressTicker every 50 ms.
     */
    private Handler handler = new Handler();
    private ProgressTicker progressTicker;
    private VideoMakeDialog progressDialog;
    /**
     * Last form values and checkbox selections handed to generateVideo; they are kept in fields
     * after checkPolitical returns asynchronously.
     */
    private HashMap<String, String> formData;
    private HashMap<String, String> formExtraData;

    /**
     * Set when the user confirms cancelling in the confirm dialog. The next GenerateCallback
     * response is then discarded and the flag cleared, and onBeforeFormCheck uses it to let a new
     * submission through.
     */
    private boolean generateCancelled = false;
    private AlertDialogBuilder confirmDialog;

    /**
     * String form of the last submitted map. GenerateCallback keeps its own copy and discards any
     * response whose copy differs; it is reset to "" once a response is accepted.
     */
    private String requestParams = "";

    /**
     * Starts true and is updated by the form layout through onForceServerEditCallback; while true,
     * startProgressGenerate shows the line-switch message on the progress dialog.
     */
    private boolean forceServerEdit = true;

    @Override
    public void onForceServerEditCallback(boolean forceServerEdit) {
        this.forceServerEdit = forceServerEdit;
    }

    private int fromFlag;

    /**
     * The two argument keys written here are the ones initData reads back; fromFlag defaults to 0
     * there if absent.
     */
    public static MaterialVideoEditFragment newInstance(MaterialItem item, int fromFlag) {
        Bundle arg = new Bundle();
        arg.putSerializable("arg_material_item", item);
        arg.putInt("from_flag", fromFlag);
        MaterialVideoEditFragment fragment = new MaterialVideoEditFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_video_edit_fragment;
    }

    @Override
    protected void initViews() {
        // The check avoids a second registration, which EventBus rejects with an exception;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Needs formLayout to be assigned already by onViewInit, otherwise this throws a
        // NullPointerException.
        formLayout.setForceServerEditCallback(this);
    }

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        formLayout = rootView.findViewById(R.id.layout_forms);
        formLayout.setMaterialEditBaseFragment(this);
        authorView = rootView.findViewById(R.id.material_author_view);
        videoPlayer = rootView.findViewById(R.id.videoplayer);
    }

    @Override
    protected void initData() {
        // If the arguments or the material are missing, an error toast is shown and nothing is
        // loaded, so the form stays unbound and material stays null.
        Bundle arg = getArguments();
        if (arg == null) {
            ToastHelper.showError("参数错误1");
            return;
        }
        material = (MaterialItem) arg.getSerializable("arg_material_item");
        if (material == null) {
            ToastHelper.showError("参数错误2");
            return;
        }
        fromFlag = arg.getInt("from_flag", 0);
        String previewVideo = material.bi_preview_video;
        String previewImg = material.getPreviewImgUrl();
        // The fragment's hash code is passed along with the material id to the author view.
        authorView.loadAuthor(material.bi_id, hashCode());
        loadPreviewVideo(videoPlayer, previewVideo, previewImg, "");
        bindForm();
    }

    /**
     * Binds the form only when the material has at least one form item; otherwise the form layout
     * is left unconfigured and no check listener is set.
     */
    private void bindForm() {
        if (material != null) {
            List<MaterialFormItem> items = material.bi_form;
            if (items != null && items.size() > 0) {
                formLayout.setCateType(material.bi_cate_type);
                formLayout.setupFormSimple(material.bi_id, items, material.bi_submit_name, material.bi_required);
                formLayout.updatePriceView(MaterialFlagUtils.getPayType(material), material);
                formLayout.setFormCheckListener(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the form layout so that its own pickers can handle the ones
        // they started.
        formLayout.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public boolean onBeforeFormCheck() {
        // Stops all preview playback before any submission attempt.
        YVideoPlayer.releaseAllVideos();
        // A submission that is still running but was cancelled by the user is let through again.
        // This skips both the duration report and the base class check.
        if (isSubmitting()) {
            if (generateCancelled) {
                //当取消,允许重新提交
                generateCancelled = false;
                return true;
            }
        }
        // Records the current time in whole seconds, for example 12345678 ms becomes 12345.
        reportDuration((int) (System.currentTimeMillis() / 1000));
        return super.onBeforeFormCheck();
    }

    @Override
    public void clearEditFocus() {
        if (formLayout != null) {
            formLayout.clearEditFocus();
        }
    }

    /**
     * Reads the material from the host activity rather than from this fragment, and only records
     * when the host is a MaterialEditActivity and the material id is non-empty.
     */
    private void reportDuration(int timeStamp) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MaterialEditActivity) {
            MaterialEditActivity editActivity = (MaterialEditActivity) activity;
            MaterialItem materialItem = editActivity.getMaterialItem();
            if (materialItem != null && !TextUtils.isEmpty(materialItem.bi_id)) {
                StatHelper.updateRecord(ReportBiCostTime.getMaterialStopStatKey(), materialItem.bi_id, timeStamp, 3, fromFlag);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses dialogs before the activity window goes away, stops playback and unregisters
        // from EventBus. It then clears any pending ticks on the form's SDK download progress bar
        // so they do not run after destroy.
        dismissProgressDialog();
        dismissConfirmDialog();
        YVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);

        if (formLayout != null) {
            DownLoadSDKMaterialProgressBar sdkProgressBar = formLayout.progressBar;
            if (sdkProgressBar != null) {
                Handler tHandler = sdkProgressBar.tickHandler;
                if (tHandler != null) {
                    tHandler.removeCallbacksAndMessages(null);
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void submitFormData(HashMap<String, String> data) {
        // A null material or map ends the submission at once through resetSubmitState.
        if (material != null && data != null) {
            UserMaterialLogReq.reportMaterialLog(material);
            //点击生成后增加使用过BI
            ReportUseBiNumRequest.incrementUseBiNum();
            // The snapshot must be taken before the request is sent, because GenerateCallback
            // compares its copy with this field.
            requestParams = data.toString();
            // Clears any earlier cancellation so that this submission's response is not thrown
            // away.
            generateCancelled = false;
            startProgressGenerate();
            // Materials that require VIP are sent to the PAY_VIDEO address, all others to VIDEO.
            String addressType = MaterialFlagUtils.isVipRequired(material) ? AddressType.PAY_VIDEO.toString() : AddressType.VIDEO.toString();
            ImageProto proto = new ImageProto(String.valueOf(material.bi_id), data, addressType, getAccessToken());
            requestNet(new GenerateCallback(this, requestParams), proto);
        } else {
            resetSubmitState();
        }
    }

    @Override
    public void onFormCheckSuccess(HashMap<String, String> data, HashMap<String, String> checkbox) {
        // Joins the values of all non-image form fields in form order, each followed by a comma.
        // For example, text "A", an image and text "B" give "A,B,". If there is no matching
        // non-image field, the string is empty and the check is skipped. A field whose id appears
        // twice in the form is appended twice.
        StringBuilder stringBuilder = new StringBuilder();
        Set<Map.Entry<String, String>> entries = data.entrySet();
        for (int i = 0; i < material.bi_form.size(); i++) {
            if (material.bi_form.get(i) != null) {
                String type = material.bi_form.get(i).type;
                String id = material.bi_form.get(i).id;
                // Scans all entries for the field id, so each form item costs one pass over the
                // map.
                for (Map.Entry<String, String> r : entries) {
                    if (r.getKey() != null && r.getKey().equals(id)) {
                        if (!"img".equals(type)) {
                            String text = data.get(r.getKey());
                            stringBuilder.append(text);
                            stringBuilder.append(",");
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            checkPolitical(stringBuilder.toString(), data, checkbox);
        } else {
            applyFormData(data, checkbox);
        }
    }

    @Subscribe
    public void onEventMainThread(MaterialChangedEvent event) {
        if (event == null || material == null) {
            return;
        }
        // Refreshes the price view when this material changes or when the changed id is a member
        // product.
        if (event.materialId.equals(material.bi_id) || MaterialFlagUtils.isMemberProduct(event.materialId)) {
            if (formLayout != null) {
                formLayout.updatePriceView(MaterialFlagUtils.getPayType(material), material);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(SubmitTextEvent event) {
        if (event == null || material == null) {
            return;
        }
        if (event.materialId.equals(material.bi_id)) {
            if (formLayout != null) {
                formLayout.setSubmitBtnText(material.bi_submit_name);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(UserProfileEvent event) {
        if (event == null) {
            return;
        }
        UserProfile profile = event.userProfile;
        if (profile != null) {
            UserBase tBase = profile.tBase;
            // A user type of 1 restores the plain submit name; any other profile refreshes the
            // price view instead.
            if (tBase != null && tBase.iUserType == 1) {
                formLayout.setSubmitBtnText(material.bi_submit_name);
            } else {
                formLayout.updatePriceView(MaterialFlagUtils.getPayType(material), material);
            }
        }
    }


    /**
     * Shows a loading dialog and asks the server, network only, to check the joined text. A
     * negative code shows the server message and stops the submission, while any other code
     * proceeds to applyFormData. With no parsed response, a network error toast is shown when
     * offline. Otherwise an unknown-error toast is shown, a log is reported and a
     * MaterialEventMessage is posted.
     */
    private void checkPolitical(String content, HashMap<String, String> data, HashMap<String, String> checkbox) {
        showDialog();
        CheckPoliticalProto proto = new CheckPoliticalProto(content);
        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse protoResponse) {
                // The callback can arrive after the fragment has been detached, in which case it
                // does nothing.
                if (!isAdded()) {
                    return;
                }
                dismissDialog();
                CheckPoliticalRsp response = protoResponse.getData(CheckPoliticalProto.class);
                if (response != null) {
                    if (response.code < 0) {
                        ToastHelper.showError(response.msg);
                    } else {
                        applyFormData(data, checkbox);
                    }
                } else if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                    ToastHelper.showNetworkError(getString(R.string.net_null));
                } else {
                    ToastHelper.showNetworkError(String.format(Locale.getDefault(), "未知错误(%d)%s", protoResponse.code, protoResponse.message));
                    EventReportRequest.reportLog(new LogInfo("视频素材生成", getMaterial(MaterialVideoEditFragment.this).bi_name, protoResponse.code, String.format(Locale.getDefault(), "未通过敏感词检测(%d)%s", protoResponse.code, protoResponse.message), protoResponse.ip));
                    EventBus.getDefault().post(new MaterialEventMessage(getMaterial(MaterialVideoEditFragment.this).bi_id));
                }
            }
        }, CachePolicy.ONLY_NET, proto);
    }

    private void applyFormData(HashMap<String, String> data, HashMap<String, String> checkbox) {
        // Nothing is stored or sent once the fragment is detached.
        if (!isAdded()) {
            return;
        }
        formData = data;
        formExtraData = checkbox;
        if (material != null) {
            generateVideo(formData, formExtraData);
        }
    }

    private void generateVideo(HashMap<String, String> data, HashMap<String, String> checkbox) {
        showDialogWithText("生成中...");
        // The submitting flag is set before the base class continues, so isSubmitting is true
        // while the request is in flight.
        submitting = true;
        super.onFormCheckSuccess(data, checkbox);
    }

    //等待开始制作动画
    private void startProgressGenerate() {
        // A new dialog is created for every submission and replaces the previous reference.
        progressDialog = new VideoMakeDialog(getActivity(), "");
        if (forceServerEdit) {
            progressDialog.setMessage("已为你切换线路，正在生成中...");
        }
        // With no network, the submit state is reset and no progress dialog is shown; otherwise
        // the first tick runs after 50 ms. The "生成中..." dialog is closed before the progress
        // dialog appears.
        if (NetUtils.NetType.NULL != NetUtils.getNetType()) {
            progressTicker = new ProgressTicker(this);
            handler.postDelayed(progressTicker, 50);
            dismissDialog();
            progressDialog.setCancelListener(v -> onProgressCancelClick(v));
            progressDialog.show();
        } else {
            resetSubmitState();
        }
    }

    //确认取消视频生成弹框
    private void showCancelConfirmDialog() {
        // Built once on first use and reused for later cancel prompts.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialogBuilder(getActivity());
            confirmDialog.setOkText2("再等等").setCancelText2("稍后再试").setMessageText("确定取消生成表白视频吗？").setButtonListener((dialog, which) -> onCancelDialogClick(dialog, which));
        }
        confirmDialog.show();
    }

    private void onCancelDialogClick(DialogInterface dialog, int buttonType) {
        // A buttonType of 0 counts as confirming cancellation. The request itself is not aborted;
        // its response is discarded later through generateCancelled.
        if (buttonType == 0) {
            dismissProgressDialog();
            reportGenerateStat(true);
            generateCancelled = true;
        } else {
            reportGenerateStat(false);
        }
    }

    private void onProgressCancelClick(View view) {
        showCancelConfirmDialog();
    }

    private void reportGenerateStat(boolean isStop) {
        // A confirmed stop records the time elapsed since the stored stat time and sends the stat.
        // For example, a stored 1000 s and a current 1045 s record 45. Choosing to wait removes
        // the stored stat instead.
        CacheKey2 stopKey = ReportBiCostTime.getMaterialStopStatKey();
        ReportBiCostTime stopDurationStat = (ReportBiCostTime) StatMaster.get(stopKey);
        if (isStop) {
            if (stopDurationStat != null) {
                long time = System.currentTimeMillis() / 1000 - stopDurationStat.getTime();
                reportDuration((int) time);
                StatMaster.sendKeyed(stopKey, stopDurationStat);
            }
        } else {
            StatMaster.remove(stopKey);
        }
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    protected void dismissProgressDialog() {
        // The ticker is removed only when the dialog is actually showing; otherwise it keeps its
        // reference and any pending post.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            handler.removeCallbacks(progressTicker);
            progressTicker = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoManager.pauseVideo();
    }

    /**
     * Both helpers act on the shared VideoManager's mobile-play-allowed flag: the setter writes
     * the given value and the getter returns it.
     */
    public static void setPlayerMuted(boolean muted) {
        VideoManager.getInstance().setMobilePlayAllowed(muted);
    }

    public static boolean isPlayerMuted() {
        return VideoManager.getInstance().isMobilePlayAllowed();
    }

    private void loadPreviewVideo(BiSimpleVideoPlayer player, String videoPreviewUrl, String imagePreviewUrl, String title) {
        if (!isAdded()) {
            return;
        }
        // The thumbnail is scaled with FIT_CENTER and is shown until playback starts; playback can
        // start from a tap on the thumbnail.
        SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
        GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        ImageSelectorUtil.loadPathDefaultSize(imageView, imagePreviewUrl);//加载预览图
        player.setThumbImageView(imageView);
        player.setUp(videoPreviewUrl, false, null, title);
        player.setThumbPlay(true);
    }

    /**
     * Static class with a weak reference, so a pending request does not keep a destroyed fragment
     * alive. The parameter string captured at send time identifies the submission this response
     * belongs to.
     */
    private static class GenerateCallback implements ProtoCallback2 {
        private WeakReference<MaterialVideoEditFragment> fragmentRef;
        private String requestParams = "";

        GenerateCallback(MaterialVideoEditFragment fragment, String param) {
            fragmentRef = new WeakReference<>(fragment);
            this.requestParams = param;
        }

        @Override
        public void onResponse(ProtoResponse protoResponse) {
            MaterialVideoEditFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            // The submit state is reset and the progress jumps to 100 before the stale check, so
            // the UI is cleared for cancelled responses too.
            fragment.resetSubmitState();
            if (getProgressDialog(fragment) != null) {
                getProgressDialog(fragment).setProgress(100);
            }
            fragment.dismissProgressDialog();
            // A cancelled submission clears the flag and shows nothing. So does a response whose
            // parameters no longer match the latest submission.
            if (isGenerateCancelled(fragment) || !requestParams.equals(getRequestParams(fragment))) {
                //生成成功之前用户点击过取消
                setGenerateCancelled(fragment, false);
                return;
            }
            setRequestParams(fragment, "");
            GetImageRsp response = protoResponse.getData(ImageProto.class);
            // A negative code with a key shows only that key. Without a key, a toast, a
            // MaterialEventMessage and a log are produced. An empty url counts as a failure as
            // well, and only a non-empty url reaches the result screen.
            if (response != null) {
                if (response.code < 0) {
                    if (!TextUtils.isEmpty(response.key)) {
                        ToastHelper.showError(response.key);
                        fragment.onPreviewStateChanged(false);
                    } else {
                        ToastHelper.showError(String.format(Locale.getDefault(), "生成失败，请重试(%d),%s", response.code, response.msg));
                        EventBus.getDefault().post(new MaterialEventMessage(getMaterial(fragment).bi_id));
                        fragment.onPreviewStateChanged(false);
                        EventReportRequest.reportLog(new LogInfo("视频素材生成", getMaterial(fragment).bi_name, response.code, String.format(Locale.getDefault(), "生成失败(%d),%s", response.code, response.msg)));
                    }
                } else if (TextUtils.isEmpty(response.url)) {
                    ToastHelper.showError("生成失败，无法获取生成结果");
                    fragment.onPreviewStateChanged(false);
                    EventBus.getDefault().post(new MaterialEventMessage(getMaterial(fragment).bi_id));
                    EventReportRequest.reportLog(new LogInfo("视频素材生成", getMaterial(fragment).bi_name, response.code, "生成失败，rsp.url=null"));
                } else {
                    dismissConfirmDialogOf(fragment);
                    // Casts the host to MaterialEditActivity, so this path requires that activity
                    // as host.
                    MaterialEditResultActivity.start(fragment.getActivity(), 1, ((MaterialEditActivity) fragment.getActivity()).getFromFlag(), false, ((MaterialEditActivity) fragment.getActivity()).getLoadTimestamp(), response, getMaterial(fragment), ((MaterialEditActivity) fragment.getActivity()).isNotCustomMaterial());
                    fragment.onPreviewStateChanged(true);
                }
            } else {
                // A null response is a no-network case when the code matches CODE_NO_NETWORK; any
                // other code is toasted, broadcast and logged.
                if (ErrorCode.CODE_NO_NETWORK == protoResponse.code) {
                    ToastHelper.showNetworkError(R.string.net_null);
                    fragment.onPreviewStateChanged(false);
                } else {
                    ToastHelper.showError(String.format("生成失败，请重试(-%s)", protoResponse.code));
                    EventBus.getDefault().post(new MaterialEventMessage(getMaterial(fragment).bi_id));
                    EventReportRequest.reportLog(new LogInfo("视频素材生成", getMaterial(fragment).bi_name, protoResponse.code, "生成失败，" + protoResponse.code + ", " + protoResponse.message, protoResponse.ip));
                    fragment.onPreviewStateChanged(false);
                }
            }
        }
    }

    /**
     * Advances progress by one every 50 ms from 0 to 95 and stops once it reaches 96. That is 96
     * ticks, about 4.8 s, after which the dialog waits at 95 until the response sets 100.
     */
    private static class ProgressTicker extends WeakHolder<MaterialVideoEditFragment> implements Runnable {
        int progress = 0;

        ProgressTicker(MaterialVideoEditFragment ref) {
            super(ref);
        }

        @Override
        public void run() {
            MaterialVideoEditFragment videoEditFragment = getReference();
            if (videoEditFragment == null || !videoEditFragment.isAdded()) {
                return;
            }
            // A negative value also stops the ticker.
            if (progress < 0 || progress >= 96) {
                return;
            }
            getProgressDialog(videoEditFragment).setProgress(progress++);
            getHandler(videoEditFragment).postDelayed(this, 50);
        }
    }

    /**
     * Static accessors through which the nested static classes read and change the state of the
     * fragment instance they hold.
     */
    static Handler getHandler(MaterialVideoEditFragment fragment) {
        return fragment.handler;
    }

    static MaterialItem getMaterial(MaterialVideoEditFragment fragment) {
        return fragment.material;
    }

    static boolean isGenerateCancelled(MaterialVideoEditFragment fragment) {
        return fragment.generateCancelled;
    }

    static VideoMakeDialog getProgressDialog(MaterialVideoEditFragment fragment) {
        return fragment.progressDialog;
    }

    static String getRequestParams(MaterialVideoEditFragment fragment) {
        return fragment.requestParams;
    }

    static void setGenerateCancelled(MaterialVideoEditFragment fragment, boolean generateCancelled) {
        fragment.generateCancelled = generateCancelled;
    }

    static void setRequestParams(MaterialVideoEditFragment fragment, String requestParams) {
        fragment.requestParams = requestParams;
    }

    static void applyFormDataTo(MaterialVideoEditFragment fragment, HashMap<String, String> formMap, HashMap<String, String> checkboxSelection) {
        fragment.applyFormData(formMap, checkboxSelection);
    }

    static void dismissConfirmDialogOf(MaterialVideoEditFragment fragment) {
        fragment.dismissConfirmDialog();
    }
}
