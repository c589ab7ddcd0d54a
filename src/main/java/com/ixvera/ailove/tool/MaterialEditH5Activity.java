/*
 * Lets the user fill in a material's form pages and submit them to build an H5 result. The
 * material arrives as an intent extra. Its form items are grouped into pages and paired with
 * preview images. The top pager shows those images, and the bottom fragment shows the matching
 * form pages from the same formPages array. Swiping the top pager moves the bottom one to the same
 * page. The right-hand text button starts form checking in the fragment, which reports back
 * through onFormCheckResult. Any local images are uploaded first, then the parameters are sent,
 * and a successful response opens the result screen.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ixtebex.lang.utils.NetUtils;
import com.vi.network.util.CachePolicy;
import com.ixtebex.lang.wup.WupMaster;
import com.vi.basesdk.pojo.MaterialFormItem;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.H5Share;
import com.ixvera.ailove.entity.ImageUploadResult;
import com.ixvera.ailove.entity.MaterialEditH5Rsp;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.net.RequestParams;
import com.ixvera.ailove.proto.MaterialEditH5Proto;
import com.ixvera.ailove.proto.RecordMaterialUsedProto;
import com.ixvera.ailove.proto.SaveUsedMaterialReq;
import com.ixvera.ailove.tool.bean.CheckableStringItem;
import com.ixvera.ailove.utils.MapUtils;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.uploader.MultiPicUploadTask;
import com.ixvera.ailove.view.ToastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Serves as the check listener that onRightTextClick hands to the bottom fragment's checkForm.
 */
public class MaterialEditH5Activity extends BaseActivity implements MaterialFormPagerAdapter.H5FormCheckListener {
    private ViewPager pageViewPager;
    /**
     * Maps a zero-based, contiguous page index to the form items on that page; initFormPages
     * builds it and the bottom fragment reads it through getFormPages.
     */
    private SparseArray<ArrayList<MaterialFormItem>> formPages;
    private MaterialEditH5PagerAdapter pagerAdapter;
    private MaterialEditH5BottomFragment bottomFragment;
    private MultiPicUploadTask picUploadTask;
    /**
     * Derived client with custom timeouts, kept so onDestroy can cancel the request made with it;
     * it stays null while only default timeouts are used.
     */
    private OkHttpClient httpCall;

    /**
     * Holds one URL per form page, in the same order as formPages.
     */
    private List<String> previewImgUrls;
    private MaterialItem materialItem;
    /**
     * Checked before a new submission starts, and cleared when a response or an upload error
     * arrives.
     */
    private boolean generating = false;

