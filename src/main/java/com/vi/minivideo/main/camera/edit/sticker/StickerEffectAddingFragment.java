/*
 * Shows a sliding panel with two tabs, one of stickers loaded from a data URL and one of the
 * bundled emoji resources, and reports the user's pick to the inherited listener. onCreateView
 * builds both StickerGridFragment pages and wires their click callbacks. onResume and
 * onHiddenChanged slide the panel in, while background taps, sticker picks and collapsePanel slide
 * it out through hidePanel. Picking an emoji writes its drawable resource to a PNG under the
 * sticker directory, or reuses a non-empty file already there, then passes that path to the
 * listener and dismisses. panelHiding is set when a slide-out is queued and cleared when a
 * slide-in starts, so overlapping hide requests give one animation.
 */
package com.vi.minivideo.main.camera.edit.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvera.ailove.view.DensityUtils;
import com.dralavo.module.emoji.MaterialSelection;
import com.vi.basesdk.util.FileUtil3;
import com.vi.baseui.utils.ToastHelper;
import com.vi.minivideo.main.R;
import com.vi.minivideo.main.camera.edit.EffectAddingBaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

import emojimodel.EmojiItem;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StickerEffectAddingFragment extends EffectAddingBaseFragment {

    private StickerGridFragment stickerGridFragment;
    private View containerView;
    /**
     * True from the moment hidePanel queues a slide-out until the next animateIn starts; the end
     * of the slide-out does not clear it.
     */
    private boolean panelHiding;

    /**
     * Slides the container down by its own height over 100 ms. Only when the slide ends is the
     * listener told to dismiss and the container made INVISIBLE, so the panel stays drawn while it
     * moves.
     */
    private void animateOut(final EffectAddingBaseFragment fragment) {
        int height = containerView.getHeight();
        ObjectAnimator y = ObjectAnimator.ofFloat(containerView, "translationY", 0, height);
        y.setDuration(100);
        y.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onDismiss(fragment);
                containerView.setVisibility(View.INVISIBLE);
            }
        });
        y.setInterpolator(new AccelerateDecelerateInterpolator());
        y.start();
    }

    /**
     * The reverse slide, from one panel height below back into place. Visibility is switched to
     * VISIBLE as the slide starts, because onCreateView leaves the container INVISIBLE.
     */
    private void animateIn() {
        int height = containerView.getHeight();
        ObjectAnimator y = ObjectAnimator.ofFloat(containerView, "translationY", height, 0);
        y.setDuration(100);
        y.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                panelHiding = false;
                containerView.setVisibility(View.VISIBLE);
            }
        });
        y.setInterpolator(new AccelerateDecelerateInterpolator());
        y.start();
    }

    /**
     * Both keys are read back in onCreateView, which falls back to its own defaults when one is
     * absent.
     */
    public static StickerEffectAddingFragment newInstance(int entranceId, String url) {
        Bundle args = new Bundle();
        args.putString("ARG_STICKER_URL", url);
        args.putInt("ARG_ENTRANCE_ID", entranceId);
        StickerEffectAddingFragment fragment = new StickerEffectAddingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serves a fixed list of pages in list order. That order has to match the order of the title
     * array passed to the tab layout in onCreateView.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        TabPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    /**
     * Turns an emoji resource id into a PNG path. Ids of zero or below and an empty sticker
     * directory are ignored without any message. For id 7 in directory d the target is
     * d/emoji_7.png.
     */
    private void selectEmoji(int id) {
        String dir = getStickerDir();
        if (id <= 0 || TextUtils.isEmpty(dir)) return;

        // prepare target path
        final String target = String.format(Locale.US, "%s/emoji_%d.png", dir, id);
        // File.length() is 0 for a missing file as well as an empty one, so both cases fall
        // through to a fresh decode and save.
        if (new File(target).length() > 0) {
            listener.onSelectedEffect(this, target);
            listener.onDismiss(this);
            Logger.infoFormat("StickerAddFragment", "Emoji %d Exist, skip compress", id);
            return;
        }

        final StickerEffectAddingFragment fragment = this;
        // subscribeOn moves the decode and the save onto the Schedulers.io() scheduler. observeOn
        // brings the result back to the main thread for the listener and the toast.
        Observable.just(id)
                .map(id1 -> fragment.decodeEmojiBitmap(id1))
                .subscribeOn(Schedulers.io())
                .map(emoji -> saveBitmap(target, emoji))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> fragment.onEmojiSaved(path),
                        err -> onEmojiSaveError(err));
    }

    /**
     * This does nothing before the view exists, while the fragment is hidden, once the panel is
     * no longer VISIBLE, or while a slide-out is already pending, so repeated calls do not start a
     * second slide.
     */
    private void hidePanel() {
        if (containerView == null || isHidden() || containerView.getVisibility() != View.VISIBLE
                || panelHiding) {
            return;
        }
        // Set before posting, so a second call that arrives before the slide runs returns early.
        panelHiding = true;

        final StickerEffectAddingFragment fragment = this;
        containerView.post(() -> fragment.animateOut(fragment));
    }

    /**
     * A tap on the root view reports a null selection after starting the slide-out. With no
     * listener it does nothing, not even hide the panel.
     */
    private void onBackgroundClick(EffectAddingBaseFragment fragment, View view) {
        if (listener == null) {
            return;
        }
        hidePanel();
        listener.onSelectedEffect(fragment, null);
    }

    /**
     * Passes the grid's data object through unchanged. Dismissal comes later, from the end of the
     * slide-out.
     */
    private void onStickerSelected(Object object, int position) {
        hidePanel();
        listener.onSelectedEffect(this, object);
    }

    /**
     * Writes a PNG at quality 100 and returns the same path, so the stream carries it to the next
     * step. The bitmap is recycled in finally whether or not the write throws, so it must not be
     * used after this call.
     */
    private static String saveBitmap(String path, Bitmap bmp) throws Exception {
        try {
            FileUtil3.saveBitmap(bmp, path, Bitmap.CompressFormat.PNG, 100);
        } finally {
            bmp.recycle();
        }
        return path;
    }

    /**
     * Same reporting as the cached-file branch of selectEmoji: select, then dismiss at once rather
     * than after a slide-out.
     */
    private void onEmojiSaved(String path) throws Exception {
        listener.onSelectedEffect(this, path);
        listener.onDismiss(this);
        Logger.info("StickerAddFragment", "save emoji Success?");
    }

    /**
     * Gets failures from either the decode step or the save step, delivered on the main thread,
     * and shows a toast.
     */
    private static void onEmojiSaveError(Throwable err) throws Exception {
        ToastHelper.showToastResource(R.string.failed_to_add_emoji);
        Logger.errorWithThrowable("StickerAddFragment", "save emoji failed,", err);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_effect_adding, container, false);
        containerView = rootView.findViewById(R.id.container_sticker);
        // Stays hidden until animateIn starts, so the panel never shows at rest before its first
        // slide.
        containerView.setVisibility(View.INVISIBLE);

        ViewPager contentView = rootView.findViewById(R.id.sticker_content_view);
        SlidingTabLayout indicatorView = rootView.findViewById(R.id.sticker_title_indicator);

        final StickerEffectAddingFragment baseFragment = this;
        rootView.setOnClickListener(view -> baseFragment.onBackgroundClick(baseFragment, view));

        // Without a stored URL a built-in default is used, and the entrance id defaults to 2.
        String dataUrl = getArguments().getString("ARG_STICKER_URL", "http://decal.example/decal/common");
        int entranceId = getArguments().getInt("ARG_ENTRANCE_ID", 2);
        // A null emoji list makes this page the sticker page. The second page receives the emoji
        // resource ids instead.
        stickerGridFragment = StickerGridFragment.newInstance(null, entranceId, dataUrl);
        stickerGridFragment.setStickerClickListener((data, position) -> baseFragment.onStickerSelected(data, position));

        MaterialSelection selection = new MaterialSelection();
        ArrayList<Integer> emoji = new ArrayList<>();
        // Collects raw resource ids. onEmojiPicked later casts each clicked item back to Integer
        // and passes it to selectEmoji.
        for (EmojiItem info : selection.getEmojiItems()) {
            emoji.add(info.resId);
        }

        StickerGridFragment stickerGridFragment2 = StickerGridFragment.newInstance(emoji, entranceId, dataUrl);
        stickerGridFragment2.setStickerClickListener((data, position) -> baseFragment.onEmojiPicked(data, position));

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(stickerGridFragment);
        fragments.add(stickerGridFragment2);

        contentView.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        String[] strArr = new String[]{getString(R.string.edit_effect_sticker), getString(R.string.edit_effect_emoji)};
        indicatorView.setViewPager(contentView, strArr);
        // Gives each tab indicator an equal share of the screen width in dp, less 50. For example,
        // a 360 dp wide screen with two pages gives (360 - 50) / 2 = 155.
        indicatorView.setIndicatorWidth((DensityUtils.px2dp(DensityUtils.getScreenWidth()) - 50) / fragments.size());

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Slides the panel in when the fragment is shown again after being hidden. isVisible()
        // also requires the fragment to be added, with its view attached and visible.
        if (!hidden && isVisible()) {
            notifyViewShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the first show and any return from the background, as long as the fragment is not
        // hidden.
        if (isVisible()) {
            notifyViewShown();
        }
    }

    private void notifyViewShown() {
        final StickerEffectAddingFragment fragment = this;
        // Posting runs the slide from the view's message queue, after the current work, so
        // animateIn reads the container height later rather than inside this callback.
        containerView.post(() -> fragment.animateIn());
    }

    private void onEmojiPicked(Object object, int pos) {
        selectEmoji((Integer) object);
    }

    /**
     * Called from the Schedulers.io() step of selectEmoji, off the main thread.
     */
    private Bitmap decodeEmojiBitmap(Integer id) throws Exception {
        return BitmapFactory.decodeResource(getResources(), id);
    }

    /**
     * Public entry that lets the host collapse the panel through the same guarded path as
     * background taps.
     */
    public void collapsePanel() {
        hidePanel();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
