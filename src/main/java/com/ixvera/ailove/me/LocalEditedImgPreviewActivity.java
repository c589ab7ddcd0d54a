/*
 * Full-screen pager that previews a list of Img passed in the intent by start, opening at the
 * given index. Pages are PhotoDraweeViewPreviewLayout views, taken from a pool filled by
 * destroyItem. The title is parsed from the file name of the selected page as a name and a date
 * and is rebuilt on every page change. Tapping the photo or outside it shows or hides the top bar
 * and switches the root background. The share button opens a GIF or an image share dialog for the
 * current page's file.
 */
package com.ixvera.ailove.me;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bi.photo.draweeview.OnPhotoTapListener;

import com.ixvera.ailove.BaseActivity;
import com.ixvera.ailove.R;
import com.ixvera.ailove.entity.ShareEntity;
import com.ixvera.ailove.me.bean.Img;
import com.ixvera.ailove.me.view.PhotoDraweeViewPreviewLayout;
import com.ixvera.ailove.view.DensityUtils;
import com.ixvera.ailove.utils.ShareUtils;
import com.ixvera.ailove.utils.UrlStringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LocalEditedImgPreviewActivity extends BaseActivity implements View.OnClickListener,OnPhotoTapListener{
    private ViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    private View backBtn;
    private View shareBtn;
    private TextView titleView;
    private View topBar;
    private View rootLayout;
    /**
     * The intent's list. buildTitle and shareCurrentImg index into it by pager position, while the
     * adapter keeps its own list filled from it.
     */
    private ArrayList<Img> imgList;

    

    @Override
    public void initData() {
        // Unchecked cast from the Serializable extra. initLayout must already have created
        // pagerAdapter.
        imgList = (ArrayList)getIntent().getSerializableExtra("ext_img_list");
        // Falls back to -1 when the extra is absent, and ViewPager clamps a negative item to 0.
        int startPostion = getIntent().getIntExtra("ext_start_position",-1);
        // Reads element 0, so the list must not be empty.
        setTitle2(buildTitle(0));
        pagerAdapter.setImgs(imgList,true);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(startPostion,true);
    }
    
    /**
     * Example: "cat_abc.png" gives name "cat", and because "abc" is not a number the time is "abc"
     * itself. "cat_123.png" formats 123 as epoch milliseconds with yyyy-MM-dd. "cat.png" gives
     * "cat" with no time.
     */
    private CharSequence buildTitle(int position){
        Img imgObj = imgList.get(position);
        String imgPath = imgObj.getPath();
        String imgName = "";
        String imgTime = "";
        CharSequence title = "";
        if(!TextUtils.isEmpty(imgPath)){
            imgName = new File(imgPath).getName();
            if(!TextUtils.isEmpty(imgName)){
                // The name is cut at its first dot, so "a.b.png" becomes "a". It must contain a
                // dot.
                imgName = imgName.substring(0,imgName.indexOf("."));
                String[] tmp = imgName.split("_");
                // This check is needed because "_".split("_") returns an empty array after
                // trailing empty strings are dropped.
                if(tmp.length>0){
                    imgName = tmp[0];
                }else{
                    imgName = "";
                }
                if(tmp.length>1){
                    try{
                        long dataValue = Long.valueOf(tmp[1]);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // DateFormat.format accepts a Number as epoch milliseconds.
                        imgTime = format.format(Long.valueOf(dataValue));
                    }catch (NumberFormatException e){
                        imgTime = tmp[1];
                    }
                }else{
                    imgTime = "";
                }
            }
        }
        // Fallback order: name and time together, then name alone, then time alone, then the fixed
        // "素材图片".
        if(TextUtils.isEmpty(imgName)){
            if(TextUtils.isEmpty(imgTime)){
                title = "素材图片";
            }else{
                title = imgTime;
            }
        }else{
            if(TextUtils.isEmpty(imgTime)){
                title = imgName;
            }else{
                int imgNameLength = imgName.length();
                int timeLength = imgTime.length();
                String bothValue = imgName+"\n"+imgTime;
                SpannableStringBuilder builder = new SpannableStringBuilder(bothValue);
                AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(14));
                AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(10));
                //设置字体大小：名称用大字号，时间用小字号
                builder.setSpan(bigSpan,0, imgNameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The 14dp span covers the name and the 10dp span covers the time. The +1 skips
                // the newline. Example: "cat" and "abc" give spans 0–3 and 4–7.
                builder.setSpan(smallSpan,imgNameLength + 1, imgNameLength + 1+timeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = builder;
            }
        }
        return title;
    }
    
    
    public static void start(Context context,ArrayList<Img> list,int index){
        Intent toImgPreviewIntent = new Intent(context,LocalEditedImgPreviewActivity.class);
        toImgPreviewIntent.putExtra("ext_img_list",list);
        toImgPreviewIntent.putExtra("ext_start_position",index);
        context.startActivity(toImgPreviewIntent);
    }

    @Override
    protected int getTitleBarLayoutId() {
        return -1;
    }

    @Override
    public void initListeners() {
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        pagerAdapter.setPhotoTapListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle2(buildTitle(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean initLayout() {
        setContentView(R.layout.material_edited_img_preview_activity);
        viewPager = findViewById(R.id.content_vp);
        backBtn = findViewById(R.id.back_iv);
        shareBtn = findViewById(R.id.share_tv);
        titleView = findViewById(R.id.title_tv);
        topBar = findViewById(R.id.float_top_bar);
        rootLayout = findViewById(R.id.root_layout);
        pagerAdapter = new PreviewPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_iv){
            finish();
        }else if(id == R.id.share_tv){
            shareCurrentImg();
        }
    }


    @Override
    public int getPageId() {
        return 0;
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Pool of page views: destroyItem adds removed views and instantiateItem pops one before
         * creating a new view.
         */
        private LinkedList<PhotoDraweeViewPreviewLayout> recycledLayouts = null;
        private OnPhotoTapListener photoTapListener;
        private Context context;
        private ArrayList<Img> imgs;
        public PreviewPagerAdapter(Context context){
            this.context = context;
            recycledLayouts = new LinkedList<PhotoDraweeViewPreviewLayout>();
            imgs = new ArrayList<Img>();
        }

        public void setImgs(List<Img> data,boolean dataChanged) {
            // True replaces the current items and false appends to them.
            if(dataChanged) {
                imgs.clear();
            }
            imgs.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public PhotoDraweeViewPreviewLayout instantiateItem(ViewGroup container, int position) {
            PhotoDraweeViewPreviewLayout itemView = null;
            if (recycledLayouts.size() > 0) {
                itemView = recycledLayouts.pop();
            }
            if (itemView == null) {
                itemView = new PhotoDraweeViewPreviewLayout(context);
                // The tap listener is attached only to newly created views, and recycled views
                // keep the one they were given.
                itemView.setOnTapListener(photoTapListener);
            }
            Img imgObj = imgs.get(position);
            // A null entry still takes a page, but as an invisible view.
            if(imgObj!=null){
                itemView.setVisibility(View.VISIBLE);
                itemView.setImgPath(imgObj.getPath());
            }else{
                itemView.setVisibility(View.INVISIBLE);
            }
            container.addView(itemView);
            return itemView;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledLayouts.add((PhotoDraweeViewPreviewLayout) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if(position < imgs.size()){
                Img imgObj = imgs.get(position);
                if(imgObj!=null){
                    String imgName = imgObj.getName();
                    if(imgName!=null) {
                        return imgName;
                    }
                }
            }
            return "";
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes each notifyDataSetChanged rebuild every page.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setPhotoTapListener(OnPhotoTapListener photoTapListener) {
            this.photoTapListener = photoTapListener;
        }
    }

    @Override
    public void onOutsidePhotoTap() {
        toggleTopBar();
    }

    private void toggleTopBar(){
        int visibility = topBar.getVisibility();
        topBar.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Hiding the bar sets the bi_color_bg_000000 background, and showing it passes resource 0,
        // which clears the background.
        rootLayout.setBackgroundResource(visibility == View.VISIBLE ? R.color.bi_color_bg_000000 : 0);
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        toggleTopBar();
    }

    private void setTitle2(CharSequence title){
        titleView.setText(title);
    }

    public void shareCurrentImg(){
        int currentIndex = viewPager.getCurrentItem();
        // The index is checked against imgList rather than the adapter's list.
        if(imgList!=null&&currentIndex<imgList.size()){
            Img img = imgList.get(currentIndex);
            if(img!=null &&!TextUtils.isEmpty( img.getPath())){
                String path = img.getPath();
                // GIF paths use the emoji share dialog with the GIF material source, and any other
                // path uses the image share dialog.
                boolean isGif = UrlStringUtils.isGif(path);
                File shareFile = new File(path);
                if(isGif){
                    ShareUtils.showEmojiShareDialog(this,shareFile, ShareEntity.SHARE_FROM_GIF_MATERIAL_RESULT);
                }else{
                    ShareUtils.showImageShareDialog(this,shareFile, ShareEntity.SHARE_FROM_PIC_MATERIAL_RESULT);
                }
            }
        }
    }
}