    @Override
    public void initData() {
        Intent intent = getIntent();
        // A missing extra leaves materialItem null, and the else branch below finishes the
        // activity.
        materialItem = ((MaterialItem) intent.getSerializableExtra("ext_material"));
        if (materialItem != null) setTitleText(materialItem.bi_name);
        if (materialItem != null && initFormPages()) {
            // pagerAdapter is created in initLayout, so that method must run before this one.
            pagerAdapter.setItems(CheckableStringItem.fromStrings(previewImgUrls), true);
            String materialId = materialItem.bi_id;
            // The fragment reads formPages from this activity, so it is created only after
            // initFormPages has filled it.
            bottomFragment = MaterialEditH5BottomFragment.newInstance(materialId);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.bottom_content_fl, bottomFragment)
                    .commitAllowingStateLoss();
        } else {
            // Closes the screen when there is no material, no usable form item or no preview
            // image.
            finish();
        }
    }

    /**
     * Returns false when the material has no form items or no preview images. Otherwise it leaves
     * formPages and previewImgUrls the same length, matched by position. Example: pages 1, 2, 2
     * and 4 give keys 0, 1 and 3. With two preview images the entry at key 3 is dropped, page 1
     * pairs with image 0 and page 2 with image 1, and the keys end as 0 and 1.
     */
    private boolean initFormPages() {
        List<MaterialFormItem> formItems = materialItem.bi_form;
        if (formItems == null || formItems.size() == 0) {
            return false;
        }
        String previewImg = materialItem.getPreviewImgUrl();
        if (TextUtils.isEmpty(previewImg)) {
            return false;
        }
        formPages = new SparseArray<>();
        for (MaterialFormItem item : formItems) {
            if (item == null) {
                continue;
            }

            // Pages are 1-based in the data, so page zero or a negative page is skipped.
            int position = item.page - 1;
            if (position < 0) {
                continue;
            }
            // Items that share a page are appended in list order, and only non-null lists are
            // stored.
            ArrayList<MaterialFormItem> formValues = formPages.get(position);
            if (formValues == null) {
                formValues = new ArrayList<>();
            }
            formValues.add(item);
            formPages.put(position, formValues);
        }
        String[] previewImages = materialItem.getPreViewImgUrls();
        if (previewImages == null || previewImages.length == 0) {
            return false;
        }
        List<String> imagesList = Arrays.asList(previewImages);
        int fl = imagesList.size();
        int size = formPages.size();
        // Pages and images are paired by position in ascending key order, so only as many as the
        // shorter side has are kept.
        int min = Math.min(fl, size);
        this.previewImgUrls = imagesList.subList(0, min);
        // Remove from the end so the remaining indices stay valid
        for (int i = size - 1; i >= min; i--) {
            int key = formPages.keyAt(i);
            formPages.remove(key);
        }
        // A preview URL is kept only if a form page exists at the same index.
        List<String> tmpList = new ArrayList<>();
        for (int i = 0; i < min; i++) {
            ArrayList<MaterialFormItem> list = formPages.valueAt(i);
            if (list != null) {
                tmpList.add(previewImgUrls.get(i));
            }
        }
        previewImgUrls = tmpList;

        // Renumbers the keys to 0..count-1 so a pager position can be used directly as a key, even
        // when page numbers had gaps such as 1 and 3.
        SparseArray<ArrayList<MaterialFormItem>> tmp = new SparseArray<>();
        int count = formPages.size();
        for (int i = 0;i < count; i++) {
            int key = formPages.keyAt(i);
            ArrayList<MaterialFormItem> list = formPages.get(key);
            tmp.put(i, list);
        }
        formPages = tmp;
        return true;
    }

    /**
     * The item travels as the serializable extra that initData reads back.
     */
    public static void start(Context context, MaterialItem item) {
        Intent intent = new Intent(context, MaterialEditH5Activity.class);
        intent.putExtra("ext_material", item);
        context.startActivity(intent);
    }

    public SparseArray<ArrayList<MaterialFormItem>> getFormPages() {
        return formPages;
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edit_h5_activity);
        pageViewPager = findViewById(R.id.content_vp);
        pageViewPager.setPageMargin(DensityUtil3.dpToPx(5.0F));
        // Keeps up to three pages on each side of the current one alive.
        pageViewPager.setOffscreenPageLimit(3);
        pageViewPager.setPageTransformer(true, new ScalePageTransformer());
        pagerAdapter = new MaterialEditH5PagerAdapter(this);
        pageViewPager.setAdapter(pagerAdapter);
        // This text acts as the submit button; a tap goes to onRightTextClick.
        showRightText("制作");
        return true;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public void initListeners() {
        pageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After initFormPages the keys are contiguous from zero, so this range check is
                // enough to find a page.
                if (position < 0 || position >= formPages.size()) {
                    return;
                }
                List<MaterialFormItem> items = formPages.get(position);
                if (items != null && items.size() > 0&& bottomFragment != null) {
                    // Keeps the bottom form pager on the same page as the preview pager.
                    bottomFragment.selectPage(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bottomFragment != null) {
            // Forwarded so the form pages inside the fragment can receive results of screens they
            // started.
            bottomFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpCall != null) {
            // Cancels work tagged with this activity's hash code that runs on the custom client.
            RequestFactory.cancelIfValid(hashCode(), httpCall);
        }
    }

    /**
     * Called by the form adapter after checkAllForms. When sortedImgParams holds image paths, they
     * are uploaded first, and MapUtils.remapValues merges the returned values with params before
     * the request is sent.
     */
    @Override
    public void onFormCheckResult(boolean valid, HashMap<String, String> params,
                                  HashMap<String, String> sortedImgParams, SparseBooleanArray checked) {
        Collection<String> fileList = sortedImgParams.values();
        if (fileList.size() > 0) {
            // One upload task is created lazily and reused on later submissions.
            if (picUploadTask ==  null) {
                picUploadTask = new MultiPicUploadTask(MultiPicUploadTask.PicServer.NORMAL);
            }

            picUploadTask.queuePaths(new ArrayList<>(fileList));
            picUploadTask.startUpload(new MultiPicUploadTask.MultiUICallBack<ImageUploadResult>() {
                @Override
                public void onSuccess(HashMap<String, String> map) {
                    HashMap<String, String> remapParams
                            = MapUtils.remapValues(map, sortedImgParams, params);

                    // A null merge result still sends the request, with an empty parameter map.
                    if (remapParams == null) {
                        remapParams = new HashMap<>();
                    }
                    requestWithParams(remapParams);
                }

                @Override
                public void onError(ImageUploadResult errorResult) {
                    // An upload failure ends the loading state and allows another attempt.
                    dismissLoading();
                    generating = false;
                    ToastHelper.showError("生成失败~");
                }
            });
        } else {
            requestWithParams(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (bottomFragment != null) {
            bottomFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRightTextClick() {
        // With no network it shows a warning and stops before any loading is shown.
        if (NetUtils.NetType.NULL == NetUtils.getNetType()) {
            ToastHelper.showNetworkError(R.string.net_null);
            return;
        }

        // Returns early while a submission is marked as in progress.
        if (generating) {
            return;
        }
        showLoading();
        // Checking goes on from here, and the result comes back through onFormCheckResult.
        bottomFragment.checkForm(this);
    }

    private void requestWithParams(HashMap<String, String> params) {
        // The upload callback can arrive after the screen has been destroyed.
        if (isDestroyed()) {
            return;
        }
        ProtoCallback2 callBack = new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                if (isDestroyed()) {
                    return;
                }
                dismissLoading();
                generating = false;
                MaterialEditH5Rsp rsp = response.getData(MaterialEditH5Proto.class);
                // A missing response, a negative code or an empty url counts as failure, and the
                // server message is shown when there is one.
                if (rsp == null || rsp.code < 0 || TextUtils.isEmpty(rsp.url)) {
                    if (rsp != null && !TextUtils.isEmpty(rsp.msg)) {
                        ToastHelper.showError(rsp.msg);
                    } else {
                        ToastHelper.showError("生成失败，请重试");
                    }
                    return;
                }

                if (materialItem != null) {
                    // Usage is saved and recorded only after a successful build.
                    SaveUsedMaterialReq.saveUsedMaterial(materialItem.bi_id, materialItem.bi_name,
                            materialItem.bi_img, materialItem.bi_cate_type);
                    RecordMaterialUsedProto.recordUsage(materialItem.bi_id, MaterialEditH5Activity.this.hashCode());
                }

                MaterialEditH5ResultActivity.start(MaterialEditH5Activity.this, rsp.url,
                        getShare(rsp));
            }
        };
        MaterialEditH5Proto request =
                new MaterialEditH5Proto(String.valueOf(materialItem.bi_id), params, materialItem.server);

        RequestParams requestParams = new RequestParams();
        request.configure(requestParams);
        // Thirty seconds counts as the default. If any of the three configured timeouts differs,
        // for example a 60-second read timeout, a client with all three timeouts is derived from
        // WupMaster's client and kept in httpCall.
        boolean needCustom = requestParams.connectTimeout != 30 ||
                requestParams.readTimeout != 30
                || requestParams.writeTimeout != 30;

        if (needCustom) {
            httpCall = WupMaster.getClient().newBuilder()
                    .connectTimeout(requestParams.connectTimeout, TimeUnit.SECONDS)
                    .writeTimeout(requestParams.writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(requestParams.readTimeout, TimeUnit.SECONDS).build();
            RequestFactory.createWithClient(hashCode(), httpCall, request).execute(CachePolicy.ONLY_NET,
                    callBack);
        } else {
            // With default timeouts the request goes through the base activity's requestWithCache
            // path, network only.
            requestWithCache(callBack, CachePolicy.ONLY_NET, request);
        }
    }

    @NonNull
    private H5Share getShare(MaterialEditH5Rsp rsp) {
        return rsp.data;
    }
}
