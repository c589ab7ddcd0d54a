/*
 * Controls a row of record-screen entries: a shoot label, a magic-video label with a guide bubble,
 * a triangle shape, and an MV label with a red dot. updateEntryVisibility shows or hides the row
 * from model.mBreakPoints. Every call in this class passes showMagicEntry false, so the magic
 * label stays GONE and the guide stays hidden. While the guide is shown, an RxJava interval held
 * in disposables shakes it repeatedly; closing the guide, opening the material page, tapping MV
 * and destroying the component all clear that interval. Two persisted preferences remember that
 * the red dot and the guide were dismissed. LocalVideoComponent calls hideGuideIfForced after
 * opening its picker.
 */
package com.vi.minivideo.main.camera.record.component.material;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.VideoRecordConstants;
import com.vi.minivideo.main.camera.record.RecordActivity;
import com.vi.minivideo.main.camera.record.component.RecordComponent;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.pref.CommonPref;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import logging.Logger;

import app.AppContext;

public class NewMaterialMvEntryComponent extends RecordComponent {
    private TextView shootText;
    private TextView magicText;
    private TextView mvText;
    private ImageView triangleShape;
    private TextView guideText;
    private ImageView redDot;
    /**
     * clear() disposes the interval but keeps the container usable, so a later showing of the
     * guide can add a new subscription.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    // showEntries: show the entries, showMagicEntry: also show the magic video entry and its guide
    private void updateViewsVisibility(boolean showEntries, boolean showMagicEntry) {
        // Example: (true, false) makes the shoot label, triangle and MV label VISIBLE and the
        // magic label GONE. The red dot then depends on its preference, and the guide is
        // INVISIBLE.
        int visibility = showEntries ? View.VISIBLE : View.INVISIBLE;
        shootText.setVisibility(visibility);
        if (!showMagicEntry) {
            // When showMagicEntry is false the magic entry uses GONE rather than INVISIBLE, so it gives up its
            // layout space.
            magicText.setVisibility(View.GONE);
        } else {
            magicText.setVisibility(visibility);
        }
        triangleShape.setVisibility(visibility);
        mvText.setVisibility(visibility);
        // The red dot shows only while the entries are shown and "KEY_HIDE_MV_RED_DOT" has not yet
        // been stored by handleMvClick.
        if (showEntries) {
            if (CommonPref.instance().getBoolean("KEY_HIDE_MV_RED_DOT", false)) {
                redDot.setVisibility(View.INVISIBLE);
            } else {
                redDot.setVisibility(View.VISIBLE);
            }
        } else {
            redDot.setVisibility(View.INVISIBLE);
        }
        // The guide needs both flags true and "HIDE_MATERIALMV_ENTRY" unset. Showing it also
        // starts the repeating shake.
        if (!showEntries || !showMagicEntry) {
            guideText.setVisibility(View.INVISIBLE);
        } else if (!CommonPref.instance().getBoolean("HIDE_MATERIALMV_ENTRY", false)) {
            guideText.setVisibility(View.VISIBLE);
            startRepeatAnimation(guideText);
        } else {
            guideText.setVisibility(View.INVISIBLE);
        }
    }

    private void playShakeAnimation(View view) {
        Logger.info("NewMaterialMvEntryComponent", "startAnimation== " + view);
        // Only a visible view is animated, so ticks that arrive after the guide is hidden have no
        // effect.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // The view moves only vertically, from its own position down by 7% of its own height.
            // A repeat count of 5 in REVERSE mode gives 6 passes of 350 ms, about 2.1 s, ending
            // back where it started.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.07f);
            translateAnimation.setRepeatCount(5);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setDuration(350);
            view.startAnimation(translateAnimation);
        }
    }

    private void closeGuide(boolean z) {
        // The method does nothing unless the guide is visible. Once it runs, the stored
        // "HIDE_MATERIALMV_ENTRY" keeps updateViewsVisibility from showing the guide again.
        if (!(activity instanceof RecordActivity) || guideText.getVisibility() != View.VISIBLE) return;
        Logger.info("NewMaterialMvEntryComponent", "forceCloseGuide" + "====");
        CommonPref.instance().putBoolean("HIDE_MATERIALMV_ENTRY", true);
        // The interval is stopped before the animation is cleared, so no later tick can start a
        // new shake.
        disposables.clear();
        guideText.clearAnimation();
        guideText.setVisibility(View.INVISIBLE);
    }

    private void openMaterialPage() {
        // A tap is dropped when CommonUtils.isFastClick(1000L) returns true.
        if (CommonUtils.isFastClick(1000L)) {
            return;
        }
        Logger.info("NewMaterialMvEntryComponent", "jumpMaterialPage");
        closeGuide(false);
        // Cleared again here because closeGuide returns early, without clearing, when the guide is
        // not visible.
        disposables.clear();
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0032");
    }

    private void handleMvClick() {
        if (activity == null || !(activity instanceof RecordActivity)) return;
        // Uses an 800 ms window, shorter than the 1000 ms used for the magic label.
        if (CommonUtils.isFastClick(800L)) return;
        // The red dot is hidden at once and the preference is stored, so later visibility updates
        // keep it hidden. openLocalVideo receives true here, where LocalVideoComponent passes
        // false.
        redDot.setVisibility(View.INVISIBLE);
        ((RecordActivity) activity).openLocalVideo(true);
        CommonPref.instance().putBoolean("KEY_HIDE_MV_RED_DOT", true);
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0033");
        closeGuide(false);
        disposables.clear();
    }

    /**
     * l is the interval's tick count, starting at 0.
     */
    private void onRepeatTick(View view, Long l) throws Exception {
        Logger.debug("NewMaterialMvEntryComponent", "repeatAnimation interval " + l);
        playShakeAnimation(view);
    }

