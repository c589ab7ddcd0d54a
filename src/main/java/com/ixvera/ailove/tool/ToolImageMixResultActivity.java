/*
 * Shows a finished mixed image, lets the user share it through three share views, and lists other
 * materials in a paged two-column grid fetched from the server. initLayout builds the views, the
 * grid adapter and its status view. initData then reads back the extras written by start, shows
 * the image, fills the share entities, requests page 1 and submits a background material upload.
 * currentPage and totalPages hold the paging state: the response callback advances them and
 * updateList checks them to end load-more. A ResultEvent arriving on the event bus can reveal the
 * profile entry when the screen was started with uploadAsUser set.
 */
package com.ixvera.ailove.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sydero.share.ShareManager;
import com.sydero.share.entity.ShareEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duowan.bi.wup.ZB.BarInfo;
import com.ixtebex.lang.utils.TaskExecutor;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.view.ScaleImageView;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.entity.BiMaterialAllRsp;
import com.ixvera.ailove.model.UserModel;
import com.ixvera.ailove.net.ErrorCode;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.proto.BiMaterialOtherProto;
import com.ixvera.ailove.share.view.QQFriendShareView;
import com.ixvera.ailove.share.view.WXMomentShareView;
import com.ixvera.ailove.share.view.WxFriendShareView;
import com.ixvera.ailove.tool.bean.CustomMaterialInfo;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.discovery.bean.PostSelectedResourceBean;

