/*
 * Shows a grid of face stickers for one expression type and drives their download, decompression
 * and selection through the IExpressionCore service. onCreateView reads the type from the
 * arguments and fills the adapter from the service's cached data. loadExpressionList sends the
 * first request, which waits until the activity is created and the page is visible. The list comes
 * back through onExpressionSuccess. Grid cell 0 is a fixed clear cell, and cell n shows sticker
 * n-1. The selected cell is stored in the service as a position plus a type string, and
 * StickerDownloadListener and decompressFaceStickerFileSuccess redraw cells as download states
 * change.
 */
package com.vi.minivideo.main.camera.record.expression;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.vi.basesdk.image.ImageLoader2;
import com.vi.basesdk.util.DimenUtils;
import com.vi.baseui.basecomponent.BaseLinkFragment;
import com.vi.baseui.widget.progressbar.RoundProgressbarWithProgress;
import com.vi.minivideo.data.core.ISmallVideoCore;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.vi.minivideo.main.camera.statistic.CameraStatistics;
import com.vi.minivideo.main.expression.ExpressionDownloadListener;
import com.vi.minivideo.main.expression.ExpressionInfo;
import com.vi.minivideo.main.expression.IExpressionCore;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.ui.widget.cropper.util.ImageViewUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.axis.AxisService;
import app.event.ExpressionDecompressEvent;
import app.event.ExpressionListEvent;
import app.event.StickerCancelEvent;
import logging.Logger;
import tv.athena.annotation.MessageBinding;

public class ExpressionComponent extends BaseLinkFragment {

    private static final String TAG = "ExpressionComponent";
    private View rootView;
    private PullToRefreshGridView expressionGrid;
    private ExpressionAdapter adapter;
    /**
     * This is the type key sent to the service. It defaults to "1" and is replaced by the
     * "type_key" argument in onCreateView.
     */
    private String expressionType = "1";
    /**
     * This flag is set as soon as loadExpressionList decides a request is needed, even when
     * checkNetToast then fails, so later visibility or lifecycle callbacks never request again.
     */
    private boolean requested;
    /**
     * userVisible and activityCreated together gate the first load. Whichever of onActivityCreated
     * or setUserVisibleHint(true) comes last triggers it.
     */
    private boolean userVisible;
    private boolean activityCreated;

    /**
     * The args become the fragment arguments, and onCreateView reads "type_key" from them.
     */
    public static ExpressionComponent newInstance(Bundle args) {
        ExpressionComponent fragment = new ExpressionComponent();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the list only when the service holds no non-empty data for expressionType, because
     * cached data was already handed to the adapter in onCreateView. status picks between showing
     * the loading view and hiding status views. The request itself goes out only if checkNetToast
     * returns true.
     */
    private void loadExpressionList(boolean status) {
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        if (expressionCore == null) {
            return;
        }
        List<ExpressionInfo> data = expressionCore.getExpressionData(expressionType);
        if (data != null && data.size() > 0) {
            return;
        }
        requested = true;
        if (checkNetToast()) {
            if (status) {
                showLoading();
            } else {
                hideStatus();
            }
            expressionCore.requestExpressionList(expressionType);
        }
    }

    /**
     * Maps downloadState onto one cell. States 2 and 4 show the progress ring with the images
     * dimmed to alpha 77 of 255. State 3 hides both indicators at alpha 0xFE, and state 1 shows
     * the download icon. Any other value only logs and leaves the views as they were.
     */
    private void updateItemState(ExpressionInfo vInfo, ExpressionAdapter.ViewHolder holder) {
        if (vInfo.downloadState == 2 || vInfo.downloadState == 4) {
            holder.statusView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(vInfo.downloadProgress);
            ImageViewUtil.updateImageViewAlpha(holder.voiceView, 77);
            ImageViewUtil.updateImageViewAlpha(holder.thumbView, 77);
        } else if (vInfo.downloadState == 3) {
            holder.statusView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(holder.voiceView, 0xFE);
            ImageViewUtil.updateImageViewAlpha(holder.thumbView, 0xFE);
        } else if (vInfo.downloadState == 1) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setImageResource(R.drawable.expression_download);
            holder.progressBar.setVisibility(View.GONE);
            ImageViewUtil.updateImageViewAlpha(holder.voiceView, 0xFE);
            ImageViewUtil.updateImageViewAlpha(holder.thumbView, 0xFE);
        } else {
            MLog.info(TAG, "sticker download status error");
        }
    }

