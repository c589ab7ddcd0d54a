/*
 * Shows a web page in a BiWebView and, when the type argument is 1, plays an animated step-by-step
 * guide overlay on top of it. The arguments set by newInstance are read once in initGuideViews, to
 * disable the host's right text, and again in initData, which stores them and loads the URL. When
 * the page finishes loading, onWebViewLoadFinished starts the guide while the preference flag is
 * still true. The quit button runs a fly-away animation whose end resets the overlay, re-enables
 * the right text and clears the flag. Pause and resume are forwarded to the web view, to the
 * page's video scripts and to both guide animator sets.
 */
package com.ixvera.ailove.tool;

import com.nineoldandroids.view.ViewHelper;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dralavo.commonutil.util.PrefUtil;
import com.vi.basesdk.pojo.MaterialItem;
import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil2;
import com.ixvera.ailove.view.BiWebView;

import java.util.HashMap;

public class MaterialEditH5Fragment extends MaterialEditBaseFragment implements View.OnClickListener, BiWebView.IBiWebViewCallback {

    private BiWebView webView;
    private View editEntryView, rightTextView;
    private View guideLayout, guideShadow;
    private View guideImg1, guideImg2, guideImg3, guideImg4, guideImg5;
    private TextView guideTxt1, guideTxt2, guideTxt3, guideTxt4, guideTxt5;
    private View guideQuitBtn;
    /**
     * Default text colours captured from the first guide text, so resetGuideItem can restore texts
     * 1 to 4 after a run.
     */
    private ColorStateList guideTxtColors;

    private MaterialItem materialItem;
    private String url = "";
    /**
     * Overwritten from the arguments in initData. Type 1 shows the edit entry, the right-text
     * label and the guide; MaterialEditH5ResultActivity passes 2.
     */
    private int type = 1;
    /**
     * Kept as fields so onPause and onResume can pause and resume a running guide, and so
     * onWebViewLoadFinished can see whether one is already running.
     */
    private AnimatorSet guideAnimator, quitGuideAnimator;
    /**
     * Lets the first onResume skip the reload, because initData has just loaded the URL; every
     * later resume reloads the page.
     */
    private boolean firstResume = true;

    /**
     * Builds one guide step: targetView1 slides in horizontally, then targetView2 rises by its own
     * height while fading in. For index 4, a third phase pops targetView3 in from scale 0 with a
     * fade. Odd indexes start half a screen width off the left and even ones a full width off the
     * right; on a 1080 px screen, index 1 starts at -540 and index 2 at 1080. An index outside 1
     * to 4 returns an empty set.
     */
    private AnimatorSet createSlideAnimator(final View targetView1, View targetView2, final View targetView3, int index) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator translateX = null;
        boolean isFromLeft = (index % 2 == 1);
        if (isFromLeft) {
            translateX = ObjectAnimator.ofFloat(targetView1, "translationX", -DensityUtil2.getScreenWidth(getContext())/2, 0.0f);
        } else {
            translateX = ObjectAnimator.ofFloat(targetView1, "translationX", DensityUtil2.getScreenWidth(getContext()), 0.0f);
        }

