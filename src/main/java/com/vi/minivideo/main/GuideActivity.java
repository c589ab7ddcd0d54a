/*
 * A permission guide screen that subclasses finish through onPermissionsGranted. onCreate reads
 * the current grants, dims the icons of what is already granted and reports which grants exist.
 * onAfterCreate shows the guide layout only when not all four tracked permissions (camera,
 * microphone, storage, location) are held. The main button requests five permissions; either
 * result refreshes the state and icons. Once camera, microphone and storage are granted,
 * refreshPermissionState posts a proceed step 500 ms later. permissionsFlowStarted makes
 * proceedDelayed and continueWithPermissions call onPermissionsGranted at most once between them.
 * A policy line under the button opens a web page through an ACTION_VIEW intent.
 */
package com.vi.minivideo.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vi.baseui.basecomponent.BaseActivity;
import com.vi.minivideo.draft.DraftItem;
import com.vi.minivideo.main.camera.record.draft.DraftPromptDialogHelper;
import com.vi.utils.HiidoReporter;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;

public abstract class GuideActivity extends BaseActivity {
    /**
     * These four flags are rewritten by every refreshPermissionState call, each from a single
     * permission check.
     */
    boolean cameraGranted;
    boolean microphoneGranted;
    boolean storageGranted;
    boolean locationGranted;
    /**
     * Only ever set to true and never back to false; it needs all four flags, location included.
     */
    boolean allPermissionsGranted;
    /**
     * Set once fine location is held after the request; nothing in this class reads it.
     */
    boolean locationAllowed;
    /**
     * setupPolicyText appends the device's web locale string after the trailing "lang=".
     */
    String policyUrl = "https://www.videoapp.example/article/declare?lang=";


    private DraftPromptDialogHelper draftPromptHelper;
    private boolean draftPromptReady = false;
    /**
     * Shared guard for proceedDelayed and continueWithPermissions, so repeated posts or calls
     * reach onPermissionsGranted once. onDraftPromptResult calls onPermissionsGranted without
     * checking it.
     */
    private boolean permissionsFlowStarted = false;


