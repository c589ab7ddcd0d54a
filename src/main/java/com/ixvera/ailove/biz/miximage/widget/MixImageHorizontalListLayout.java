/*
 * Paged, horizontal sticker picker. The constructor sets up a RecyclerView with
 * MixImageHorizontalListAdapter and a MultiStatusView as the empty view, then requests page 1.
 * Later pages load through the adapter's load-more callback, with currentPage and totalPages
 * tracking progress. Tapping a sticker selects it and either posts a StickerSelectEvent at once
 * for a bundled drawable or cached file, or downloads the file first and posts the event when the
 * download completes. Responses are ignored until setActivity supplies a live activity.
 */
package com.ixvera.ailove.biz.miximage.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixtebex.lang.utils.NetUtils;
import com.vi.network.util.CachePolicy;
import com.vi.network.util.DataFrom;
import com.dralavo.commonutil.fileloader.FileLoader;
import com.dralavo.commonutil.fileloader.IDownloadListener;
import com.dralavo.commonutil.util.LogUtil;
import com.ixvera.ailove.R;
import com.ixvera.ailove.biz.miximage.StickerCache;
import com.ixvera.ailove.biz.miximage.adapter.MixImageHorizontalListAdapter;
import com.ixvera.ailove.common.WeakHolder;
import com.ixvera.ailove.entity.GetChristmasCapRsp;
import com.ixvera.ailove.entity.MixImageItem;
import com.ixvera.ailove.net.ProtoCallback2;
import com.ixvera.ailove.net.ProtoRequest2;
import com.ixvera.ailove.net.ProtoResponse;
import com.ixvera.ailove.net.RequestFactory;
import com.ixvera.ailove.proto.ChristmasCapReq;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.ScreenUtils;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.ixvera.ailove.view.MultiStatusView;
import com.ixvera.ailove.view.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.ShareObserver;
import events.StickerSelectEvent;

public class MixImageHorizontalListLayout extends LinearLayout {
    private MixImageHorizontalListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Parallel arrays: entry i of defaultIds and entry i of defaultResIds form one fallback
     * sticker, so both need the same length.
     */
    private static final int[] defaultIds = new int[]{-1};
    private static final int[] defaultResIds = new int[]{R.drawable.sticker_default};
    /**
     * Unknown until the first successful response; MAX_VALUE lets loadPage request any page before
     * then.
     */
    private int totalPages = Integer.MAX_VALUE;
    /**
     * The next page to request. It moves forward only after a successful response, so a retry asks
     * for the same page again.
     */
    private int currentPage = 1;
    private MultiStatusView statusView;
    private MixImageItem currItem;
    private Activity activity;

    public MixImageHorizontalListLayout(Context context) {
        this(context, null);
    }

