/*
 * Base activity that closes itself when a broadcast with the finish action arrives, so any
 * subclass can be dismissed from elsewhere by sending that action. The receiver is registered in
 * onCreate and unregistered in onDestroy, which ties its lifetime to the activity's.
 */
package com.ixvera.flowimage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BroadcastFinishActivity extends AppCompatActivity {

    private MyBroadcastReceiver receiver;

    private class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The null check and the exact action match keep other intents out, so only this one
            // action triggers finish.
            if (intent != null && "com.ixvera.flowimage.FlowImageActivity.ACTION_FINISH".equals(intent.getAction())) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.ixvera.flowimage.FlowImageActivity.ACTION_FINISH");
        receiver = new MyBroadcastReceiver();
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

}
