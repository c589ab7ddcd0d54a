/*
 * Supplies a row of eight square video thumbnails to an AdapterView. Each getView sizes its cell
 * to an equal share of the screen width, less 66 dp. It then asks the shared FrameExtractor for
 * the frame at that cell's slot of a span of stepCount milliseconds. When a view is reused, its
 * holder first cancels the earlier extraction and releases the frame it held, so the buffer goes
 * back to the pool and no stale image shows.
 */
package com.dralavo.videocropper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralavo.videocropper.media.FrameBuffer;
import com.dralavo.videocropper.media.FrameExtractor;

import java.util.concurrent.TimeUnit;

/**
 * 视频截取缩略图的adapter
 */

public class VideoThumbnailAdapter extends BaseAdapter {
    private float timePerItem;

    /**
     * Per-view state that also serves as the extraction callback; it owns the FrameBuffer it
     * displays until its view is reused.
     */
    class ThumbnailHolder implements FrameExtractor.Callback {
        RelativeLayout frameLayout;
        ImageView imageView;
        AsyncTask<?, ?, ?> extractTask;
        FrameBuffer frame;

        @Override
        public void onFrameExtracted(FrameBuffer frame, long timeNanos) {
            // Null when nothing could be decoded at that time, and then no bitmap is set.
            if (frame != null) {
                this.frame = frame;
                imageView.setImageBitmap(frame.getBitmap());

            }

            if (positionX < screenWidth + screenWidth / stepCount) {
                positionX = positionX + screenWidth / stepCount;
            }
        }
    }

    private Context context;
    private FrameExtractor frameExtractor;
    private int screenWidth;
    private int positionX;
    private int stepCount;
    private float itemWidth = 0;

    public VideoThumbnailAdapter(Context context, int stepCount, FrameExtractor frameExtractor) {
        this.context = context;
        this.stepCount = stepCount;
        this.frameExtractor = frameExtractor;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // A zero stepCount would divide by zero in the next line, so it falls back to 10000, which
        // gives 1250 ms per thumbnail.
        if (this.stepCount == 0) this.stepCount = 10000;
        positionX = screenWidth / this.stepCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailHolder holder = null;
        if (convertView == null) {
            holder = new ThumbnailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.vc_item_video_thumbnail, parent, false);
            holder.frameLayout = convertView.findViewById(R.id.video_tailor_frame);
            holder.imageView = convertView.findViewById(R.id.video_tailor_img_item);
            convertView.setTag(holder);
        } else {
            holder = (ThumbnailHolder) convertView.getTag();
            // Every view built here gets a task before it is returned, so a reused holder always
            // has one. cancel(false) lets a running decode finish, but its result then goes to
            // onCancelled and is released there instead of reaching this holder.
            holder.extractTask.cancel(false);
            holder.imageView.setImageBitmap(null);
            FrameBuffer frame = holder.frame;
            if (frame != null) {
                frame.release();
                holder.frame = null;
            }
        }
        // With stepCount 16000, each of the 8 thumbnails covers 2000 ms, so position 3 asks for
        // the frame at 6000 ms.
        timePerItem = stepCount * 1.0f / thumbnailCount();
        ViewGroup.LayoutParams layoutParams = holder.frameLayout.getLayoutParams();

        // The assignment to an int width makes this integer math: on a 1080 px screen at density
        // 3, 66 dp is 198 px, so each cell is (1080 - 198) / 8 = 110 px.
        itemWidth = layoutParams.width = (screenWidth - DisplayUtils.dip2px(context, 66.0f)) / thumbnailCount();
        holder.frameLayout.setLayoutParams(layoutParams);
        // The holder is the callback, so the result lands on whichever position this holder backs
        // at that moment.
        holder.extractTask = frameExtractor.extractFrame(holder, TimeUnit.MILLISECONDS.toNanos((long) (position * timePerItem)));

        return convertView;
    }

    private int thumbnailCount() {
        return 8;
    }

    @Override
    public int getCount() {
        return thumbnailCount();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