    public MixImageHorizontalListLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MixImageHorizontalListLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registered here as well as in onAttachedToWindow, which checks isRegistered first so the
        // view is not registered twice.
        EventBus.getDefault().register(this);
        View rootView = LayoutInflater.from(context).inflate(R.layout.mix_image_horizontal_list_layout, this);
        statusView = new MultiStatusView(getContext());
        statusView.setStatus(1);
        statusView.setEmptyText(context.getString(R.string.str_null_data));
        statusView.setErrorText(context.getString(R.string.str_load_fail_and_retry));
        recyclerView = rootView.findViewById(R.id.horizontal_list);
        adapter = new MixImageHorizontalListAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setEmptyView(statusView);
        initListeners();
        loadPage(currentPage);
    }

    private void loadPage(final int page) {
        // Example: once totalPageCount 3 has arrived and pages 1 to 3 have loaded, currentPage is
        // 4, so load-more ends here without a request.
        if(page > totalPages){
            adapter.loadMoreEnd(true);
            return;
        }

        statusView.setStatus(1);

        // Page 1 replaces the list; later pages are appended to it.
        final boolean append = page > 1;
        sendRequest(new ProtoCallback2() {
            @Override
            public void onResponse(ProtoResponse pr) {
                // Responses are dropped when setActivity has not been called or the activity is
                // destroyed, and then nothing in the list or status view is updated.
                if(activity == null || activity.isDestroyed()){
                    return;
                }
                adapter.loadMoreComplete();
                GetChristmasCapRsp rspContent = pr.getData(ChristmasCapReq.class);
                // Success needs both parsed data and a positive response code; anything else is
                // handled as a failure.
                if (rspContent != null && pr.code > 0) {
                    if (!append) {
                        adapter.setNewData(rspContent.list);
                    } else {
                        adapter.addData(rspContent.list);
                    }
                    // totalPages follows the latest response, and currentPage moves past the page
                    // just shown.
                    totalPages = rspContent.totalPageCount;
                    currentPage++;
                } else {
                    // 恢复默认贴纸
                    if(!append){
                        // A failed first page falls back to the bundled default sticker instead of
                        // an error state.
                        showDefaultStickers();
                    } else {
                        // A failed later page shows status 2, with a network-specific message when
                        // the response came from the network. It also marks load-more as failed so
                        // the same page can be retried.
                        statusView.setStatus(2);
                        if (DataFrom.Net == pr.from) {
                            statusView.setErrorText(getContext().getString(R.string.net_gardanex_tip));
                        } else {
                            statusView.setErrorText(getContext().getString(R.string.str_load_fail_and_retry));
                        }
                        adapter.loadMoreFail();
                    }
                }
            }
        }, CachePolicy.ONLY_NET, new ChristmasCapReq(page));
    }

    private void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks come only from item_root, which the adapter registers in convert.
                MixImageItem data = (MixImageItem) adapter.getItem(position);
                onStickerClick(data);
            }
        });

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPage(currentPage);
            }
        }, recyclerView);
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 2, which is set after a failed appended load, triggers a retry; taps
                // in any other state do nothing.
                if (statusView.getStatus() == 2) {
                    loadPage(currentPage);
                }
            }
        });
    }

    private void showDefaultStickers() {
        if (adapter != null) {
            List<MixImageItem> newData = new ArrayList<MixImageItem>();
            // Builds one type 1 item per default id; with the current arrays this is a single item
            // with id -1 and sticker_default.
            for (int i = 0; i < defaultIds.length; i++) {
                MixImageItem item = new MixImageItem();
                item.type = 1;
                item.id = defaultIds[i];
                item.resId = defaultResIds[i];
                newData.add(item);
            }
            adapter.setNewData(newData);
        }
    }

    private void downloadSticker(final int position, final String url) {
        // getStickerFile also creates the cache directory. The checks below stop when there is no
        // cache directory or no URL.
        final File sticker = StickerCache.getStickerFile(url);
        if(sticker == null || url == null){
            ToastHelper.showError(R.string.download_error);
            return;
        }

        // An existing file needs no download and nothing is posted from here; onStickerClick only
        // comes here when the cache has no file. Without a network only a toast is shown.
        if(!sticker.exists()){
            if (!NetUtils.NetType.NULL.equals(NetUtils.getNetType())) {
                downloadFile(position, sticker.getAbsolutePath(), url);
            }else{
                ToastHelper.showError(R.string.net_null);
            }
        }
    }

    private void downloadFile(final int position, String fullPath, String url){
        // The value passed as position is the sticker id from onStickerClick, and the listener
        // holds this view through WeakHolder.
        FileLoader.INSTANCE.downloadFile(fullPath, url, new StickerDownloadListener(this, position));
    }

    /**
     * The failure, completion and progress callbacks act only when getReference returns a view.
     */
    private static class StickerDownloadListener  extends WeakHolder<MixImageHorizontalListLayout> implements IDownloadListener {
        private int position;

        @Override
        public void onLoadingStarted(String url) {
            getReference();
        }

        @Override
        public void onLoadingFailed(String url, String reason) {
            MixImageHorizontalListLayout target = getReference();
            if (target != null) {
                ToastHelper.showError(R.string.download_error);
            }
        }
        @Override
        public void onLoadingComplete(String url, final String filePath) {
            MixImageHorizontalListLayout target = getReference();
            if (target != null) {
                // The downloaded file path is posted with drawable id 0, the same as for a URL
                // sticker.
                target.postStickerEvent(position, filePath, 0, url);
                EventReporter.reportEventWithContentDefault("StickerDownloadSuccess", url);
            }
        }

        @Override
        public void onLoadingProgressUpdate(String url, int progress) {
            MixImageHorizontalListLayout target = getReference();
            if (target != null) {
                LogUtil.log(progress);
            }
        }
        public StickerDownloadListener(MixImageHorizontalListLayout target, int position) {
            super(target);
            this.position = position;
        }
    }


    public void postStickerEvent(int position, String path, int drawableId, String url) {
        // The 120dp defaults apply when url is null or when parseParams yields no w or h key.
        int w = ScreenUtils.dp2px(120);
        int h = ScreenUtils.dp2px(120);
        //获取固定宽高
        if (url != null) {
            try {
                // The w and h values are used exactly as parsed, with no dp conversion: a URL
                // giving w=200 and h=150 produces an event of 200 by 150.
                Map<String, String> params = UrlStringUtils.parseParams(url);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if ("w".equals(entry.getKey())) {
                        w = Integer.parseInt(entry.getValue());
                    } else if ("h".equals(entry.getKey())) {
                        h = Integer.parseInt(entry.getValue());
                    }
                }
            } catch (Exception ex) {
                //解析失败时使用默认宽高
                w = ScreenUtils.dp2px(120);
                // Any parse error resets both sizes, even one already read; for example w=200 with
                // h=abc gives 120dp by 120dp.
                h = ScreenUtils.dp2px(120);
            }
        }
        StickerSelectEvent event = new StickerSelectEvent();
        event.position = position;
        event.text = path;
        event.resId = drawableId;
        event.width = w;
        event.height = h;
        EventBus.getDefault().post(event);
        // Rebinds every row so a freshly downloaded sticker no longer shows its download icon.
        adapter.notifyDataSetChanged();
    }

    public void onStickerClick(MixImageItem item) {
        if (item != null) {
            // Set before the type switch, so an item of any type becomes the current item.
            currItem = item;
            switch (item.type) {
                case 0:
                    // A cached URL sticker is posted right away with its file path; otherwise the
                    // event waits until the download finishes.
                    if (StickerCache.hasCachedSticker(item.url)) {
                        String path = StickerCache.getStickerFile(item.url).getAbsolutePath();
                        postStickerEvent(item.id, path, 0, item.url);
                    } else {
                        downloadSticker(item.id, item.url);
                    }
                    break;
                case 1:
                    postStickerEvent(item.id, null, item.resId, null);
                    break;
                default:
                    break;
            }
            // The selection moves to this item at once, even while its download is still running
            // or after it fails.
            selectItem(item.id);

            if(item.type == 0 ) {
                EventReporter.reportEventWithContentDefault("StickerClick", item.url);
            } else {
                EventReporter.reportEventWithContentDefault("StickerClick", String.valueOf(item.resId));
            }
        }
    }

    public MixImageItem getCurrItem() {
        return currItem;
    }

    protected void sendRequest(ProtoCallback2 callback, CachePolicy cachePolicy, ProtoRequest2 ProtoRequest2) {
        // Each request is tagged with this view's hashCode.
        RequestFactory.createTagged(hashCode(), ProtoRequest2).execute( cachePolicy, callback);
    }

    public void selectItem(int id) {
        if (adapter != null) {
            adapter.setSelectedId(id);
        }
    }

    @Subscribe
    public void onEventMainThread(ShareObserver shareObserver) {

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow unregisters, so re-attaching needs this registration. The
        // isRegistered check covers the first attach, when the constructor has already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