        translateX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is shown only when its own slide starts, so it stays hidden while
                // earlier steps in the sequence play.
                targetView1.setVisibility(View.VISIBLE);
            }
        });

        // Height is read when the set is built, so a view that has not been laid out yet (height
        // 0) only fades in, without rising.
        ObjectAnimator translateY = ObjectAnimator.ofFloat(targetView2, "translationY", targetView2.getHeight(), 0.0f);
        ObjectAnimator alphaY = ObjectAnimator.ofFloat(targetView2, "alpha", 0.0f, 1.0f);
        AnimatorSet anim2Y = new AnimatorSet();
        anim2Y.playTogether(translateY, alphaY);

        if (index == 1 || index == 2 || index == 3) {
            animatorSet.playSequentially(translateX, anim2Y);
        } else if (index == 4) {
            anim2Y.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Made visible only after the text phase, so it does not appear before its
                    // scale-up phase starts from 0.
                    targetView3.setVisibility(View.VISIBLE);
                }
            });

            ObjectAnimator alphaZ = ObjectAnimator.ofFloat(targetView3, "alpha", 0.0f, 1.0f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(targetView3, "scaleX", 0.0f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetView3, "scaleY", 0.0f, 1.0f);
            AnimatorSet anim2Z = new AnimatorSet();
            anim2Z.playTogether(alphaZ, scaleX, scaleY);
            animatorSet.playSequentially(translateX, anim2Y, anim2Z);
        }
        return animatorSet;
    }

    private void initGuideViews(View rootView) {
        guideLayout = rootView.findViewById(R.id.h5_guide_ll);
        guideShadow = rootView.findViewById(R.id.h5_guide_shadow);
        guideImg1 = rootView.findViewById(R.id.h5_guide_img1);
        guideImg2 = rootView.findViewById(R.id.h5_guide_img2);
        guideImg3 = rootView.findViewById(R.id.h5_guide_img3);
        guideImg4 = rootView.findViewById(R.id.h5_guide_img4);
        guideImg5 = rootView.findViewById(R.id.h5_guide_img5);
        guideTxt1 = rootView.findViewById(R.id.h5_guide_txt1);
        guideTxt2 = rootView.findViewById(R.id.h5_guide_txt2);
        guideTxt3 = rootView.findViewById(R.id.h5_guide_txt3);
        guideTxt4 = rootView.findViewById(R.id.h5_guide_txt4);
        guideTxt5 = rootView.findViewById(R.id.h5_guide_txt5);
        guideQuitBtn = rootView.findViewById(R.id.guide_quit_btn);
        // Captured before any animation or reset changes the text colour.
        guideTxtColors = guideTxt1.getTextColors();

        // The cast requires the overlay's parent to be a RelativeLayout; the overlay is sized in
        // pixels to cover the whole screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideLayout.getLayoutParams();
        params.width = DensityUtil2.getScreenWidth(getContext());
        params.height = DensityUtil2.getScreenHeight(getContext());
        guideLayout.setLayoutParams(params);

        // Reads the type from the arguments, since initData has not set the field yet. The right
        // text stays disabled until the quit animation re-enables it.
        Bundle args = getArguments();
        if (args != null && args.getInt("ext_type") == 1 && PrefUtil.getBoolean(R.string.pref_key_h5_edit_guide_show, true)) {
            rightTextView.setEnabled(false);
        }
    }

    /**
     * The keys must match those read in initData and initGuideViews. The item may be null, as the
     * result activity passes it; the edit entry then does nothing on click.
     */
    public static MaterialEditH5Fragment newInstance(MaterialItem item, String url, int type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg_material_item", item);
        bundle.putInt("ext_type", type);
        bundle.putString("ext_turl", url);
        MaterialEditH5Fragment fragment = new MaterialEditH5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs in two phases: the overlay shrinks to 20% and tilts 45 degrees over 400 ms, then flies
     * right by one screen width and up by one screen height over 600 ms.
     */
    private void playQuitGuideAnimation() {
        AnimatorSet animA = new AnimatorSet();
        animA.playTogether(
                ObjectAnimator.ofFloat(guideLayout, "scaleX", 1f, 0.2f),
                ObjectAnimator.ofFloat(guideLayout, "scaleY", 1f, 0.2f),
                ObjectAnimator.ofFloat(guideLayout, "rotation", 0f, 45f)
        );
        animA.setDuration(400);

        AnimatorSet animB = new AnimatorSet();
        animB.playTogether(
                ObjectAnimator.ofFloat(guideLayout, "translationX", guideLayout.getTranslationX(), DensityUtil2.getScreenWidth(getContext())),
                ObjectAnimator.ofFloat(guideLayout, "translationY", guideLayout.getTranslationY() - DensityUtil2.getScreenHeight(getActivity()))
        );
        animB.setDuration(600);

        quitGuideAnimator = new AnimatorSet();

        quitGuideAnimator.playSequentially(animA, animB);
        quitGuideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restores the state that playGuideAnimation disabled. Clearing the preference
                // stops later page loads from auto-starting the guide and stops initGuideViews
                // from disabling the right text.
                rightTextView.setEnabled(true);
                guideShadow.setVisibility(View.GONE);
                resetGuide();
                PrefUtil.putBoolean(R.string.pref_key_h5_edit_guide_show, false);
            }
        });
        quitGuideAnimator.start();
    }

    /**
     * Puts back every property that the guide and quit animations change, so a replay from the
     * right text starts from the same hidden state.
     */
    private void resetGuide() {
        resetGuideItem(guideImg1, guideTxt1);
        resetGuideItem(guideImg2, guideTxt2);
        resetGuideItem(guideImg3, guideTxt3);
        resetGuideItem(guideImg4, guideTxt4);
        ViewHelper.setScaleX(guideImg5, 1f);
        ViewHelper.setScaleY(guideImg5, 1f);
        ViewHelper.setAlpha(guideImg5, 1f);

        ViewHelper.setTranslationY(guideTxt5, 0f);
        ViewHelper.setAlpha(guideTxt5, 1f);
        // Colour 0 is fully transparent, which matches the start value of the last text's colour
        // animation.
        guideTxt5.setTextColor(0);

        ViewHelper.setScaleX(guideQuitBtn, 1f);
        ViewHelper.setScaleY(guideQuitBtn, 1f);
        ViewHelper.setAlpha(guideQuitBtn, 1f);

        ViewHelper.setTranslationX(guideLayout, 0f);
        ViewHelper.setTranslationY(guideLayout, 0f);
        ViewHelper.setRotation(guideLayout, 0f);
        ViewHelper.setScaleX(guideLayout, 1f);
        ViewHelper.setScaleY(guideLayout, 1f);

        guideImg5.setVisibility(View.INVISIBLE);
        guideQuitBtn.setVisibility(View.INVISIBLE);
    }

    private void resetGuideItem(View v, TextView t) {
        ViewHelper.setTranslationX(v, 0f);
        ViewHelper.setTranslationY(t, 0f);
        ViewHelper.setAlpha(t, 1f);
        t.setTextColor(guideTxtColors);
        v.setVisibility(View.INVISIBLE);
    }

    /**
     * Chains the four slide steps, then the last text's rise, fade and colour change, then the
     * quit button popping in. Each step waits for the one before it.
     */
    private void playGuideAnimation() {
        guideShadow.setVisibility(View.VISIBLE);
        AnimatorSet a1 = createSlideAnimator(guideImg1, guideTxt1, null, 1);
        AnimatorSet a2 = createSlideAnimator(guideImg2, guideTxt2, null, 2);
        AnimatorSet a3 = createSlideAnimator(guideImg3, guideTxt3, null, 3);
        AnimatorSet a4 = createSlideAnimator(guideImg4, guideTxt4, guideImg5, 4);

        ObjectAnimator animA = ObjectAnimator.ofFloat(guideTxt5, "translationY", guideTxt5.getHeight(), 0f);
        ObjectAnimator animB = ObjectAnimator.ofFloat(guideTxt5, "alpha", 0f, 1f);
        // ArgbEvaluator interpolates each colour channel separately; plain int interpolation would
        // pass through unrelated colours.
        ObjectAnimator animC = ObjectAnimator.ofObject(
                guideTxt5,
                "textColor",
                new ArgbEvaluator(),
                0,
                0xffffffff);
        AnimatorSet a5 = new AnimatorSet();
        a5.playTogether(animA, animB, animC);
        a5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                guideQuitBtn.setVisibility(View.VISIBLE);
            }
        });

        ObjectAnimator animD = ObjectAnimator.ofFloat(guideQuitBtn, "scaleX", 0f, 1f);
        ObjectAnimator animE = ObjectAnimator.ofFloat(guideQuitBtn, "scaleY", 0f, 1f);
        ObjectAnimator animF = ObjectAnimator.ofFloat(guideQuitBtn, "alpha", 0f, 1f);
        AnimatorSet a6 = new AnimatorSet();
        a6.playTogether(animD, animE, animF);

        guideAnimator = new AnimatorSet();
        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Disabled while the guide plays; only the quit animation's end enables it again.
                rightTextView.setEnabled(false);
            }
        });
        // On an AnimatorSet this duration is applied to its child animations, not to the whole
        // chain, so the full guide lasts several times 700 ms.
        guideAnimator.setDuration(700);
        guideAnimator.playSequentially(a1, a2, a3, a4, a5, a6);
        guideAnimator.start();
    }

    @Override
    protected void initViews() {
        editEntryView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        guideQuitBtn.setOnClickListener(this);
        // Routes page load results to onWebViewLoadFinished and onWebViewLoadError.
        webView.setBiWebViewLoadListener(this);
    }

    @Override
    protected void onViewInit(Bundle savedInstanceState) {
        webView = rootView.findViewById(R.id.material_edit_wb);
        editEntryView = rootView.findViewById(R.id.material_edit_iv);
        // The cast requires the host to be a BaseActivity. This must run before initGuideViews,
        // which uses rightTextView.
        rightTextView = ((BaseActivity) getActivity()).getRightTextView();
        webView.configure();
        configureWebView();
        initGuideViews(rootView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            materialItem = (MaterialItem) bundle.getSerializable("arg_material_item");
            type = bundle.getInt("ext_type");
            url = bundle.getString("ext_turl");

            // Only type 1 offers the entry into the H5 editor.
            editEntryView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

            webView.loadUrl(url);

            if (type == 1) {
                ((BaseActivity) getActivity()).showRightText("怎么玩");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_edit_h5_preview_fragment;
    }

    @Override
    protected void submitFormData(HashMap<String, String> formDatas) {

    }

    @Override
    public void onClick(View v) {
        // The right text does different things depending on the host: in MaterialEditActivity it
        // replays the guide, and in the result activity it opens sharing.
        if (v == editEntryView && materialItem != null) {
            MaterialEditH5Activity.start(getActivity(), materialItem);
        } else if (rightTextView != null && v == rightTextView) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MaterialEditActivity) {
                playGuideAnimation();
            } else if (activity instanceof MaterialEditH5ResultActivity) {
                ((MaterialEditH5ResultActivity) activity).onRightTextClick();
            }
        } else if (v == guideQuitBtn) {
            playQuitGuideAnimation();
        }
    }

    private void evaluateJs(String js) {
        // The script runs by loading it as a javascript: URL in the same web view.
        String fullJs = "javascript:" + js;
        webView.loadUrl(fullJs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.onPause();
        webView.stopLoading();
        webView.removeAllViews();
        webView.clearCache(true);
        // Runs after loading has stopped but before destroy, because a destroyed web view cannot
        // run scripts.
        evaluateJs("window.videoStop()");
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        evaluateJs("window.videoPause()");
        // The guide sets are paused in place so onResume can continue them from the same point.
        if (guideAnimator != null && guideAnimator.isRunning()) {
            guideAnimator.pause();
        }
        if (quitGuideAnimator != null && quitGuideAnimator.isRunning()) {
            quitGuideAnimator.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Later resumes reload the page; the reload ends in onWebViewLoadFinished again.
        if (!firstResume) {
            webView.reload();
        }
        firstResume = false;
        evaluateJs("window.videoPlay()");
        if (guideAnimator != null && guideAnimator.isPaused()) {
            guideAnimator.resume();
        }
        if (quitGuideAnimator != null && quitGuideAnimator.isPaused()) {
            quitGuideAnimator.resume();
        }
    }

    private void configureWebView() {
        // Lets media start without a tap, so the videoPlay() call made in onResume can start
        // playback.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    public void onWebViewLoadFinished() {
        // Checking whether the guide is running stops a reload that finishes mid-guide from
        // starting a second guide on the same views.
        if (type == 1 && (guideAnimator == null || !guideAnimator.isRunning()) &&
                PrefUtil.getBoolean(R.string.pref_key_h5_edit_guide_show, true) && !isInvalid()) {
            playGuideAnimation();
        }
    }

    @Override
    public void onWebViewLoadError() {

    }
}
