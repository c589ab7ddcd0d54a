/*
 * Shows a swipeable full-screen gallery of image-library entries and lets the user save or crop
 * the one in view. The list comes from the launching intent, either as a serialized list with
 * paging data or as a single routed url. PreviewPagerAdapter builds one centred image page per
 * entry, plus a placeholder page while more pages remain. Swiping near the end requests the next
 * page and appends it through the adapter. The action button works only after the current page's
 * image has loaded, and saving downloads the original to a cache file before copying it to the
 * album.
 */
package com.ixvera.ailove.materiallibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.ixvera.ailove.view.DensityUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.vi.baseapi.service.image.IImageService;
import com.vi.basesdk.util.AppCacheFileUtil;
import com.vi.baseui.utils.ToastUtils;
import com.vi.network.http.HttpMaster;
import com.vi.network.http.callback.ProtocolCallback;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.TuKuDetailRsp;
import com.ixvera.ailove.materiallibrary.bean.MorePreviewData;
import com.ixvera.ailove.materiallibrary.bean.TuKuDetail;
import com.ixvera.ailove.permission.PermissionBaseActivity;
import com.ixvera.ailove.statistics.StatisticsUtil;
import com.ixvera.ailove.utils.FileUtils;
import com.yy.mobile.config.BasicConfig;
import app.axis.AxisService;
import error.HttpError2;
import logging.Logger;
import request.TuKuDetailRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Route(path = "/app/materialpreview")
@Deprecated
public class MaterialPreviewActivity extends PermissionBaseActivity implements View.OnClickListener {

    @Override
    protected boolean shouldInitImmersion(ImmersionBar builder) {
        // Gives a black status bar with light text, with the content fitted below the system bars.
        builder.statusBarColor(R.color.black);
        builder.statusBarDarkFont(false);
        builder.fitsSystemWindows(true);
        builder.flymeOSStatusBarFontColor(R.color.white);
        return true;
    }

    /**
     * 是否被销毁了
     */
    private boolean destroyed = false;

    /**
     * The page layout last built or reused by instantiateItem. It is shared across calls, so it
     * holds whichever page the pager created most recently, which is not necessarily the page on
     * screen.
     */
    private RelativeLayout currentItemLayout;

    //当前页位置
    private int currentPosition;

    /**
     * the screen height and width
     */
    private int screenWidth, screenHeight;

    private ViewPager pager;
    private PreviewPagerAdapter adapter;
    /**
     * Overwritten both by instantiateItem while it builds pages and by onClick before reporting,
     * so its value depends on which of them ran last.
     */
    private TuKuDetail currentDetail = null;
    private ArrayList<TuKuDetail> dataList = new ArrayList<>();
    private ImageView backButton; //返回按钮
    private TextView actionView; //保存、裁切按钮
    /**
     * URL of the image at currentPosition, kept in step by updateCurrentDetail; saving compares it
     * with cachedFileUrl.
     */
    private String originalImageUrl;

    private int totalCount;//本图库总条数
    private int totalPageCount;//图库总页数
    /**
     * Moves forward only when a page arrives from the network; getCount and the scroll checks
     * compare it with totalPageCount.
     */
    private int nextPage;//下一页页码
    /**
     * Set while a page request is in flight, so swiping cannot start a second request for the same
     * page.
     */
    private boolean loadingMore = false;//下一页是否正在请求中

    private String category;//本图库分类名称

    /**
     * Keyed by pager position. instantiateItem resets an entry to false, the image listener sets
     * it to true, and onClick does nothing unless it is true.
     */
    private HashMap<Integer, Boolean> loadedStates = new HashMap<>();//记录各位置的图片是否已加载完成

    private MorePreviewData morePreviewData;

    private View shareLayout;//分享view