    private void onGuideClose() {
        HiidoSDK.instance().reportTimesEvent(AppContext.getContext(), "14101", "0035");
        closeGuide(false);
    }

    // Replays the shake animation periodically on the main thread
    private void startRepeatAnimation(View view) {
        Logger.info("NewMaterialMvEntryComponent", "repeatAnimation " + view);
        // The first tick fires after 1 s and then every 6 s on the main thread, so each 2.1 s
        // shake ends well before the next one starts. Errors are routed to logRepeatError.
        disposables.add(Observable.interval(1000L, 6000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(l -> onRepeatTick(view, l),
                        NewMaterialMvEntryComponent::logRepeatError));
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        shootText = view.findViewById(R.id.shoot_tv);
        magicText = view.findViewById(R.id.magicvideo_txt);
        triangleShape = view.findViewById(R.id.shape_triange);
        guideText = view.findViewById(R.id.txt_guide_magic);
        mvText = view.findViewById(R.id.mv_txt);
        redDot = view.findViewById(R.id.mv_red_dot);
        magicText.setOnClickListener(view1 -> onMagicTextClick(view1));
        guideText.setOnClickListener(view1 -> onGuideTextClick(view1));
        mvText.setOnClickListener(view1 -> onMvTextClick(view1));
        updateEntryVisibility();
    }

    /**
     * This acts only when VideoRecordConstants.useHardwareEncoding is true. closeGuide still
     * returns early if the guide is not visible.
     */
    public void hideGuideIfForced() {
        if (VideoRecordConstants.useHardwareEncoding) {
            Logger.info("NewMaterialMvEntryComponent", "forceCloseGuide");
            closeGuide(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the interval here stops ticks from touching views after the component is
        // destroyed.
        disposables.clear();
    }

    public void updateEntryVisibility() {
        // Example: mBreakPoints 0 shows the row, while any positive count hides it. Both branches
        // keep the magic label and guide hidden.
        if (model.mBreakPoints <= 0) {
            updateViewsVisibility(true, false);
        } else {
            updateViewsVisibility(false, false);
        }
    }

    private void onMagicTextClick(View view) {
        openMaterialPage();
    }

    private void onGuideTextClick(View view) {
        onGuideClose();
    }

    private void onMvTextClick(View view) {
        handleMvClick();
    }

    private static void logRepeatError(Throwable th) throws Exception {
        Logger.errorWithThrowable("NewMaterialMvEntryComponent", "repeatAnimation ", th);
    }

    @Override
    public String getComponentName() {
        return "NewMaterialMvEntryComponent";
    }

    public void hideAllEntries() {
        updateViewsVisibility(false, false);
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
    }

    @Override
    public void onResetCaptureUI() {
        // A reset re-applies the mBreakPoints rule, so the row returns once the count drops back
        // to 0 or below.
        updateEntryVisibility();
    }
}
