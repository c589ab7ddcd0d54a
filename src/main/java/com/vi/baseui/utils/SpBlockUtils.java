/*
 * Unless the IS_SP_BLOCK_HANDLE preference is false (it defaults to true), init uses reflection on
 * the hidden android.app.QueuedWork class. On API level N or lower, it replaces that class's
 * static sPendingWorkFinishers with a queue whose add returns false. Both exception types from the
 * reflection are logged and swallowed. A static MessageCallbackTask also passes messages with
 * certain what codes to dropSpMessage.
 */
package com.vi.baseui.utils;

import android.os.Build;
import android.os.Message;

import com.vi.utils.Hack;
import com.vi.utils.handlerhack.MessageCallbackTask;
import com.yy.mobile.util.pref.CommonPref;

import java.util.concurrent.ConcurrentLinkedQueue;

import logging.Logger;

public class SpBlockUtils {
    private static final String TAG = "SpBlockUtils";

    public static void init() {
        if (!CommonPref.instance().getBoolean("IS_SP_BLOCK_HANDLE", true)) return;

        Logger.info(TAG, "init");
        try {
            Hack.ClassHack QueuedWork = Hack.forName("android.app.QueuedWork");
            // On newer API levels nothing is replaced and no success is logged.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                // 替换为不接收任务的队列
                QueuedWork.getField("sPendingWorkFinishers")
                        .set(null, new ConcurrentLinkedQueue<Runnable>() {

                            @Override
                            public boolean add(Runnable e) {
                                // add stores nothing, so Runnables handed to this queue through
                                // add are dropped.
                                return false;
                            }
                        });
                Logger.info(TAG, "init success");
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(TAG, "init error", e);
        } catch (Hack.HackException e) {
            Logger.errorWithThrowable(TAG, "init error", e);
        }
    }

    private static MessageCallbackTask messageHandler =
            new MessageCallbackTask() {
                @Override
                public void onMessage(Message msg) {
                    switch (msg.what) {
                        case 116:
                        case 104:
                        case 115:
                        case 137:
                        case 103: {
                            dropSpMessage(msg);
                            break;
                        }
                    }
                }
            };

    private static void dropSpMessage(Message msg) {}
}
