/*
 * Sends one asynchronous HEAD request to the configured URL through the given client and logs the
 * outcome at debug level. When a CallTimingListener is supplied, the callback takes the call's
 * timing record and logs it on success, or discards the record on failure. Either way the
 * listener's map does not keep the entry.
 */
package com.ixvera.platform.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvera.platform.base.LogWrapper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 *  ：网络预热
 */
final class WarmUpTask implements Runnable {
  private final OkHttpClient client;
  private final String url;
  private final LogWrapper logger;
  @Nullable private final CallTimingListener listener;

  public WarmUpTask(OkHttpClient client, String url, LogWrapper logger, @Nullable CallTimingListener listener) {
    this.client = client;
    this.url = url;
    this.logger = logger;
    this.listener = listener;
  }

  /**
   * Only enqueues the call and returns at once. A RuntimeException from building the request, such
   * as an invalid URL, or from enqueueing is caught and logged, so run never throws one.
   */
  @Override public void run() {
    try {
      logger.debug(HttpChannelInitializer.getTag(), "Http warm up run");
      client.newCall(new Request.Builder().url(url).head().build()).enqueue(new Callback() {
        @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
          if (listener != null) {
            listener.discardStats(call);
          }
          logger.debug(HttpChannelInitializer.getTag(), "Http warm up fail " + e.toString());
        }

        // Closing the response releases its resources. The status code is not checked, so any HTTP
        // reply, including an error status, is logged as success.
        @Override public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
          response.close();
          if (listener != null) {
            CallTimingListener.Statistics stats = listener.takeStats(call);
            if (stats != null) {
              logger.debug(HttpChannelInitializer.getTag(), "Http warm up statistics " + stats);
            }
          }
          logger.debug(HttpChannelInitializer.getTag(), "Http warm up success");
        }
      });
    } catch (RuntimeException e) {
      logger.debug(HttpChannelInitializer.getTag(), "Http warm up exception " + e.toString());
    }
  }
}
