/*
 * Backs a ViewPager that shows a user's photo wall, with one SimpleDraweeView per URL, a row of
 * dot indicators and an add button. setPhotos and setSinglePhoto each refill photoUrls, call
 * notifyDataSetChanged and rebuild the dots. Because getItemPosition always answers POSITION_NONE,
 * every page is rebuilt on each change. getCount also shows or hides the pager, dot row and add
 * button, so those views follow the list whenever the count is read. Taps on a page go to an
 * injected listener when one is set, otherwise to a screen chosen from the editable and
 * singlePhoto flags.
 */
package com.ixvera.ailove.xfixed.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.UrlActionRouter;

import java.util.ArrayList;
import java.util.HashMap;

public class UserPhotoWallAdapter extends PagerAdapter {

    private ArrayList<String> photoUrls;
    private Context context;
    private boolean singlePhoto;
    private boolean editable;
    private ViewPager viewPager;
    /**
     * Pages made by instantiateItem, keyed by position, so destroyItem can find the view to
     * detach; each entry is dropped when its page is destroyed.
     */
    private HashMap<Integer, SimpleDraweeView> viewCache;
    private LinearLayout dotContainer;
    private View addButton;
    private View.OnClickListener clickListener;
    private int maxCount;

    /**
     * ll becomes the dot container; the adapter starts in single-photo, read-only mode with an
     * empty list, so the first getCount call hides the pager.
     */
    public UserPhotoWallAdapter(Context context, ViewPager viewPager, LinearLayout ll, View addButton, int maxCount) {
        this.singlePhoto = true;
        this.editable = false;
        this.photoUrls = new ArrayList<>();
        this.context = context;
        this.viewPager = viewPager;
        this.viewCache = new HashMap<>();
        this.dotContainer = ll;
        this.addButton = addButton;
        this.maxCount = maxCount;
    }

    /**
     * Rebuilds the dot row from scratch, marks the first dot selected and puts a 3dp left margin
     * on each dot; the getCount check leaves the row empty for fewer than two photos, e.g. count 3
     * gives three dots and count 1 gives none.
     */
    private void updateDots(int count){
        dotContainer.removeAllViews();
        if(getCount() > 1) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3, context.getResources().getDisplayMetrics());
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(context);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.dot_selected);
                } else {
                    imageView.setImageResource(R.drawable.dot_normal);
                }
                dotContainer.addView(imageView, layoutParams);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        SimpleDraweeView view = viewCache.get(position);
        //首先要找到view才能移除
        if(view != null){
            container.removeView(view);
        }
        viewCache.remove(position);
    }

    @Override
    public int getCount() {
        // These visibility changes run on every count query: dots show only for two or more
        // photos, the pager for at least one, and the add button only in editable single-photo
        // mode.
        if(photoUrls.size() > 1){
            dotContainer.setVisibility(View.VISIBLE);
        }else{
            dotContainer.setVisibility(View.GONE);
        }
        if(photoUrls.size() > 0){
            viewPager.setVisibility(View.VISIBLE);
        }else{
            viewPager.setVisibility(View.INVISIBLE);
        }
        if(singlePhoto && editable){
            addButton.setVisibility(View.VISIBLE);
        }else{
            addButton.setVisibility(View.GONE);
        }
        return photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setPhotos(ArrayList<String> urls){
        if(urls != null && urls.size() > 0) {
            // A null or empty list clears the photos but keeps the current singlePhoto flag.
            singlePhoto = false;
            photoUrls.clear();
            photoUrls.addAll(urls);
        }else{
            photoUrls.clear();
        }
        notifyDataSetChanged();
        updateDots(photoUrls.size());
    }

    public void setSinglePhoto(String url){
        singlePhoto = true;
        photoUrls.clear();
        photoUrls.add(url);
        notifyDataSetChanged();
        updateDots(photoUrls.size());
    }

    public int getPhotoCount(){
        return photoUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-create every page after notifyDataSetChanged, since
        // position is the only page identity here.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String url = photoUrls.get(position);
        SimpleDraweeView view = viewCache.get(position);
        if(view == null){
            view = new SimpleDraweeView(context);
            viewCache.put(position, view);
        }
        // A null or empty URL shows the bundled default drawable instead of loading anything.
        if(!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }else{
            view.setImageResource(R.drawable.user_photo_wall_local_default);
        }
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an injected listener, editable single mode opens the edit screen,
                // editable multi mode opens the preview at this position, and read-only multi mode
                // opens the image viewer. Read-only single mode does nothing beyond the analytics
                // event.
                if(clickListener == null) {
                    MobclickAgent.onEvent(context, "userphotowallclick");
                    if (editable) {
                        if (singlePhoto) {
                            context.startActivity(new Intent(context, UserPhotoWallEditActivity.class));
                        } else {
                            UserPhotoWallPreviewActivity.start(context, photoUrls, position, maxCount);
                        }
                    }else{
                        if(!singlePhoto) {
                            UrlActionRouter.showImageUrls(context, photoUrls, position, maxCount);
                        }
                    }
                }else{
                    //除非设置了 否则没有点击监听器的
                    clickListener.onClick(v);
                }
            }
        });

        container.addView(view);
        return view;
    }

    /**
     * Only stores the flag; the add button follows it the next time getCount runs, and taps read
     * it when they happen.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }
}
