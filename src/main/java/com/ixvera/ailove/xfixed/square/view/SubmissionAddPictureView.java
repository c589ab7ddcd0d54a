/*
 * Horizontal strip of square picture thumbnails for a submission, followed by an add slot while
 * there are fewer than maxCount pictures. The adapter's getCount decides whether that slot exists
 * and sets selectMode to the number of free slots, which caps how many images the picker opened
 * from the slot can offer. Tapping the slot needs an activity from setActivity, and on API 23 and
 * up it checks storage write permission first. Each delete button either removes its picture at
 * once or hands the path and a confirmation callback to the listener from setOnPicDelListener.
 */
package com.ixvera.ailove.xfixed.square.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dralavo.commonutil.util.Method;
import com.ixvera.bimodule.resourceselector.resource.ResourceSelectorAPI;
import com.dralavo.imageselector.filter.FileTypeSelectableFilter;
import com.ixvera.ailove.R;
import com.ixvera.ailove.utils.DensityUtil3;
import com.ixvera.ailove.utils.FrescoImageSelectorLoader;
import com.ixvera.ailove.utils.UrlStringUtils;
import com.dralavo.videocropper.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;

public class SubmissionAddPictureView extends RelativeLayout {

    private HorizontalListView listView;

    /**
     * Set to the current time on each tap of the add slot; public so outside code can read it.
     */
    public long lastClickTime = 0;

    private PictureAdapter adapter;

    /**
     * Receives the path being deleted and a callback to call with true to remove it; when this is
     * null, deletion is immediate.
     */
    private Method.Func2<String, Method.Func1<Boolean, Void>, Void> picDelCallback;

    /**
     * getPictures returns this same list, not a copy.
     */
    private ArrayList<String> pictures = new ArrayList<>();

    private int maxCount = 3;

    /**
     * Holds maxCount minus the picture count as set in getCount, and removePicture decrements it.
     */
    private int usedCount = 0;

    private final int itemWidth;

    private final int itemHeight;

    private Activity activity;

    /**
     * Upper limit passed to the picker as its max number.
     */
    private int selectMode;

    public SubmissionAddPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int border = DensityUtil3.dpToPxWithMetrics(10, this.getResources().getDisplayMetrics());
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Three items span the screen minus a 10 dp border; for example, a 1080 px screen with a
        // 30 px border gives 350 px squares.
        itemWidth = (screenWidth - border) / 3;
        itemHeight = itemWidth;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        listView = new HorizontalListView(context, null);
        addView(listView, params);

