/*
 * Lists locally saved edited videos, newest first by file modification time, with a thumbnail,
 * file name and time on each row. Outside edit mode, tapping a row opens a one-item viewer, and
 * the share text opens a dialog whose callback sends the file to the chosen target. In edit mode,
 * rows show checkboxes instead, and a tap flips that VideoItem's selected flag and reports the new
 * count to the owning fragment. Selection is stored on the items, not the views, so selectAll,
 * deselectAll and setEditMode(false) change it in bulk and then redraw.
 */
package com.ixvera.ailove.me;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralavo.commonutil.util.Method;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.ImageViewerActivity;
import com.ixvera.ailove.common.bean.ImageBean;
import com.ixvera.ailove.common.bean.VideoBean;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.ailove.utils.KuaishouShareUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.UrlActionRouter;
import com.ixvera.ailove.view.AlertDialogBuilder;
import com.ixvera.ailove.view.ShareDialog2;
import com.ixvera.ailove.view.ToastHelper;
import com.ixvera.ailove.xfixed.square.VideoThumbCache;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LocalEditedVideoAdapter extends BaseAdapter {
    /** 是否编辑模式 */
    private boolean                    isEditMode = false;
    /** 缩略图加载类 */
    private VideoThumbCache            imageLoader;
    /**
     * Supplies the Activity for inflation, dialogs and thumbnail saving, and receives the
     * selection count after each toggle.
     */
    private LocalEditedVideoBrowseFragment fragment;
    /**
     * One formatter reused by every getView call to turn a file's lastModified millis into the
     * row's time text.
     */
    private SimpleDateFormat           dateFormat;
    /**
     * Starts empty so getCount is 0 before data arrives, and is replaced by setItems.
     */
    private ArrayList<VideoItem>       items;

    public LocalEditedVideoAdapter(LocalEditedVideoBrowseFragment fragment) {
        this.imageLoader = new VideoThumbCache();
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        this.items = new ArrayList<VideoItem>();
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows rather than a crash.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 选择的个数
     */
    private int countSelected() {
        // Linear scan over the items; the result is passed to fragment.updateSelectedNumUI after
        // each tap in edit mode.
        int count = 0;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                VideoItem item = items.get(i);
                if (item.selected) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isAllSelected() {
        // Stops at the first unselected item, and a null or empty list counts as all selected.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                VideoItem item = items.get(i);
                if (!item.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    private void openVideoPreview(Context context, String path) {
        // The list can be older than the disk, so the file is checked again at tap time and a
        // missing one only shows an error toast.
        File file = new File(path);
        if (!file.exists()) {
            ToastHelper.showError("该文件已被删除！");
            return;
        }

        // Wraps the path in a one-element ImageBean list whose VideoBean gets the same path for
        // both arguments, then opens the viewer at index 0 with the bottom bar hidden.
        ImageBean bean = new ImageBean();
        bean.setPath(path);
        bean.setImgSaveType(2);
        bean.setGif(false);
        bean.setVideo(new VideoBean(path, path));
        ArrayList<ImageBean> imageBeans = new ArrayList<>();
        imageBeans.add(bean);
        ImageViewerActivity.LaunchOption option = new ImageViewerActivity.LaunchOption();
        option.showBottomBar = false;
        UrlActionRouter.showImageViewerWithOption(context, imageBeans, 0, 0, option);
    }

    private void showShareDialog(File file) {
        if (!file.exists()) {
            ToastHelper.showError("该文件已被删除！");
            return;
        }

        // The fragment can be detached by the time of the tap, so with no Activity the dialog is
        // silently skipped.
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        ShareDialog2 shareDialog = new ShareDialog2(activity, null, file.getAbsolutePath(),
                ShareEntity.SHARE_FROM_VIDEO_MATERIAL_RESULT);

        shareDialog.setDouYinShown(true);
        shareDialog.setBiCommunityShown(false);

        // shareType is either a package name or a link_* key, and empty values are ignored; a key
        // that matches no branch does nothing.
        shareDialog.setShareCallback(new Method.Func1<String, Void>() {
            @Override
            public Void invoke(String shareType) {
                if (TextUtils.isEmpty(shareType)) {
                    return null;
                }
                // The two direct targets pass the file itself to ShareUtils.shareVideoToApp, and
                // an ActivityNotFoundException becomes an error toast instead of a crash.
                if ("com.tencent.mm".equals(shareType)) {
                    // 微信好友
                    try {
                        EventReporter.reportEventWithContentDefault(
                                "FlowImageResultShareBtnClick", "微信好友");
                        ShareUtils.shareVideoToApp(activity, file, shareType);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                        ToastHelper.showError("启动失败！");
                    }
                } else if ("com.tencent.mobileqq".equals(shareType)) {
                    // QQ好友
                    try {
                        EventReporter.reportEventWithContentDefault(
                                "FlowImageResultShareBtnClick", "QQ好友");
                        ShareUtils.shareVideoToApp(activity, file, shareType);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                        ToastHelper.showError("启动失败！");
                    }
                } else if ("link_qzone_share".equals(shareType)) {
                    // QQ空间
                    try {
                        EventReporter.reportEventWithContentDefault(
                                "FlowImageResultShareBtnClick", "QQ空间");
                        // This branch and the link_moment_share one only launch the host app and
                        // never pass the file, so the user must share it from inside that app.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
                                "com.tencent.mobileqq");
                        // getLaunchIntentForPackage returns null when the package is not
                        // installed, so that case ends with a toast before startActivity is
                        // reached.
                        if (intent == null) {
                            ToastHelper.showError("启动失败！");
                            return null;
                        }
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                        ToastHelper.showError("启动失败！");
                    }
                } else if ("link_moment_share".equals(shareType)) {
                    // 微信朋友圈
                    EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick",
                            "微信朋友圈");
                    // Here any exception from launching is caught, and a long toast asks the user
                    // to open the target manually.
                    try {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
                                "com.tencent.mm");
                        activity.startActivity(intent);
                    } catch (Exception e1) {
                        Toast.makeText(activity, "请手动打开朋友圈进行分享", Toast.LENGTH_LONG).show();
                    }
                } else if ("com.smile.gifmaker".equals(shareType)) {
                    EventReporter.reportEventWithContentDefault("FlowImageResultShareBtnClick", "快手");
                    KuaishouShareUtils.shareVideoToKuaishou(activity, file);
                } else if ("com.ss.android.ugc.aweme".equals(shareType)) {
                    ShareUtils.shareToDouyin(activity, file.getAbsolutePath());
                    EventReporter
                            .reportEventWithContentDefault("FlowImageResultShareBtnClick", "抖音");
                }

                return null;
            }
        });
        shareDialog.show();
    }

    /**
     * Row views cached in the row's tag, so that recycled rows skip the findViewById lookups.
     */
    private static class VideoItemHolder {
        public SimpleDraweeView thumbnail;
        public TextView         nameText;
        public TextView         timeText;
        public ImageView        checkBox;
        public ImageView        playButton;
        public RelativeLayout   checkBoxLayout;
        public View             textLayout;
        public TextView         shareText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(this.fragment.getActivity(), R.layout.mixed_video_list_item,
                    null);
            holder = new VideoItemHolder();
            holder.nameText = convertView.findViewById(R.id.tv_video_name);
            holder.timeText = convertView.findViewById(R.id.tv_mix_time);
            holder.shareText = convertView.findViewById(R.id.tv_share_video);
            holder.checkBox = convertView.findViewById(R.id.iv_checkbox_btn);
            holder.checkBoxLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_checkbox_layout);
            holder.thumbnail = convertView.findViewById(R.id.iv_video_thumbnail);
            holder.playButton = convertView.findViewById(R.id.iv_play_btn);
            holder.textLayout = convertView.findViewById(R.id.rl_video_text_layout);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its old holder, so every field below must be set again to
            // avoid showing the previous item.
            holder = (VideoItemHolder) convertView.getTag();
        }
        VideoItem item = items.get(position);
        // Resets the thumbnail first, so a recycled row does not keep the previous video's image
        // while the new one loads.
        holder.thumbnail.setImageResource(R.drawable.user_msg_draft_delete_bg);

        String path = item.path;
        File file = new File(path);
        // Name and time come from the file on disk. They are set only when the path is an existing
        // regular file, and cleared otherwise.
        if (file.isFile() && file.exists()) {
            holder.nameText.setText(file.getName());
            holder.timeText.setText(this.dateFormat.format(file.lastModified()));
        } else {
            holder.nameText.setText("");
            holder.timeText.setText("");
        }

        // Final copies for the anonymous listeners, which are replaced on every bind so they
        // always point at the current item and holder.
        final VideoItem vi = item;
        final VideoItemHolder holder2 = holder;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the checkbox drawable is updated in place without
                // notifyDataSetChanged, and only the count is pushed to the fragment.
                if (isEditMode) {
                    holder2.checkBox.setBackgroundResource(R.drawable.icon_checked);
                    vi.selected = !vi.selected;

                    if (vi.selected) {
                        holder2.checkBox.setBackgroundResource(R.drawable.icon_checked);
                    } else {
                        holder2.checkBox.setBackgroundResource(R.drawable.icon_unchecked);
                    }
                    fragment.updateSelectedNumUI(countSelected());
                } else {
                    // Uses the path captured at bind time, not the position, so the tap targets
                    // the item this row showed when it was last bound.
                    openVideoPreview(v.getContext(), path);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = v.getContext();
                if (context instanceof Activity) {
                    AlertDialogBuilder builder = new AlertDialogBuilder((Activity) context);
                    builder.setMessageText("文件路径：" + path);
                    builder.setOkText("确定");
                    builder.setButtonListener((dialog, which) -> dialog.dismiss());
                    builder.show();
                } else {
                    ToastHelper.showText("文件路径：" + path);
                }

                // Returning true consumes the long press, so the normal click does not fire when
                // the finger is released.
                return true;
            }
        });

        // Runs on every bind because recycled rows can come from before a mode change; the
        // checkbox and the share text are never visible together.
        if (isEditMode) {
            holder.checkBoxLayout.setVisibility(View.VISIBLE);
            holder.shareText.setVisibility(View.GONE);
            if (item.selected) {
                holder.checkBox.setBackgroundResource(R.drawable.icon_checked);
            } else {
                holder.checkBox.setBackgroundResource(R.drawable.icon_unchecked);
            }
        } else {
            holder.checkBoxLayout.setVisibility(View.GONE);
            holder.shareText.setVisibility(View.VISIBLE);
        }

        holder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(new File(path));
            }
        });

        File ft = new File(item.thumbnailPath);
        if (ft.isFile() && ft.exists()) {
            AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("file://" + item.thumbnailPath)).setAutoPlayAnimations(true)
                    .build();
            holder.thumbnail.setController(ctrl);
        } else {
            holder.thumbnail.setTag(path);
            imageLoader.loadInto(path, holder.thumbnail);

            LocalEditedVideoBrowseFragment.saveVideoThumbnail((BaseActivity) fragment.getActivity(), path, false);
        }

        return convertView;
    }

    /**
     * 改为全选
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = items.get(i);
            item.selected = true;
        }
        notifyDataSetChanged();
    }

    /**
     * 改为全不选
     */
    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = items.get(i);
            item.selected = false;
        }
        notifyDataSetChanged();
    }

    /**
     * 是否为编辑模式
     */
    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        if (!this.isEditMode) {
            deselectAll();
        }
        // Also covers entering edit mode, when deselectAll is not called but the checkboxes must
        // appear.
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<VideoItem> items) {
        // Keeps the caller's list itself and sorts it in place, so the caller sees the new order
        // and later changes to that list reach the adapter.
        this.items = items;
        Collections.sort(items, new ModifiedTimeComparator());

        notifyDataSetChanged();
    }

    /**
     * Newest first. For lastModified 200 and 100, compare(200, 100) is -1 and compare(100, 200) is
     * 1. Null items compare as equal. A missing file has lastModified 0, so it sorts last.
     */
    private class ModifiedTimeComparator implements Comparator<VideoItem> {
        @Override
        public int compare(VideoItem item1, VideoItem item2) {
            if (item1 == null || item2 == null) {
                return 0;
            }

            File file1 = new File(item1.path);
            File file2 = new File(item2.path);
            if (file1.lastModified() < file2.lastModified()) {
                return 1;
            }

            if (file1.lastModified() > file2.lastModified()) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * One row. path is the video file and thumbnailPath a saved image that may not exist. selected
     * lives here so it survives view recycling.
     */
    public static class VideoItem {
        public String  path;
        public String  thumbnailPath;
        public boolean selected = false;
    }
}
