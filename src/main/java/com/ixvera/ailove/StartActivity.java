/*
 * Entry screen that places a splash fragment into guide_fl. It forwards permission results to that
 * fragment and swallows the Home and Back keys. If the launch only brought an existing task
 * forward, it finishes at once instead of showing a second splash.
 */
package com.ixvera.ailove;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class StartActivity extends AppCompatActivity {
    private Fragment splashFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set when an existing task is brought to the front. Finishing here, before
        // the fragment exists, leaves splashFragment null.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.start_activity);
        this.splashFragment = new SplashFragment();
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.guide_fl, splashFragment).commitAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super is not called, so results reach only the splash fragment, and they are dropped
        // when onCreate finished early.
        if (this.splashFragment != null) {
            this.splashFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so it never closes this screen. The framework does not
        // normally deliver Home to apps.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