        adapter = new PictureAdapter();
        listView.setAdapter(adapter);
        // The picker limit starts at maxCount until getCount first recomputes it.
        setImageConfig(maxCount);

    }

    /**
     * Starts the picker from the activity given to setActivity, with multi-select capped at
     * selectMode and request code 8; the add slot calls this only when that activity is set.
     */
    public void openSelector(){
        ResourceSelectorAPI.activityBuilder(activity)
                .setImageLoader(FrescoImageSelectorLoader.class)
                .setType(1)
                .setMultiSelect(true)
                .setMaxNumber(selectMode)
                .setSelectableFilters(new FileTypeSelectableFilter(2, "gif"))
                .setRequestCode(8)
                .start();
    }

    /**
     * Appends to the current pictures rather than replacing them; null is ignored and duplicates
     * are kept.
     */
    public void setPictureList(ArrayList<String> urls) {
        if (urls != null) {
            pictures.addAll(urls);
            adapter.notifyDataSetChanged();
        }
    }

    private void setImageConfig(int mode){
        selectMode = mode;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setActivity(Activity ctx){
        activity = ctx;
    }

    public void setOnPicDelListener(Method.Func2<String, Method.Func1<Boolean, Void>, Void> callback) {
        this.picDelCallback = callback;
    }

    class PictureAdapter extends BaseAdapter {

        /**
         * True when the list is full; getView then treats every position as a picture and shows no
         * add slot.
         */
        private boolean addButtonVisible = false;

        private final int pictureMargin = DensityUtil3.dpToPxWithMetrics(5, getResources().getDisplayMetrics());
        private final int borderMargin = DensityUtil3.dpToPxWithMetrics(1, getResources().getDisplayMetrics());

        @Override
        public int getCount() {
            int cnt = SubmissionAddPictureView.this.pictures.size();
            // With maxCount 3, two pictures give usedCount 1, a picker limit of 1 and a count of
            // 3. Three pictures also give a count of 3, but with no add slot, and they leave the
            // limit as it was.
            addButtonVisible = cnt >= maxCount;
            // below the limit an extra slot holds the add button
            if (!addButtonVisible){
                usedCount = maxCount - cnt;
                setImageConfig(usedCount);
                cnt += 1;
            }
            return cnt;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, final ViewGroup parent) {
            // Width and height both come out as the item size minus two 5 dp margins, because
            // itemWidth equals itemHeight.
            LayoutParams imgParams = new LayoutParams(itemHeight - pictureMargin * 2, itemWidth - pictureMargin * 2);
            // A new row is built only when there is nothing to recycle; the code below finds the
            // picture as child 0 and the delete button as child 1, so that order must hold.
            if (v == null) {
                RelativeLayout layout1 = new RelativeLayout(getContext());
                v = layout1;
                SimpleDraweeView picture = new SimpleDraweeView(getContext());
                layout1.addView(picture);
                imgParams.leftMargin = pictureMargin;
                imgParams.rightMargin = pictureMargin;
                imgParams.topMargin = pictureMargin;
                imgParams.bottomMargin = pictureMargin;
                picture.setLayoutParams(imgParams);

                ImageView delButton = new ImageView(getContext());
                delButton.setImageResource(R.drawable.bi_btn_del_comment_pic_selector);
                int buttonId = R.id.btn_like;
                // The picture needs an id so the delete button's ALIGN_RIGHT and ALIGN_TOP rules
                // can pin it to the picture's top right corner.
                picture.setId(buttonId);
                picture.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

                LayoutParams delParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                delParams.leftMargin = borderMargin;
                delParams.rightMargin = borderMargin;
                delParams.topMargin = borderMargin;
                delParams.bottomMargin = borderMargin;
                delButton.setPadding(15, 15, 15, 15);
                layout1.addView(delButton, delParams);
                delParams.addRule(ALIGN_RIGHT, picture.getId());
                delParams.addRule(ALIGN_TOP, picture.getId());
                delButton.setLayoutParams(delParams);
            }

            RelativeLayout layout = (RelativeLayout) v;
            SimpleDraweeView picture = (SimpleDraweeView) layout.getChildAt(0);
            View delButton = layout.getChildAt(1);

            // With two pictures the count is 3, so position 2 is the add slot.
            if (position == getCount() - 1 && !addButtonVisible) {
                delButton.setVisibility(GONE);
                picture.setImageResource(R.drawable.draft_add_picture);
                picture.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity != null) {
                            lastClickTime = System.currentTimeMillis();
                            // Runtime permission checks exist only from API 23; below that the
                            // picker opens directly.
                            if (android.os.Build.VERSION.SDK_INT >= 23) {
                                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                                    openSelector();
                                } else {
                                    // The grant result goes to the activity under request code
                                    // 3009; this listener does not open the picker after asking.
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3009);
                                }
                            } else {
                                openSelector();
                            }
                        }
                    }
                });
            } else {
                delButton.setVisibility(VISIBLE);

                // Position is below pictures.size() here, since only the last position can be the
                // add slot.
                String url = pictures.get(position);

                ImageRequestBuilder builder = null;
                // An "http:" or "https:" prefix loads as a remote URI. Anything else is treated
                // as a local file path.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(pictures.get(position)));
                } else {
                    builder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(pictures.get(position))));
                }

                // Auto-rotation follows the image's orientation metadata, and decoding is scaled
                // down to about the item size.
                ImageRequest request = builder.setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(itemHeight, itemWidth))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(picture.getController()).setAutoPlayAnimations(UrlStringUtils.isAnimatedImage(pictures.get(position)))
                        .build();
                picture.setController(controller);

                // A fresh listener on each bind captures this row's current position.
                delButton.setOnClickListener(new PictureClickListener(this, position));
            }

            return v;
        }

        /**
         * Removing by index shifts later pictures left, and notifyDataSetChanged rebinds the rows
         * so their listeners get the new positions.
         */
        private void removePicture(int index) {
            pictures.remove(index);
            usedCount = usedCount - 1;
            setImageConfig(usedCount);
            this.notifyDataSetChanged();
        }

        /**
         * Position is fixed at bind time, so it stays valid only while the list has not changed
         * since that bind.
         */
        class PictureClickListener implements OnClickListener {
            final int position;
            final PictureAdapter adapter;

            PictureClickListener(PictureAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // With a listener set, removal waits until the listener calls the confirmation
                // callback.
                if (picDelCallback != null) {
                    picDelCallback.invoke(pictures.get(position), new DeleteConfirmCallback(this));
                }
                else {
                    this.adapter.removePicture(position);
                }
            }

            class DeleteConfirmCallback implements Method.Func1<Boolean, Void> {
                final PictureClickListener listener;

                DeleteConfirmCallback(PictureClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public Void invoke(Boolean delete) {
                    // Only true removes the picture and false leaves it; callers must pass a
                    // non-null value, since it is unboxed.
                    if (delete) {
                        this.listener.adapter.removePicture(this.listener.position);
                    }
                    return null;
                }
            }
        }

    }
}