    /**
     * Redraws a single cell without rebuilding the grid. index is an adapter position, and its
     * child view sits at index - firstVisiblePos; for example, position 7 with first visible
     * position 4 is child 3. Positions outside the visible range are skipped because their views
     * will be bound again by getView when scrolled in.
     */
    public void refreshItemAt(int index, ExpressionInfo vInfo) {
        int firstVisiblePos = expressionGrid.getRefreshableView().getFirstVisiblePosition();
        int lastVisiblePos = expressionGrid.getRefreshableView().getLastVisiblePosition();
        if (index < firstVisiblePos || index > lastVisiblePos) {
            return;
        }
        View itemView = expressionGrid.getRefreshableView().getChildAt(index - firstVisiblePos);
        adapter.refreshItemView(itemView, vInfo);
    }

    /**
     * Click handler for sticker cells. position is the grid position, so stickers start at 1
     * because cell 0 is the clear cell.
     */
    class ItemClickListener implements View.OnClickListener {

        final ExpressionInfo info;
        final int position;

        ItemClickListener(ExpressionInfo info, int position) {
            this.info = info;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            MLog.info(TAG, "[onClick->ExpressionInfo] expInfo=" + info);
            IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
            if (expressionCore == null) {
                MLog.info(TAG, "IExpressionCore is null");
                return;
            }
            //需要下载
            if (info.downloadState == 1) {
                expressionCore.setClickPosition(position, expressionType);
                expressionCore.setCurrentExpression(info, info.getEffectType());
                info.downloadState = 2;
                adapter.notifyDataSetChanged();
                expressionCore.downloadStickerFile(info, new StickerDownloadListener(info, position, ExpressionComponent.this));
            } else if (info.downloadState == 3) {
                if (expressionCore.isProcessingSticker()) {
                    Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (position == expressionCore.getClickPosition() && expressionType.equals(expressionCore.getClickType())) {
                        StickerCancelEvent event = new StickerCancelEvent(info.operationType, GroupExpandJson.ExpressionType.EFFECT);
                        tv.athena.core.sly.Sly.Companion.send(event);
                        // Position -1 with type "-1" matches no cell, so nothing shows as
                        // selected. The clear cell, by contrast, stores position 0.
                        expressionCore.setClickPosition(-1, "-1");
                        expressionCore.setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
                        expressionCore.setIsProcessingSticker(false);
                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        info.downloadState = 4;
                        expressionCore.setCurrentExpression(info, GroupExpandJson.ExpressionType.EFFECT);
                        expressionCore.setIsProcessingSticker(true);
                        expressionCore.setClickPosition(position, expressionType);
                        expressionCore.decompressAndUseFaceStickerFile(info);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // The early returns above skip this report, so busy clicks and deselections are not
            // counted.
            if (info != null) {
                CameraStatistics.reportTwoTexts(info.mImgId, "2");
            }
        }
    }

    /**
     * Puts the clear cell in front of the stickers: getCount is the item count plus one, and
     * position p binds items.get(p - 1).
     */
    class ExpressionAdapter extends BaseAdapter {

        /**
         * The constructor and setItems copy elements into this list, but the ExpressionInfo
         * objects stay shared. That sharing is why state changes made by click and download
         * callbacks appear on the next redraw.
         */
        private List<ExpressionInfo> items = new ArrayList<>();
        private int clickPosition;
        private String clickType;

        ExpressionAdapter(List<ExpressionInfo> list) {
            if (list != null && list.size() > 0) {
                items.clear();
                items.addAll(list);
            }
        }

        /**
         * Null or empty input is ignored, so an empty result keeps whatever items were already
         * shown.
         */
        public void setItems(List<ExpressionInfo> items) {
            if (items != null && items.size() > 0) {
                this.items.clear();
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        /**
         * Only views built by getView carry a ViewHolder tag, and any other view is skipped.
         */
        public void refreshItemView(View itemView, ExpressionInfo vInfo) {
            if (itemView == null || !(itemView.getTag() instanceof ViewHolder)) {
                return;
            }
            ViewHolder holder = (ViewHolder) itemView.getTag();
            updateItemState(vInfo, holder);
        }

        @Override
        public int getCount() {
            return items.size() + 1;
        }

        /**
         * Returns the position itself, not an ExpressionInfo.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds either the clear cell at position 0 or a sticker cell. Views are recycled, so a
         * sticker cell resets the thumbnail to match-parent (-1) after the clear cell may have
         * shrunk it to 28dp.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                holder.itemLayout = convertView.findViewById(R.id.face_sticker_item_layout_one);
                holder.thumbView = convertView.findViewById(R.id.face_sticker_item_thumb_one);
                holder.selectedView = convertView.findViewById(R.id.face_sticker_item_selected_one);
                holder.statusView = convertView.findViewById(R.id.face_sticker_item_status_one);
                holder.voiceView = convertView.findViewById(R.id.face_sticker_item_voice_one);
                holder.progressBar = convertView.findViewById(R.id.prog_express_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The selection is read from the service on every bind, so each cell reflects the
            // currently stored position and type.
            final IExpressionCore service = AxisService.factory.getService(IExpressionCore.class);
            if (service == null) {
                Logger.info(TAG, "service is null");
            }
            clickPosition = service.getClickPosition();
            clickType = service.getClickType();
            if (position == 0) {
                holder.voiceView.setVisibility(View.GONE);
                holder.statusView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.thumbView.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                RelativeLayout.LayoutParams vLp = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
                vLp.width = (int) DimenUtils.dpToPx(28f, getContext());
                vLp.height = (int) DimenUtils.dpToPx(28f, getContext());
                // Clearing is refused while a sticker is processing. Otherwise it cancels the
                // current effect, sending its operationType or "0" when none is set. It then
                // stores position 0 with type "-1", which highlights this cell.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (service.isProcessingSticker()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ExpressionInfo expressionInfo = service.getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT);
                        String operationType = expressionInfo != null ? expressionInfo.operationType : "0";
                        service.setCurrentExpression(null, GroupExpandJson.ExpressionType.EFFECT);
                        service.setClickPosition(0, "-1");
                        ExpressionAdapter.this.notifyDataSetChanged();
                        StickerCancelEvent event = new StickerCancelEvent(operationType, GroupExpandJson.ExpressionType.EFFECT);
                        tv.athena.core.sly.Sly.Companion.send(event);
                    }
                });
                // The clear cell checks only the position, not the type.
                if (clickPosition == 0) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }

            } else if (items.size() >= position) {
                ExpressionInfo vInfo = items.get(position - 1);
                holder.thumbView.setImageDrawable(null);
                holder.thumbView.setImageResource(0);
                holder.thumbView.getLayoutParams().width = -1;
                holder.thumbView.getLayoutParams().height = -1;
                holder.itemLayout.setOnClickListener(new ItemClickListener(vInfo, position));
                // A sticker is highlighted only when both the stored position and the type match.
                // This keeps pages of other types from marking the same position.
                if (clickPosition == position && expressionType.equals(clickType)) {
                    holder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedView.setVisibility(View.GONE);
                }
                ExpressionComponent.this.updateItemState(vInfo, holder);
                // operationType "1" and "2" get a music badge, and every other value hides the
                // badge.
                if (StringUtils.isEmpty(vInfo.operationType) || !(vInfo.operationType.equals("1") || vInfo.operationType.equals("2"))) {
                    holder.voiceView.setVisibility(View.GONE);
                } else {
                    if (!StringUtils.isEmpty(vInfo.operationType) && vInfo.operationType.equals("1")) {
                        holder.voiceView.setImageResource(R.drawable.icon_exp_with_music);
                    } else if (!StringUtils.isEmpty(vInfo.operationType) && vInfo.operationType.equals("2")) {
                        holder.voiceView.setImageResource(R.drawable.icon_exp_change_music);
                    }
                    /**
                     * 0表示不需要禁用变声表情
                     * 2表示当前已录制，部分，需要禁用变声表情道具
                     * 3表示变声表情禁用
                     */
                    int musicExpressionDisableType = 0;
                    // Recorded break points give type 2, and the service's forbidden flag
                    // overrides that with 3. Any value above 0 removes the click listener and dims
                    // the cell to alpha 0x66, so it cannot be picked.
                    if (AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0) {
                        musicExpressionDisableType = 2;
                    }
                    if (AxisService.factory.getService(IExpressionCore.class).isMusicExpressionForbidden()) {
                        musicExpressionDisableType = 3;
                    }
                    if (musicExpressionDisableType > 0) {
                        MLog.info(TAG, "[getView] music expression disable, musicExpressionDisableType=" + musicExpressionDisableType + ", imgId=" + vInfo.mImgId);
                        holder.itemLayout.setOnClickListener(null);
                        ImageViewUtil.updateImageViewAlpha(holder.thumbView, 0x66);
                        ImageViewUtil.updateImageViewAlpha(holder.voiceView, 0x66);
                    }
                    holder.voiceView.setVisibility(View.VISIBLE);
                }
                // Cells with operationType "5" are also disabled once recording has break points
                // and a music path is set.
                if (!StringUtils.isEmpty(vInfo.operationType) && vInfo.operationType.equals("5")
                        && AxisService.factory.getService(ISmallVideoCore.class).getRecordBreakPoints() > 0
                        && !BlankUtil.isBlank(service.getCurrentMusicPath())) {
                    holder.itemLayout.setOnClickListener(null);
                    ImageViewUtil.updateImageViewAlpha(holder.thumbView, 0x66);
                    ImageViewUtil.updateImageViewAlpha(holder.voiceView, 0x66);
                }
                ImageLoader2.displayUrl(vInfo.mThumbnailUrl, holder.thumbView);
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView thumbView;
            ImageView selectedView;
            ImageView statusView;
            ImageView voiceView;
            RoundProgressbarWithProgress progressBar;
        }
    }

    /**
     * Download callbacks for one sticker. The page is held weakly, so a download that finishes
     * after the fragment is gone still updates info and starts decompression but redraws nothing.
     */
    public class StickerDownloadListener implements ExpressionDownloadListener {
        final WeakReference<ExpressionComponent> wr;
        final ExpressionInfo info;
        final int position;

        public StickerDownloadListener(ExpressionInfo info, int position, ExpressionComponent page) {
            wr = new WeakReference<>(page);
            this.info = info;
            this.position = position;
        }

        @Override
        public void onResponse(Object response) {
            // Decompression is requested before the page check, so it runs even when no page
            // remains to show it.
            info.downloadState = 4;
            IExpressionCore iExpressionCore = AxisService.factory.getService(IExpressionCore.class);
            if (iExpressionCore != null) {
                iExpressionCore.decompressAndUseFaceStickerFile(this.info);
            }
            if (wr == null || wr.get() == null) {
                return;
            }
            wr.get().refreshItemAt(position, info);

        }

        @Override
        public void onErrorResponse(RequestError error) {
            MLog.error(TAG, "Face Sticker Download error : " + error);
            // A failure puts the sticker back in state 1, which brings back the download icon and
            // lets it be clicked again.
            info.downloadState = 1;
            if (wr == null || wr.get() == null || wr.get().getAdapter() == null) {
                return;
            }

            wr.get().getAdapter().notifyDataSetChanged();
        }

        /**
         * The percentage is computed in long before the cast; for example, 300 of 1200 bytes gives
         * 300*100/1200 = 25. A progress of 0 leaves the stored value and the cell untouched.
         */
        @Override
        public void onProgress(ProgressInfo progressInfo) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, progressInfo.toString());
            }
            long progress = progressInfo.getProgress();
            long total = progressInfo.getTotal();
            if (progress > 0) {
                info.downloadProgress = (int) (progress * 100 / total);
                if (wr == null || wr.get() == null) {
                    return;
                }
                wr.get().refreshItemAt(position, info);
            }
        }

