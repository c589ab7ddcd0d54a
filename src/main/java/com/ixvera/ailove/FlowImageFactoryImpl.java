/*
 * Supplies the flow image module with its services. The stat service turns module event names into
 * the app's own event names, and the music source opens the music store through AxisService with a
 * 15 second limit and turns its result into a file path. The ad interceptor, common and segment
 * factories return null.
 */
package com.ixvera.ailove;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.axis.AxisService;

import com.bi.musicstore.music.MusicStoreAPI;
import com.vi.baseapi.music.service.IMusicStoreService;
import com.ixvera.ailove.statistics.UserStatHelper;
import com.ixvera.ailove.utils.EventReporter;
import com.ixvera.flowimage.api.FlowImageFactory;
import com.ixvera.flowimage.api.IAdInterceptor;
import com.ixvera.flowimage.api.ICommonSrv;
import com.ixvera.flowimage.api.IMusicSrc;
import com.ixvera.flowimage.api.ISegment;
import com.ixvera.flowimage.api.IStatSrv;

import java.io.File;
import java.util.HashMap;

public class FlowImageFactoryImpl implements FlowImageFactory {


  /**
   * 15,000 ms; the selector receives it in seconds, 15,000 / 1000 = 15.
   */
  private static final int MAX_MUSIC_DURATION = 15 * 1000;

  @NonNull
  @Override
  public IAdInterceptor createAdInterceptor(Context context) {
    return null;
  }

  @Nullable
  @Override
  public IStatSrv createStatSrv(Context context) {
    return new IStatSrv() {

      @Override
      public void onEvent(String eventName) {
        // Maps each known module event to one app event; names not listed here are dropped.
        if ("AddMotion".equals(eventName)) {
          EventReporter.onEvent("FlowImageAnimateArrowBtnClick");
        } else if ("AddFreeze".equals(eventName)) {
          EventReporter.onEvent("FlowImageMaskBtnClick");
        } else if ("MusicClick".equals(eventName)) {
          EventReporter.onEvent("FlowImageMusicBtnClick");
        } else if ("SaveVideo".equals(eventName)) {
          EventReporter.onEvent("FlowImageNextBtnClick");
        } else if ("AddAnchor".equals(eventName)) {
          EventReporter.onEvent("FlowImageAnchorBtnClick");
        } else if ("fi_guide_btn_click".equals(eventName)) {
          EventReporter.onEvent("FlowImageGuideBtnClick");
        } else if ("saveSuccess".equals(eventName)) {
          EventReporter.onEvent("FlowImageComposeSuccess");
        } else if ("fi_compose_failed".equals(eventName)) {
          EventReporter.onEvent("FlowImageComposeFailed");
        }
      }

      @Override
      public void onEvent(String eventName, String keyValue) {

      }

      @Override
      public void onEvent(String eventName, Throwable throwable, HashMap<String, String> stringStringHashMap) {
        // Only fi_compose_failed is handled; it reports the same event as the single-argument
        // overload plus a map of details.
        if ("fi_compose_failed".equals(eventName)) {
          if (stringStringHashMap == null) {
            stringStringHashMap = new HashMap<>();
          }
          if (throwable != null) {
            // String concatenation turns a null message into the text "null", so the reason key is
            // always set when a throwable is given.
            stringStringHashMap.put("reason", "" + throwable.getMessage());
          }
          EventReporter.onEvent("FlowImageComposeFailed");

          UserStatHelper.reportEventWithMap(
                  "FlowImageComposeFailReason",
                  "",
                  stringStringHashMap);
        }
      }
    };
  }

  @Override
  public ICommonSrv createCommonSrv(Context context) {
    return null;
  }

  @Override
  public ISegment createISegment(Context context) {
    return null;
  }

  @NonNull
  @Override
  public IMusicSrc createMusicSrc(Context context) {
    return new IMusicSrc() {
      @Override
      public MutableLiveData<ResultInfo> getFirstMusic(Context context) {
        // A fresh LiveData with no value set, so no first track is provided from here.
        return new MutableLiveData<>();
      }

      @Override
      public void openMusicSelectorForResult(Activity activity, RequestInfo requestInfo, int reqId) {
          // requestInfo is not passed on; the store gets the 15 second limit, a null argument and
          // reqId.
          AxisService.INSTANCE.getService(IMusicStoreService.class).start(activity,MAX_MUSIC_DURATION / 1000,null,reqId);
      }

      @Override
      public void openMusicSelectorForResult(Fragment fragment, RequestInfo requestInfo, int reqId) {
        AxisService.INSTANCE.getService(IMusicStoreService.class).start(fragment,MAX_MUSIC_DURATION / 1000,null,reqId);
      }

      @Nullable
      @Override
      public ResultInfo parseResult(int resultCode, Intent resultData) {
        // A cancelled or failed result returns null without asking the store service.
        if (resultCode != Activity.RESULT_OK) {
          return null;
        }
          MusicStoreAPI.MSResultWrapper resultWrapper = AxisService.INSTANCE.getService(IMusicStoreService.class).parseResult(resultCode,resultData);
        // Accepts only a result whose clip path is non-empty and names an existing file.
        if (resultWrapper == null || resultWrapper.item == null
            || TextUtils.isEmpty(resultWrapper.item.musicClipPath)
            || !new File(resultWrapper.item.musicClipPath).exists()) {
          return null;
        }

        ResultInfo resultInfo = new ResultInfo();
        // Only musicPath is filled; musicParcelable stays null.
        resultInfo.musicParcelable = null;
        resultInfo.musicPath = resultWrapper.item.musicClipPath;
        return resultInfo;
      }
    };
  }
}
