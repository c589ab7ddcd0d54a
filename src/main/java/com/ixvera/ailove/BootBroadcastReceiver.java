/*
 * Receives broadcasts, but onReceive does nothing with them.
 */
package com.ixvera.ailove;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // 开机启动等场景
  }
}
