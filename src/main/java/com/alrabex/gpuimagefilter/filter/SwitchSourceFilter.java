/*
 * Passes every media sample downstream unchanged while running a message handshake with a source
 * through Android handlers. Each sample first calls setupSourceHandler, which reads the source
 * handler, current path and path list from the filter parameters and, once, applies the first time
 * ranges found there. Once a source handler exists, a callback handler is created and sent to the
 * source as message 2. The source can then reply with time ranges (what 0) or a ready signal (what
 * 3). After the ready signal, the video path list is sent back as message 1.
 */
package com.alrabex.gpuimagefilter.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alrabex.gpuimagefilter.param.BaseFilterParameter;
import com.alrabex.gpuimagefilter.param.SourceCompositorFilterParameter;
import com.alrabex.gpuimagefilter.utils.TimeRangeUtils;
import com.alrabex.svplayer.TimeRange;
import com.alrabex.toolbox.gles.utils.GlesTrace;
import com.alrabex.toolbox.log.LogHelper;
import com.alrabex.ymrmodel.YYMediaSample;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SwitchSourceFilter extends BaseFilter {
    public  ArrayList<String> videoPaths = null;
    protected String curVideoPath = null;
    /**
     * Stays -1 while no entry of videoPaths matches curVideoPath, and is reset to -1 on destroy.
     */
    protected int curVideoIndex = -1;
    /**
     * Taken from a parameter by readParameter, which then clears it on the parameter so the same
     * handler is picked up only once.
     */
    private Handler sourceHandler = null;
    protected LinkedHashMap<String, TimeRange> timeRanges = null;
    /**
     * Created once a source handler exists and sent to the source as message 2; the source's
     * replies arrive in handleSourceMessage.
     */
    protected Handler messageHandler = null;
    // set once the time ranges are ready
    protected boolean sourceReady = false;

    /**
     * Sends only when a handler, a non-empty path list and the ready flag are all present;
     * otherwise the call does nothing.
     */
    private void sendSourcePaths() {
        if (getSourceHandler() != null && videoPaths != null && !videoPaths.isEmpty() && sourceReady) {
            Bundle bundle = new Bundle();
            packVideoPaths(bundle);
            // message 1: send the video paths to the source
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(1, bundle));
        }
    }

    protected void setupSourceHandler() {
        // Parameters are re-read on every sample until both a source handler and the ready flag
        // are set.
        if (getSourceHandler() == null || !sourceReady) {
            LogHelper.log("SwitchSource", "SourceCompositorFilter processMediaSample" + " mSourceHandler " + getSourceHandler() + " mCurVideoIndex " + curVideoIndex + " mCurVideoPath " + curVideoPath);
            updateParams();
            for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.filterParams.entrySet()) {
                SourceCompositorFilterParameter para = (SourceCompositorFilterParameter) entry.getValue();
                if (!sourceReady && para.mTimeRanges != null && timeRanges == null) {//only the first time ranges are applied here
                    applyTimeRanges(para.mTimeRanges);
                    sourceReady = true;
                    // Returning here skips handler registration, which happens on the next sample
                    // instead.
                    return;
                }
            }
        }

        // message 2: register a callback handler with the source
        if (messageHandler == null && getSourceHandler() != null) {
            messageHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return handleSourceMessage(msg);
                }
            });
            getSourceHandler().sendMessage(getSourceHandler().obtainMessage(2, messageHandler));
        }

    }

    /**
     * Runs on the looper of the thread that created messageHandler; returning false lets the
     * Handler's own handleMessage run as well.
     */
    protected boolean handleSourceMessage(Message msg) {
        if (msg.what == 0) {
            LinkedHashMap<String, TimeRange> ranges = (LinkedHashMap<String, TimeRange>) msg.obj;
            applyTimeRanges(ranges);
            ranges.clear();
        } else if (msg.what == 3) {
            sourceReady = true;
            sendSourcePaths();
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void destroy() {
        GlesTrace.trace("destroy start");
        super.destroy();
        GlesTrace.trace("destroy end");

        // Pending messages are dropped so that no queued callback reaches this filter after
        // teardown.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (sourceHandler != null) {
            sourceHandler.removeCallbacksAndMessages(null);
            sourceHandler = null;
        }
        curVideoIndex = -1;
        // The list is the same object held by the parameter, so clearing it also empties the
        // parameter's list.
        if (videoPaths != null) {
            videoPaths.clear();
        }
        videoPaths = null;
        if (timeRanges != null) {
            timeRanges.clear();
            timeRanges = null;
        }
    }

    @Override
    public void init(Context context, int width, int height, boolean isAllPipeFilter, int pipeLine) {
        super.init(context, width, height, isAllPipeFilter, pipeLine);

    }

    protected void applyTimeRanges(LinkedHashMap<String, TimeRange> ranges) {
        timeRanges = TimeRangeUtils.copyTimeRanges(ranges);
        updateParams();
    }

    protected void readParameter(SourceCompositorFilterParameter para) {
        if (para == null)
            return;

        mOPType = para.mOPType;

        if (para.getHandler() != null) {
            sourceHandler = para.getHandler();
            para.setHandler(null);
        }

        if (para.getCurVideoPath() != null) {
            curVideoPath = para.getCurVideoPath();
        }
        if (para.mVideoPaths != null) {
            videoPaths = para.mVideoPaths;
        }

        if (videoPaths != null && curVideoPath != null) {
            // The file name keeps its leading slash: for example, "/a/clip.mp4" gives "/clip.mp4",
            // which matches an entry "/b/clip.mp4" by suffix. Because the loop has no break, the
            // last matching entry sets the index.
            String filename = curVideoPath.substring(curVideoPath.lastIndexOf("/"));
            int index = 0;
            for (String videoPath : videoPaths) {
                if (videoPath.endsWith(filename)) {
                    curVideoIndex = index;
                }
                index++;
            }
        }
    }

    @Override
    public boolean processMediaSample(YYMediaSample inSample, Object eParam) {

        setupSourceHandler();

        // Both branches forward the sample unchanged; the filter does no image work itself.
        if(videoPaths==null || getSourceHandler()==null){
            deliverToDownStream(inSample);
            return true;
        }
        deliverToDownStream(inSample);
        return true;
    }

    @Override
    protected void updateParams() {
        for (Map.Entry<Integer, BaseFilterParameter> entry : mFilterInfo.filterParams.entrySet()) {
            // Every parameter is cast to SourceCompositorFilterParameter, so the map must hold
            // only that type.
            SourceCompositorFilterParameter para = (SourceCompositorFilterParameter) entry.getValue();

            readParameter(para);
        }
    }

    protected void packVideoPaths(Bundle bundle) {
        // Protected, so a subclass can put more entries into the message 1 bundle.
        bundle.putStringArrayList("VIDEO_PATHS", videoPaths);
    }

    public Handler getSourceHandler() {
        return sourceHandler;
    }
}