import event2.CloseActivityEvent;
import event2.ResultEvent;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolImageMixResultActivity extends BaseActivity {
    private ScaleImageView imageView;
    private View communityView;
    private WXMomentShareView wxMomentShareView;
    private WxFriendShareView wxFriendShareView;
    private QQFriendShareView qqShareView;
    private RecyclerView recyclerView;
    private MaterialCardRecyclerViewAdapter adapter;
    /**
     * Next page to request. It starts at 1 and becomes pageNo + 1 after each non-empty response,
     * so load-more always asks for the page after the last one received.
     */
    private int currentPage = 1;
    /**
     * Overwritten by totalPageCount on every non-empty response, before updateList compares it
     * with currentPage.
     */
    private int totalPages = 2;
    private MultiStatusView statusView;
    private String resultImagePath;
    private String previewPath;
    private String templatePath;
    private ArrayList<CustomMaterialInfo> infoList;
    private boolean uploadAsUser = false;

    /**
     * Reuses one builder for all three entities. The shared tag, content type and image file are
     * set once, and the platform and scene setters are applied just before each build call.
     * resultImagePath must be non-null here, which initData checks before calling.
     */
    private void fillShareEntities() {
        ShareEntity.ShareEntityBuilder builder = new ShareEntity.ShareEntityBuilder();
        builder.setShareTag("image_brean_result");
        builder.setContentType(1);
        builder.setImageFile(new File(resultImagePath));
        // platform 1: QQ, 2: WeChat; WeChat scene 0: friend, 1: moments
        ShareEntity qqShareEntity = builder.setPlatform(1).setQqShareType(2).build();
        ShareEntity wxShareEntity = builder.setPlatform(2).setWxScene(0).build();
        ShareEntity wxMomentShareEntity = builder.setPlatform(2).setWxScene(1).build();
        qqShareView.setShareEntity(qqShareEntity);
        wxFriendShareView.setShareEntity(wxShareEntity);
        wxMomentShareView.setShareEntity(wxMomentShareEntity);
    }

    @Override
    protected boolean shouldHandleShareResult() {
        return true;
    }

    /**
     * Packs the arguments under the same extra keys that initData reads back, so the keys in both
     * places must match. infoList travels as a Serializable extra.
     */
    public static void start(Activity activity, String resultImagePath, String previewPath, String templatePath, ArrayList<CustomMaterialInfo> infoList, boolean uploadAsUser) {
        Intent intent = new Intent(activity, ToolImageMixResultActivity.class);
        intent.putExtra("ext_key_result_image_path", resultImagePath);
        intent.putExtra("ext_key_preview_image_path", previewPath);
        intent.putExtra("ext_key_template_image_path", templatePath);
        intent.putExtra("ext_key_info_list", infoList);
        intent.putExtra("ext_key_upload_as_user_material", uploadAsUser);
        activity.startActivity(intent);
    }

    /**
     * Shows the loading state, then requests the given page for the current user through
     * requestWithCache with the caller's cache policy. Inside the callback, most checks on
     * response.from let empty or failed results change the status view and load-more state only
     * when they come from the network.
     */
    private void requestMaterials(final CachePolicy cachePolicy, final int pageNo) {
        // 0: empty, 1: loading, 2: error
        statusView.setStatus(1);

        String userId = UserModel.getUserUid() + "";
        BiMaterialOtherProto request = new BiMaterialOtherProto(userId, pageNo);

        requestWithCache(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse response) {
                // The response can arrive after the activity is destroyed, and touching its views
                // then is skipped.
                if (isDestroyed()) {
                    return;
                }

                // Page 1 replaces the list and any later page appends to it; for example, pageNo 3
                // gives loadMore true.
                final boolean loadMore = (pageNo > 1);

                BiMaterialAllRsp result = response.getData(BiMaterialOtherProto.class);

                // Only a network reply ends a load-more cycle, so a cached reply for a later page
                // does not stop the loading footer early.
                if (loadMore && response.from == DataFrom.Net) {
                    adapter.loadMoreComplete();
                }

                if (response.code >= 0) {
                    if (result != null && result.list != null && result.list.size() > 0) {
                        // Example: pageNo 2 with totalPageCount 2 sets currentPage to 3, which
                        // updateList sees as past the last page, so it ends load-more.
                        currentPage = pageNo + 1;
                        totalPages = result.totalPageCount;
                        updateList(result, loadMore);
                    } else {
                        // An empty cached reply is ignored so the network reply can still fill the
                        // list. Only an empty network reply shows the empty state and ends paging.
                        if (response.from == DataFrom.Net) {
                            statusView.setStatus(0);
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    if (response.from == DataFrom.Net) {
                        statusView.setStatus(2);
                        // A missing network gets its own image and text; any other negative code
                        // gets the generic failure image and text.
                        if (response.code == ErrorCode.CODE_NO_NETWORK) {
                            statusView.setErrorImage(R.drawable.icon_load_failed);
                            statusView.setErrorText("网络不给力，点击重试");
                        } else {
                            statusView.setErrorImage(R.drawable.img_user_dont_saved_edit);
                            statusView.setErrorText("加载失败，点击重试");
                        }

                        // A failed later page marks the adapter's load-more as failed so it can be
                        // retried, while the list already shown is kept.
                        if (loadMore) {
                            adapter.loadMoreFail();
                        }
                    }
                }
            }
        }, cachePolicy, request);
    }

    /**
     * The caller has already advanced currentPage, so this ends load-more once that next page
     * number exceeds the server's page count.
     */
    private void updateList(BiMaterialAllRsp result, boolean append) {
        if (append) {
            adapter.addData(result.list);
        } else {
            adapter.setNewData(result.list);
        }

        if (currentPage > totalPages) {
            adapter.loadMoreEnd();
        }
    }

    private void postToCommunity() {
        if (resultImagePath != null) {
            BarInfo barInfo = new BarInfo();
            barInfo.iBarId = 19;
            barInfo.sName = "AiLove友神抠图";

            ArrayList<PostSelectedResourceBean> selectedResourceBeans = new ArrayList<>();

            final PostSelectedResourceBean selectedResourceBean = new PostSelectedResourceBean();
            selectedResourceBean.mCompressPath = null;
            selectedResourceBean.mPath = resultImagePath;
            selectedResourceBean.mType = 1;
            selectedResourceBeans.add(selectedResourceBean);

            EventReporter.onEvent("CommunityGlobalPostClick");
        }
    }

    /**
     * Runs the upload off the main thread through TaskExecutor. Nothing is submitted unless both
     * infoList and templatePath are present, and the upload flag is passed through unchanged.
     */
    private void uploadMaterial(boolean upload) {
        if (infoList != null && templatePath != null) {
            TaskExecutor.submitTask(new UploadMaterialRunnable(resultImagePath, previewPath, templatePath, infoList, upload));
        }
    }

    /**
     * Opens the editor with the whole item when it has a preview image, and by its id alone
     * otherwise. A null item does nothing.
     */
    protected void openMaterial(MaterialItem materialInfo) {
        if (materialInfo != null) {
            if (!TextUtils.isEmpty(materialInfo.bi_preview_img)) {
                UrlActionRouter.gotoMaterialEdit(this, materialInfo, null, 4, 0);
            } else {
                UrlActionRouter.gotoMaterialEdit(this, null, materialInfo.bi_id, 4, 0);
            }
        }
    }

    /**
     * A missing result path shows an error and finishes before any view, share entity or request
     * depends on it. Once the image is shown, the first page is requested, the upload is submitted
     * and a CloseActivityEvent is posted to the bus.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        resultImagePath = intent.getStringExtra("ext_key_result_image_path");
        previewPath = intent.getStringExtra("ext_key_preview_image_path");
        templatePath = intent.getStringExtra("ext_key_template_image_path");
        infoList = (ArrayList<CustomMaterialInfo>) intent.getSerializableExtra("ext_key_info_list");
        uploadAsUser = intent.getBooleanExtra("ext_key_upload_as_user_material", false);
        if (resultImagePath == null) {
            ToastHelper.showError("图片无效~");
            finish();
            return;
        }
        // The image is shown with its display matrix restored and scaling turned off, so this
        // preview cannot be zoomed.
        imageView.setImageURI(Uri.fromFile(new File(resultImagePath)));
        imageView.restoreDisplayMatrix();
        imageView.setEnableScale(false);

        fillShareEntities();
        // Resets paging so the first request starts from page 1.
        currentPage = 1;
        requestMaterials(CachePolicy.CACHE_NET, 1);
        uploadMaterial(uploadAsUser);
        EventBus.getDefault().post(new CloseActivityEvent());
        EventReporter.onEvent("clipFaceEditSuccess");
    }

    @Override
    public void initListeners() {
        // Tapping the image opens the full-screen viewer with this single image at index 0 and its
        // bottom buttons hidden.
        findViewById(R.id.layer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageBean> list = new ArrayList<>();
                ImageBean curShow = new ImageBean();
                curShow.setPath(resultImagePath);
                curShow.setGif(false);
                curShow.setName("");
                curShow.setImgSaveType(2);
                list.add(curShow);
                ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
                option.showBottomOperateBtn = false;
                ImageViewerActivity.start(ToolImageMixResultActivity.this, list, 0, 0, option);
            }
        });

        findViewById(R.id.goto_user_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = UserModel.getUserUid();
                UrlActionRouter.gotoUserMomentList(ToolImageMixResultActivity.this, uid, "素材");
                EventReporter.reportEvent(ToolImageMixResultActivity.this, "GoToUserProfilePageClick");
            }
        });

        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs only in the error state (2); taps while loading or empty do nothing.
                // Retry restarts from page 1 and skips the cache.
                if (statusView.getStatus() == 2) {
                    ToolImageMixResultActivity.this.currentPage = 1;
                    ToolImageMixResultActivity.this.requestMaterials(CachePolicy.ONLY_NET, 1);
                }
            }
        });
        communityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolImageMixResultActivity.this.postToCommunity();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The lookup by position sits in a try block, and any exception is printed and
                // ignored. Items with an action URL go through the URL router; all other items
                // open the editor.
                try {
                    MaterialItem materialItem = ToolImageMixResultActivity.this.adapter.getData().get(position);
                    if (materialItem != null) {
                        if (!TextUtils.isEmpty(materialItem.action_url)) {
                            UrlActionRouter.handleUrl(ToolImageMixResultActivity.this, materialItem.action_url);
                        } else {
                            ToolImageMixResultActivity.this.openMaterial(materialItem);
                            EventReporter.reportEvent(ToolImageMixResultActivity.this, "OthersCustomMaterialClick");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // Requests currentPage, which the last successful response has already set to the next
        // page, from the network only.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestMaterials(CachePolicy.ONLY_NET, currentPage);
            }
        }, recyclerView);
    }

    /**
     * Registers on the event bus only if not already registered, so a repeated call does not
     * register twice. The status view starts in the loading state and serves as the adapter's
     * empty view. The grid has two vertical columns with 5dp spacing.
     */
    @Override
    public boolean initLayout() {
        setContentView(R.layout.tool_image_mix_result_activity);
        setTitleText("改图");

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        imageView = findViewById(R.id.scale_image_view);
        recyclerView = findViewById(R.id.recycler_view);
        wxMomentShareView = findViewById(R.id.share_moment);
        wxFriendShareView = findViewById(R.id.share_wx);
        qqShareView = findViewById(R.id.share_qq);
        communityView = findViewById(R.id.share_community);

        adapter = new MaterialCardRecyclerViewAdapter(this, 0);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        statusView = new MultiStatusView(this);
        statusView.setStatus(1);
        statusView.setEmptyText("暂无推荐信息~");
        statusView.setErrorText("加载失败，点击重试");
        // The loading, error and empty layouts are each placed top-centre, 30dp below the top.
        statusView.setLoadingLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(this, 30.0f));
        statusView.setErrorLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(this, 30.0f));
        statusView.setEmptyLayoutGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(this, 30.0f));
        adapter.setEmptyView(statusView);
        int space = ScreenUtils.dip2px(this, 5.0f);
        adapter.setSpacing(space, space);
        adapter.setColumnCount(2);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shouldHandleShareResult()) {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A positive resultCode shows the profile link, but only when this screen was started with
     * uploadAsUser true. A null event, or a zero or negative code, leaves the link unchanged.
     */
    @Subscribe
    public void onEventMainThread(ResultEvent result) {
        if (result != null) {
            if (result.resultCode > 0) {
                if (uploadAsUser) {
                    View profileLayout = findViewById(R.id.goto_user_profile_layout);
                    profileLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registration made in initLayout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getPageId() {
        return 0;
    }
}