        @Override
        public void onStateCallback(Object state) {
        }

    }

    /**
     * Delivered through the binder for ExpressionDecompressEvent. It redraws every cell so the new
     * download states show. adapter is null until onCreateView runs.
     */
    @MessageBinding
    public void decompressFaceStickerFileSuccess(ExpressionDecompressEvent event) {
        MLog.info(TAG, "[decompressFaceStickerFileSuccess] shouldUse=" + event.getShouldUse() + ", mExpressionExtInfo=" + event.getExpressionExtInfo());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Covers the case where the page became visible before the activity was created.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!requested && userVisible) {
            loadExpressionList(true);
        }
        activityCreated = true;
    }

    /**
     * The adapter starts from the service's cached list for this type, or an empty list when the
     * service is missing, so only the clear cell shows until data arrives. Pull-to-refresh is
     * switched off, so the grid behaves as a plain grid.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            expressionType = bundle.getString("type_key", "1");
        }
        rootView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionGrid = rootView.findViewById(R.id.expression_list);
        expressionGrid.getRefreshableView().setSelector(R.drawable.transparent);
        IExpressionCore expressionCore = AxisService.factory.getService(IExpressionCore.class);
        adapter = new ExpressionAdapter(expressionCore == null ? new ArrayList<ExpressionInfo>() : expressionCore.getExpressionData(expressionType));
        expressionGrid.setAdapter(adapter);
        expressionGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        return rootView;
    }

    /**
     * Every list result hides the status views, even a result for another type, but only a
     * matching type updates the adapter. String.valueOf turns a null type into "null", which never
     * equals a normal type key. A count of 1 or less means only the clear cell remains, so the
     * no-data view appears.
     */
    @MessageBinding
    public void onExpressionSuccess(ExpressionListEvent event) {
        ArrayList<ExpressionInfo> list = event.getList();
        String type = event.getType();
        MLog.info(TAG, "onExpressionSuccess");
        hideStatus();
        if (!expressionType.equals(String.valueOf(type))) {
            return;
        }
        adapter.setItems(list);
        if (adapter.getCount() <= 1) {
            showNoData(R.drawable.icon_default_live, "暂无数据");
        }
    }

    /**
     * Covers the case where the activity was created before the page became visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!requested && activityCreated && isVisibleToUser) {
            loadExpressionList(true);

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * StickerDownloadListener uses this to redraw the grid after a failed download.
     */
    public ExpressionAdapter getAdapter() {
        return adapter;
    }

}
