/*
 * Converts text into a WAV file with the platform TextToSpeech engine and reports the file path or
 * an error through a callback. The first call creates one shared engine, whose init callback picks
 * a language and starts the work; later calls reuse it. startSynthesis maps the caller's volume,
 * pitch and speed into engine ranges and hands synthesizeToFile to TaskExecutor. That method
 * writes a temp file and matches progress callbacks by utterance id. The listener sits in a static
 * field, so each call replaces the one that earlier requests report to.
 */
package com.ixvera.bi.videoeditor.utils;

import android.annotation.SuppressLint;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.ixtebex.lang.utils.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import logging.Logger;
import app.AppContext;

public class VeTTSUtil {

  /// 自定义接口 用于在异步转换返回
  public interface ITTSListener {
    /// 转换成功，传递输出路径
    void onSuccess(String path);

    /// 转换失败
    void onFail(String msg);
  }

  /**
   * Only ever set to false, when neither the default locale nor US can be used; it then stays
   * false and every later request fails. A non-SUCCESS init status leaves it unchanged, and
   * synthesis is still attempted.
   */
  private static boolean languageSupported = true;
  private static ITTSListener listener;

  @SuppressLint("CheckResult")
  public static void convertTextToWav(String text, float volume, float pitch, float speed,
      ITTSListener listener) {
    // Empty text returns without notifying the listener.
    if (TextUtils.isEmpty(text)) {
      Logger.log("OrangeFilterUtil", "wavWithText fail msg: input txt empty");
      return;
    }
    VeTTSUtil.listener = listener;
    // The first call defers to the init callback, which runs once the engine is ready.
    if (tts != null) {
      startSynthesis(text, volume, pitch, speed, languageSupported);
    } else {
      tts = new TextToSpeech(AppContext.context, status -> onTtsInitialized(text, volume,
          pitch, speed, status));
    }
  }

  private static TextToSpeech tts;

  private static void startSynthesis(String tts_text, float volume, float pitch, float speed,
      boolean languageSupported) {
    if (!languageSupported) {
      if (null != listener) {
        listener.onFail(String.format("wavWithText fail msg: language: %s not support",
            Locale.getDefault().getLanguage()));
      }
      return;
    }
    float ttsVolume;
    // Volume is on a 0..100 scale: 50 gives 0.5, anything below 0 gives 0 and anything above 100
    // gives 1.
    if (volume < 0) {
      ttsVolume = 0;
    } else if (volume > 100) {
      ttsVolume = 1f;
    } else {
      ttsVolume = volume / 100f;
    }
    float ttsPitch;
    // Pitch is on a 0..15 scale: 7.5 gives 0.5 and 15 gives 1.0. Anything outside falls back to
    // 1.0, not to the nearer end.
    if (pitch < 0 || pitch > 15) {
      ttsPitch = 1f;
    } else {
      ttsPitch = pitch / 15f;
    }

    float ttsSpeed;
    // From 0 to 50 the rate is speed/50, so 25 gives 0.5 and 50 gives 1.0. Above 50 it is 1 + (speed
    // - 50)/50, so 75 gives 1.5. Values outside 0..100 use 1.0.
    if (speed < 0 || speed > 100) {
      ttsSpeed = 1f;
    } else if (speed <= 50) {
      ttsSpeed = speed / 50f;
    } else {
      ttsSpeed = 1f + (speed - 50f) / 50f;
    }

    // Synthesis runs on TaskExecutor, off the calling thread, with the converted values.
    TaskExecutor.execute(() -> synthesizeSpeech(tts_text, ttsVolume, ttsPitch, ttsSpeed));
  }

  /**
   * 初始化voice
   */
  private static void onTtsInitialized(String text, float volume, float pitch, float speed,
      int status) {
    if (status == TextToSpeech.SUCCESS) {
      int result = tts.setLanguage(Locale.getDefault());
      // Result codes below LANG_AVAILABLE mean missing data or an unsupported language, so the US
      // locale is tried next.
      if (result < TextToSpeech.LANG_AVAILABLE) {
        result = tts.setLanguage(Locale.US);
        if (result < TextToSpeech.LANG_AVAILABLE) {
          languageSupported = false;
        }
      }
    }
    startSynthesis(text, volume, pitch, speed, languageSupported);
  }

  /**
   * 开始进行文字转音频的处理
   */
  private static void synthesizeSpeech(String text, float volume, float pitch, float speed) {
    // Reads the static listener when the task runs, so a call made in between can redirect this
    // result.
    synthesizeToFile(text, listener, volume, pitch, speed);
  }

  private static void synthesizeToFile(String text, ITTSListener listener, float volume, float pitch,
      float speed) {
    try {
      // The timestamp serves as both the temp file prefix and the utterance id that the callbacks
      // below compare against.
      String identifyId = String.valueOf(System.currentTimeMillis());
      final File file = File.createTempFile(identifyId, ".wav");

      // Set again on every call; callbacks for other utterance ids are ignored.
      tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {

        }

        @Override
        public void onDone(String utteranceId) {
          if (null != listener && identifyId.equals(utteranceId)) {
            listener.onSuccess(file.getAbsolutePath());
          }
        }

        @Override
        public void onError(String utteranceId) {
          if (null != listener && identifyId.equals(utteranceId)) {
            listener.onFail("synthesizeToFile fail");
          }
        }
      });

      final HashMap<String, String> stringStringHashMap = new HashMap<>();
      stringStringHashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, identifyId);
      stringStringHashMap.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(volume));
      tts.setPitch(pitch);
      tts.setSpeechRate(speed);
      int ret =
          tts.synthesizeToFile(text, stringStringHashMap,
              file.getAbsolutePath());
      // A non-SUCCESS return means the request was not queued, so the failure is reported here
      // directly.
      if (ret != TextToSpeech.SUCCESS) {
        if (null != listener) {
          listener.onFail("synthesizeToFile fail : " + ret);
        }
      }
    } catch (IOException e) {
      // Logged and reported to the listener.
      Logger.errorWithThrowable("OrangeFilterUtil", "wavWithText fail msg: ", e);
      if (null != listener) {
        listener.onFail("synthesizeToFile fail : " + e.getMessage());
      }
    }
  }
}