    private void initViews() {
        MLog.info("BaseActivity", "initViews begin");
        findViewById(R.id.got_all_button).setOnClickListener((v) -> {
            // Taps that the helper treats as too close to the previous one are dropped before any
            // report or request.
            if (CommonUtils.isFastClick(1000L))
                return;
            Map<String, String> hiidoMap = new HashMap<>();
            HiidoReporter.INSTANCE.reportEventWithParams("14101", "0026", hiidoMap);
            // Requests camera, audio, fine location, write storage and read storage together. The
            // second lambda judges the result through areAllPermissionsGranted, which checks only
            // camera, audio and write storage, so a denied location or read permission still
            // counts as a grant.
            checkAndRequestPermissions(new PermissionCallbackEx() {

                        @Override
                        public void onPermissionDialogShow() {
                        }

                        @Override
                        public void hasPermission() {
                            Logger.info("BaseActivity", " onPermissionCallback has per");
                            refreshPermissionState();
                            updatePermissionIcons();
                            reportPermissionStatus("3", "1");
                            // Location is recorded separately because the grant decision above
                            // ignores it.
                            if (hasAllPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (!locationAllowed) {
                                    locationAllowed = true;
                                }
                            }
                        }

                        @Override
                        public void noPermission() {
                            Logger.info("BaseActivity", " onPermissionCallback noPermission");
                            refreshPermissionState();
                            updatePermissionIcons();
                            reportPermissionStatus("3", "0");
                        }
                    },
                    (permissions, grantResults) -> isPermissionResultGranted(permissions, grantResults),
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
        });
        setupPolicyText();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                return;
            }
        });

        MLog.info("BaseActivity", "initViews end");
    }

    private void proceedDelayed() {
        // Rechecked because the activity may have closed during the 500 ms delay. The flag makes
        // every later posted run return early.
        if (permissionsFlowStarted || isDestroyed() || isFinishing()) {
            return;
        }
        permissionsFlowStarted = true;
        onPermissionsGranted();
    }


    private void scheduleStartAfterPermissions() {
        // Location is not needed here. Each call with these three granted posts one more runnable;
        // proceedDelayed lets only the first through.
        if (cameraGranted && microphoneGranted && storageGranted) {
            getMainHandler().postDelayed(() -> proceedDelayed(), 500);
        }
    }

    private void onDraftPromptResult(boolean commit, DraftItem item) {
        // Returns at once unless draftPromptReady is true. Otherwise confirm continues straight
        // into onPermissionsGranted and cancel finishes the activity.
        if (!draftPromptReady) {
            return;
        }

        if (commit) {
            onPermissionsGranted();
        } else {
            finish();
        }
    }

    private void resumeGuideFlow() {

    }

    private void reportPermissionStatus(String key, String value) {
        Map<String, String> hiidoMap = new HashMap<>();
        hiidoMap.put("key1", key);
        hiidoMap.put("key2", value);
    }

    /**
     * Called on the subclass once the required grants are in place, through either the delayed or
     * the direct path.
     */
    abstract void onPermissionsGranted();

    private void updatePermissionIcons() {

        // Each row is dimmed to 0.4 alpha once granted and shown at 0.8 while still missing.
        findViewById(R.id.icon_camera).setAlpha(cameraGranted ?
                0.4f : 0.8f);
        findViewById(R.id.use_camera_hint).setAlpha(cameraGranted ?
                0.4f : 0.8f);

        findViewById(R.id.icon_microphone).setAlpha(microphoneGranted ?
                0.4f : 0.8f);
        findViewById(R.id.use_microphone_hint).setAlpha(microphoneGranted ?
                0.4f : 0.8f);

        findViewById(R.id.icon_storage).setAlpha(storageGranted ?
                0.4f : 0.8f);
        findViewById(R.id.use_storage_hint).setAlpha(storageGranted ?
                0.4f : 0.8f);

        findViewById(R.id.icon_location).setAlpha(locationGranted ?
                0.4f : 0.8f);
        findViewById(R.id.use_location_hint).setAlpha(locationGranted ?
                0.4f : 0.8f);
    }

    private void setupPolicyText() {
        TextView policyText = findViewById(R.id.policy);
        String policyYouPart1 = getResources().getString(R.string.policy_hint_part1);
        String policyYouPart2 = getResources().getString(R.string.policy_hint_part2);

        // Without LinkMovementMethod the TextView would not route taps to the clickable span.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        PolicyLinkSpan openPolicy = new PolicyLinkSpan(this, policyUrl + DeviceUtils.getLocaleStringForWeb());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(policyYouPart1);
        builder.append(" ");
        builder.append(policyYouPart2);
        // The span covers just part2, after the joining space. Example: a part1 of length 10 gives
        // a span from 11 to 11 plus part2's length, end exclusive.
        builder.setSpan(openPolicy, policyYouPart1.length() + 1, policyYouPart1.length() + 1 + policyYouPart2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(builder);
    }

    private void refreshPermissionState() {
        cameraGranted = hasAllPermissions(android.Manifest.permission.CAMERA);
        microphoneGranted = hasAllPermissions(android.Manifest.permission.RECORD_AUDIO);
        storageGranted = hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locationGranted = hasAllPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Needs all four permissions, although scheduleStartAfterPermissions below needs only
        // three.
        if (cameraGranted && microphoneGranted && storageGranted && locationGranted) {
            allPermissionsGranted = true;
        }
        scheduleStartAfterPermissions();
    }

    @Override
    public void onReady() {
        super.onReady();
        // Skipped once the activity is closing, so no dialog or proceed step starts on a dead
        // screen.
        if (isDestroyed() || isFinishing()) {
            Logger.info("BaseActivity", "Had Destroyed! Skip");
            return;
        }
        // A storage problem shows the low-space dialog instead of moving on, even when every
        // permission is granted.
        if (!isExternalStorageReady()) {
            showLowSpaceDialog();
        } else {
            proceedIfAllGranted();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        //set full screen
        setFullScreen();
        // When all four permissions were already held at onCreate, no guide layout or listeners
        // are set up.
        if (!allPermissionsGranted) {
            setContentView(R.layout.activity_guide);
            initViews();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        draftPromptHelper = new DraftPromptDialogHelper(this);
        draftPromptHelper.setConfirmListener((onConfirmClicked, item) -> {
            GuideActivity.this.onDraftPromptResult(onConfirmClicked, item);
        });

        // Runs before the report so the icons and flags match the current grants. With the three
        // required grants already held, this also posts the delayed proceed.
        refreshPermissionState();

        updatePermissionIcons();

        // Builds a "#"-joined list of held grants. Example: camera and write storage only gives
        // "camera#photo"; none gives an empty string.
        String permissionStr = "";
        Map<String, String> hiidoMap = new HashMap<>(1);
        if (hasAllPermissions(android.Manifest.permission.CAMERA)) {
            permissionStr = permissionStr + "camera";
        }
        if (hasAllPermissions(android.Manifest.permission.RECORD_AUDIO)) {
            if (permissionStr.length() > 0) permissionStr = permissionStr + "#";
            permissionStr = permissionStr + "mircrophone";
        }
        if (hasAllPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionStr.length() > 0) permissionStr = permissionStr + "#";
            permissionStr = permissionStr + "photo";
        }
        hiidoMap.put("key1", permissionStr);
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0006", hiidoMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Map<String, String> hiidoMap = new HashMap<>(2);
        boolean cameraPermission = false;
        boolean photoPermission = false;
        boolean audioPermission = false;
        boolean locationPermission = false;
        String permissionStr = "";

        // Same joined format as onCreate, plus location. key1 is "3" only when all four are held
        // and "2" otherwise, for example "2" with key2 "camera#mircrophone".
        if (hasAllPermissions(android.Manifest.permission.CAMERA)) {
            permissionStr = permissionStr + "camera";
            cameraPermission = true;
        }
        if (hasAllPermissions(android.Manifest.permission.RECORD_AUDIO)) {
            if (permissionStr.length() > 0) permissionStr = permissionStr + "#";
            permissionStr = permissionStr + "mircrophone";
            audioPermission = true;
        }
        if (hasAllPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (permissionStr.length() > 0) permissionStr = permissionStr + "#";
            permissionStr = permissionStr + "photo";
            photoPermission = true;
        }
        if (hasAllPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (permissionStr.length() > 0) permissionStr = permissionStr + "#";
            permissionStr = permissionStr + "location";
            locationPermission = true;
        }
        if (cameraPermission && audioPermission && photoPermission && locationPermission) {
            hiidoMap.put("key1", "3");
        } else {
            hiidoMap.put("key1", "2");
        }
        hiidoMap.put("key2", permissionStr);
        HiidoReporter.INSTANCE.reportEventWithParams("14101", "0007", hiidoMap);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        if (requestCode == 202) {
            hasAllPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecks on return to the foreground, since grants may have changed while the screen was
        // hidden. This can schedule the proceed step.
        if (!allPermissionsGranted) {
            refreshPermissionState();
            resumeGuideFlow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Full screen is applied again whenever the window regains focus.
            setFullScreen();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unlike the delayed path, this continues at once, and only on the four-permission latch.
     */
    public void proceedIfAllGranted() {
        if (allPermissionsGranted) {
            continueWithPermissions();
        }
    }

    public boolean areAllPermissionsGranted(@NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        // An empty result or arrays of different lengths count as not granted. A request cut short
        // can deliver empty arrays.
        if (grantResults.length < 1) {
            return false;
        }
        if (permissions.length != grantResults.length) {
            return false;
        }

        boolean result = true;
        for (int i = 0, count = permissions.length; i < count; i++) {
            // Only camera, audio and write storage decide the result. Example: camera granted with
            // location denied returns true; audio denied returns false at that index.
            if (permissions[i].equalsIgnoreCase(Manifest.permission.CAMERA)
                    || permissions[i].equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)
                    || permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private void continueWithPermissions() {
        // Same once-only guard as proceedDelayed, but without the destroyed or finishing check.
        if (permissionsFlowStarted) {
            return;
        }
        permissionsFlowStarted = true;
        onPermissionsGranted();
    }

    private boolean isPermissionResultGranted(String[] permissions,
                                              int[] grantResults) {
        return areAllPermissionsGranted(permissions, grantResults);
    }

    /**
     * Clickable span that opens its URL in whatever activity handles ACTION_VIEW, started from the
     * host activity.
     */
    static class PolicyLinkSpan extends ClickableSpan {
        String url;
        Activity host;

        PolicyLinkSpan(Activity host, String url) {
            this.host = host;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            host.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the link in a fixed color with no underline, replacing the default link style.
            ds.setColor(Color.parseColor("#00ff90"));
            ds.setUnderlineText(false);
        }
    }

}