    @Autowired(name = "url")
    String url;//路由跳转参数url
    @Autowired(name = "width")
    int imageWidth;//路由跳转参数url对应的图片宽
    @Autowired(name = "height")
    int imageHeight;//路由跳转参数url对应的图片高

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so url, imageWidth and imageHeight are filled
        // before anything in the base class can read them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This flag is what isDestroyed reports, so image and paging callbacks that arrive after
        // this point stop touching views.
        destroyed = true;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    public boolean isDestroyed() {
        // Reports the local flag rather than the platform state.
        return destroyed;
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            int position = intent.getIntExtra(EXT_UNIT_POSWITION, 0);
            morePreviewData = (MorePreviewData) intent.getSerializableExtra(EXT_MORE_PREVIEW_DATA);//初始化更多plus的数据，为加载下一页准备数据
            // Without paging data the counts describe a single page and nextPage already exceeds
            // totalPageCount. No further page is then requested, and getCount adds no placeholder.
            if (morePreviewData != null) {
                totalCount = morePreviewData.totalCount;
                totalPageCount = morePreviewData.totalPageCount;
                nextPage = morePreviewData.nextPage;
                category = morePreviewData.category;
            } else {
                totalCount = 1;
                totalPageCount = 1;
                nextPage = 2;
            }

            // A serialized list takes precedence. A routed url becomes a one-item list using the
            // routed width and height. If neither is present, dataList stays the empty list.
            if (intent.hasExtra(EXT_UNIT_DATA) && intent.getSerializableExtra(EXT_UNIT_DATA) != null) {
                dataList = (ArrayList<TuKuDetail>) intent.getSerializableExtra(EXT_UNIT_DATA);
            } else if (!TextUtils.isEmpty(url)) {
                dataList = new ArrayList<TuKuDetail>();
                TuKuDetail tuKuDetail = new TuKuDetail();
                tuKuDetail.img_original = url;
                tuKuDetail.img_original_width = imageWidth;
                tuKuDetail.img_original_height = imageHeight;
                dataList.add(tuKuDetail);
            }
            // mode decides what onClick does; the two branches below differ only in the button
            // label.
            mode = intent.getStringExtra(EXT_IMAGE_PROGRESS);
            if (EXT_IMAGE_CROP.equals(mode)) {
                // Relies on initLayout having already assigned actionView and shareLayout.
                actionView.setText(R.string.clip);
                screenWidth = DensityUtils.getScreenWidth();
                screenHeight = DensityUtils.getScreenHeight();
                shareLayout.setVisibility(View.GONE);
            } else {
                actionView.setText(R.string.save);
                screenWidth = DensityUtils.getScreenWidth();
                screenHeight = DensityUtils.getScreenHeight();
                shareLayout.setVisibility(View.GONE);
            }

            adapter = new PreviewPagerAdapter();
            pager.setAdapter(adapter);
            pager.setCurrentItem(position, true);
            // The pager is sized to the full screen, matching the screen-sized page layouts the
            // adapter creates.
            RelativeLayout.LayoutParams itemLayoutParamLayout = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
            pager.setLayoutParams(itemLayoutParamLayout);

            // Set directly so that originalImageUrl is ready for the action button without waiting
            // for a page-change callback.
            currentPosition = position;
            updateCurrentDetail(currentPosition);
            if (dataList == null) {
                ToastUtils.showToast(R.string.data_error);
                finish();
            }
        } else {
            ToastUtils.showToast(R.string.data_error);
            finish();
        }
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(this);
        actionView.setOnClickListener(this);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateCurrentDetail(position);
                currentPosition = position;
                // Requests the next page only when landing exactly three pages before the end,
                // e.g. at position 17 with 20 entries. It also requires that pages remain and no
                // request is pending.
                if (position + 3 == dataList.size() && nextPage <= totalPageCount && !loadingMore) {
                    loadMorePreviewData(nextPage, category);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // An unfinished edge effect means the user is overscrolling. At the right edge the
                // toast also requires the last entry of totalCount with every page fetched; the
                // left edge needs no position check.
                if (currentPosition == totalCount - 1 && (nextPage-1) == totalPageCount && rightEdge != null && !rightEdge.isFinished()) {
                    ToastUtils.showToastResource(R.string.is_last_page);
                }
                if (leftEdge != null && !leftEdge.isFinished()) {
                    ToastUtils.showToastResource(R.string.is_first_page);
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_preview_activity);
        pager = findViewById(R.id.vp_preview_pager);
        backButton = findViewById(R.id.iv_back);
        actionView = findViewById(R.id.tv_progress);
        shareLayout = findViewById(R.id.share_layout);

        // 反射获取leftEdge和rightEdge
        try {
            // Reads ViewPager's private overscroll effects so that onPageScrolled can detect
            // overscroll. If the lookup throws, the fields stay null and those checks are skipped.
            Field leftEdgePrivatefield = pager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgePrivatefield = pager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgePrivatefield != null && rightEdgePrivatefield != null) {
                leftEdgePrivatefield.setAccessible(true);
                rightEdgePrivatefield.setAccessible(true);
                leftEdge = (EdgeEffect) leftEdgePrivatefield.get(pager);
                rightEdge = (EdgeEffect) rightEdgePrivatefield.get(pager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 加载下一页数据到dataList中
     *
     * @param page     页码
     * @param category 页面分类名称
     */
    private void loadMorePreviewData(final int page, final String category) {
        loadingMore = true;
        // The first page may be served from cache and then from the network; later pages come only
        // from the network.
        HttpMaster.INSTANCE.request(new TuKuDetailRequest(page, category), page <= 1 ? CachePolicy.CACHE_NET : CachePolicy.ONLY_NET, new ProtocolCallback<TuKuDetailRsp>() {
            @Override
            public void onSuccess(DataFrom dataFrom, TuKuDetailRsp data) {
                if (!MaterialPreviewActivity.this.isDestroyed()) {
                    // Results are applied only while the request's category matches this screen's
                    // category, so with a null category no data is ever added.
                    if (category != null && category.equals(MaterialPreviewActivity.this.category)) {
                        totalPageCount = data.totalPageCount;
                        totalCount = data.totalCount;
                        adapter.addData(data.list);
                    }
                }
                // A cached delivery leaves loadingMore set, so no second request starts before the
                // network result arrives. Only that network result moves nextPage past the page
                // just loaded.
                if (dataFrom == DataFrom.Net) {  //如果是从NET中获取才累加
                    nextPage = page + 1;
                    loadingMore = false;
                }
            }

            @Override
            public void onFail(DataFrom dataFrom, HttpError2 error) {
                loadingMore = false;
                // Code -10001 gets a toast and any other failure is only logged. Either way
                // loadingMore was cleared above, so the next qualifying swipe can retry.
                if (error.code == -10001) {
                    ToastUtils.showToastResource(R.string.str_null_network);
                } else {
                    Logger.log("MaterialPreviewActivity", "getMorePreviewData error:" + error.toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Returns the position, the possibly extended list and the next page number to the caller,
        // the same extras the back button sends in onClick.
        Intent intent = new Intent();
        intent.putExtra("index", currentPosition);
        intent.putExtra("unitdatalist", dataList);
        intent.putExtra("currpage", nextPage);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            Intent intent = new Intent();
            intent.putExtra("index", currentPosition);
            intent.putExtra("unitdatalist", dataList);
            intent.putExtra("currpage", nextPage);
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.tv_progress) {
            // Ignores taps until the current page's image has finished loading. A placeholder page
            // never reaches true, which also keeps the dataList.get below within range.
            if (TextUtils.isEmpty(originalImageUrl) || loadedStates.get(currentPosition) == null || !loadedStates.get(currentPosition))
                return; //图片未下载完成
            currentDetail = dataList.get(currentPosition);
            if (currentDetail == null) {
                return;
            }
            // Crop mode goes to showImageNotExist, which throws in debuggable builds and otherwise
            // logs and closes the screen; save mode saves the image.
            if (EXT_IMAGE_CROP.equals(mode)) {
                showImageNotExist(originalImageUrl);
                StatisticsUtil.reportEvent("MaterialLibMaterialCrop", currentDetail.type + "_" + currentDetail.sId);
            } else if (EXT_IMAGE_SAVE.equals(mode)) {  //进行保存操作
                saveImage();
                StatisticsUtil.reportEvent("MaterialLibMaterialSave", currentDetail.type + "_" + currentDetail.sId);
            }
        }
    }

    public void showImageNotExist(String url) {
        if (BasicConfig.getInstance().isDebuggable()) {
            throw new IllegalStateException("Select Image Not Exist :" + url);
        } else {
            Logger.errorWithThrowable("MaterialPreviewActivity", "Select Image Not Exist :" + url, new IllegalStateException());
            finish();
        }

    }

    /**
     * The last downloaded file and the URL it was fetched from; together they let saveImage skip
     * the download when the current image is already on disk.
     */
    private File cachedFile;
    private String cachedFileUrl;

    /**
     * 将图片保存到手机，未下载时先下载
     */
    private void saveImage() {
        // On the first call the image is downloaded, and on completion the download calls back
        // into this method, which then finds the file and saves it.
        if (hasLocalFile()) {
            // With permission granted the file is saved at once. When it is denied, the permission
            // is requested with request code 36, saving on grant and showing an error toast
            // otherwise.
            int checkType = checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkType == PackageManager.PERMISSION_GRANTED) {
                saveToGallery();
            } else if (checkType == PackageManager.PERMISSION_DENIED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 36, this::saveToGallery, MaterialPreviewActivity::showNoSdCardError);//权限
            } else {
                ToastUtils.showToast(R.string.can_not_access_sd_card_cancel_download);
            }
        } else {
            downloadImage(0);
        }
    }

    //刷新数据，根据位置获取url
    private void updateCurrentDetail(int position) {
        // Ignores positions outside the list, such as the trailing placeholder page, leaving the
        // previous URL in place.
        if (dataList == null || dataList.size() <= position) return;
        TuKuDetail detailData = dataList.get(position);
        if (detailData == null) return;
        originalImageUrl = detailData.img_original;
    }

    private void saveImageAfterDownload(int position) {
        saveImage();
    }

    /**
     * check whether the downloaded file exists on the device
     *
     * @return true if the file exists else false
     */
    private boolean hasLocalFile() {
        // The URL match matters after swiping: a file downloaded for an earlier page is not taken
        // as the current page's file.
        return cachedFile != null && cachedFile.exists() && TextUtils.equals(cachedFileUrl, originalImageUrl);
    }

    private void saveToGallery() {        //图片已经下载过，保存到相册
        FileUtils.saveToAlbum(MaterialPreviewActivity.this, cachedFile);
    }

    private static void showNoSdCardError() {
        ToastUtils.showToast(R.string.can_not_access_sd_card_cancel_download);
    }

    private void downloadImage(int from) {
        // Returns silently if the temp cache directory is missing or no image URL is set.
        File file = AppCacheFileUtil.getCacheDir(AppCacheFileUtil.CacheFileType.TEMP);
        if (file == null || !file.exists() || originalImageUrl == null) {
            return;
        }
        // The timestamped name keeps repeated downloads from overwriting each other.
        String path = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        // Captures the URL at request time. If the user swipes before completion, cachedFileUrl
        // records the old URL, hasLocalFile then fails, and saveImage downloads the new current
        // image instead.
        String imageUrl = originalImageUrl;

        FileLoader.INSTANCE.downloadFile(path, originalImageUrl, true, true, new IDownloadListener() {

            @Override
            public void onLoadingStarted(String imageUri) {
                showLoading();//显示加载框
            }

            @Override
            public void onLoadingProgressUpdate(String imageUri, int progress) {

            }

            @Override
            public void onLoadingFailed(String imageUri, String failReason) {
                dismissLoading();
                ToastUtils.showToast(R.string.str_download_fail);
            }

            @Override
            public void onLoadingComplete(String imageUri, String file) {

                // The listener's file argument is not read; the path chosen above is checked
                // instead. If nothing exists there, nothing is saved, but the loading dialog still
                // closes.
                cachedFile = new File(path);
                cachedFileUrl = imageUrl;
                if (cachedFile.exists()) {
                    saveImageAfterDownload(from);
                }

                dismissLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds pages straight from the activity's dataList, screen size and paging counters, keeping
     * no data of its own apart from the view pool.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        /**
         * Holds page layouts removed by destroyItem; instantiateItem takes them back instead of
         * building new views.
         */
        private LinkedList<RelativeLayout> recycledViews = null;

        PreviewPagerAdapter() {
            recycledViews = new LinkedList<>();
        }

        public void addData(List<TuKuDetail> list) {
            // A null page list appends nothing but still refreshes the pager.
            list = list == null ? new ArrayList<TuKuDetail>() : list;
            dataList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            //还有下一页时多出一个占位页
            int added = 0;
            // Example: 20 entries loaded out of a totalCount of 50, with nextPage 2 of 3 pages,
            // gives 21. The last page is a placeholder that shows only a spinner.
            if (nextPage <= totalPageCount && dataList.size() < totalCount) {
                added = 1;
            }
            return dataList.size() + added;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
            recycledViews.add((RelativeLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so appended entries replace the placeholder.
            return POSITION_NONE;
        }

        @Override
        public RelativeLayout instantiateItem(ViewGroup container, final int position) {
            //标记当前位置的图片尚未加载完成
            loadedStates.put(position, false);

            // The loaded flag for this position was just reset, so a rebuilt page blocks the
            // action button until its image loads again. A recycled layout keeps child 0 as the
            // image and child 1 as the spinner, the order built below.
            currentItemLayout = recycledViews.size() > 0 ? recycledViews.pop() : null;
            int imgViewWidth;
            int imgViewHeight;
            if (position < dataList.size()) {
                currentDetail = dataList.get(position);
            }
            try {
                if (position < dataList.size()) {
                    int width = currentDetail.img_original_width;
                    int height = currentDetail.img_original_height;
                    // Fits the image inside the screen while keeping its aspect ratio. On a
                    // 1080x1920 screen, a 2000x1000 image gives 1080x540 and a 1000x3000 image
                    // gives 640x1920. A zero width and height divide by zero and fall to the
                    // catch, which uses the full screen.
                    if (width >= height) {
                        imgViewWidth = screenWidth;
                        imgViewHeight = screenWidth * height / width;
                        if (imgViewHeight > screenHeight) {
                            imgViewHeight = screenHeight;
                        }
                    } else {
                        imgViewHeight = screenHeight;
                        imgViewWidth = screenHeight * width / height;
                        if (imgViewWidth > screenWidth) {
                            imgViewWidth = screenWidth;
                        }
                    }
                } else {
                    // The placeholder page past the end of the list gets a full-screen image view
                    // and no load.
                    imgViewWidth = screenWidth;
                    imgViewHeight = screenHeight;
                }
            } catch (Exception e) {
                imgViewWidth = screenWidth;
                imgViewHeight = screenHeight;
            }

            final ImageView imgView;
            ProgressBar progressBar;
            if (currentItemLayout == null) {
                currentItemLayout = new RelativeLayout(MaterialPreviewActivity.this);
                ViewGroup.LayoutParams itemLayoutParamLayout = new ViewGroup.LayoutParams(screenWidth, screenHeight);
                currentItemLayout.setLayoutParams(itemLayoutParamLayout);

                RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imgViewWidth, imgViewHeight);
                imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                imgView = new ImageView(MaterialPreviewActivity.this);
                progressBar = new ProgressBar(MaterialPreviewActivity.this);
                currentItemLayout.addView(imgView, 0, imgLayoutParams);

                RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(40f), DensityUtils.dpToPx(40f));
                barLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                currentItemLayout.addView(progressBar, 1, barLayoutParams);
            } else {
                // A reused layout keeps showing its old image until the new one is ready; only the
                // image size is updated here.
                imgView = (ImageView) currentItemLayout.getChildAt(0);
                progressBar = (ProgressBar) currentItemLayout.getChildAt(1);
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
                imgParams.width = imgViewWidth;
                imgParams.height = imgViewHeight;
                imgView.setLayoutParams(imgParams);
            }
            progressBar.setVisibility(View.VISIBLE);

            if (position < dataList.size()) {
                IImageService service = AxisService.factory.getService(IImageService.class);
                // Loads the original at low priority. The listener hides the spinner, and on
                // success it also sets the drawable and marks the position loaded. Returning false
                // in both cases lets Glide carry on with its own handling.
                service.universalPreload(MaterialPreviewActivity.this, Uri.parse(currentDetail.img_original).toString(), new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (MaterialPreviewActivity.this.isDestroyed()) {
                            return false;
                        }
                        ToastUtils.showToast(R.string.pic_load_failure);
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource == null || MaterialPreviewActivity.this.isDestroyed()) {
                            return false;
                        }
                        progressBar.setVisibility(View.GONE);
                        loadedStates.put(position, true);
                        imgView.setImageDrawable(resource);
                        return false;
                    }
                }, Priority.LOW, -1);
            }
            container.addView(currentItemLayout);
            return currentItemLayout;
        }
    }

    /**
     * Stay null when the reflection in initLayout fails.
     */
    private EdgeEffect leftEdge;
    private EdgeEffect rightEdge;

    /**
     * 页面参数的key
     */
    private static final String EXT_UNIT_DATA = "ext_unit_data";
    private static final String EXT_UNIT_POSWITION = "ext_unit_position";
    /**
     * Holds the mode string, either EXT_IMAGE_CROP or EXT_IMAGE_SAVE; any other value leaves the
     * button labelled save but makes it do nothing.
     */
    private static final String EXT_IMAGE_PROGRESS = "ext_image_progress";
    //裁切和保存图片
    private static final String EXT_IMAGE_CROP = "ext_image_crop";
    //预览和保存图片
    private static final String EXT_IMAGE_SAVE = "ext_image_save";
    private static final String EXT_MORE_PREVIEW_DATA = "ext_more_preview_data";
    //打开模式
    private String mode;

    /**
     * Launches with request code 0. When the user leaves by the back button or the back key, the
     * caller gets index, unitdatalist and currpage in onActivityResult.
     */
    public static void start(Activity context, ArrayList<TuKuDetail> unitDatas, int position, MorePreviewData morePreviewData, String mode) {
        Intent intent = new Intent(context, MaterialPreviewActivity.class);
        intent.putExtra(EXT_UNIT_DATA, unitDatas);
        intent.putExtra(EXT_UNIT_POSWITION, position);
        intent.putExtra(EXT_MORE_PREVIEW_DATA, morePreviewData);
        intent.putExtra(EXT_IMAGE_PROGRESS, mode);
        context.startActivityForResult(intent, 0);

    }

}
