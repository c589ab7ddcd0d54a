/*
 * Grid cell that shows one Img in a Fresco view with an optional checkbox. In select mode a tap
 * anywhere on the cell toggles the checkbox, whose listener copies the new state into the bound
 * Img and then notifies the outer listener; otherwise a tap opens LocalEditedImgPreviewActivity at
 * the image's position in the bound list. setState must be called before bindData, because
 * bindData reads selectMode to show or hide the checkbox, and bindData must run before any check
 * change, since the listener writes to img.
 */
package com.ixvera.ailove.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvera.ailove.R;
import com.ixvera.ailove.me.LocalEditedImgPreviewActivity;
import com.ixvera.ailove.me.bean.Img;
import com.ixvera.ailove.utils.ImageSelectorUtil;

import java.util.ArrayList;
import java.util.List;

public class LocalEditedImgLayout extends RelativeLayout implements View.OnClickListener {

    private CheckBox checkBox;
    private SimpleDraweeView imageView;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    private boolean selectMode = true;
    private ArrayList<Img> imageList;
    private Img img;

    private Context context;

    public LocalEditedImgLayout(Context context) {
        this(context, null);
    }

    public LocalEditedImgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalEditedImgLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.me_local_edited_img_layout, this);
        setOnClickListener(this);

        this.context = context;
        imageView = findViewById(R.id.img_sdv);
        checkBox = findViewById(R.id.img_checkbox);
        // checkChangeListener is a field initializer, so it is already set here even though it is
        // declared below the constructor.
        checkBox.setOnCheckedChangeListener(checkChangeListener);
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener l) {
        checkedListener = l;
    }

    public void setState(boolean isSelectMode) {
        selectMode = isSelectMode;
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            //更新选中状态
            img.setSelected(isChecked);

            if (checkedListener != null) {
                checkedListener.onCheckedChanged(buttonView, isChecked);
            }
        }
    };

    public void bindData(List<Img> list, Img curImg) {
        // Copied so later edits to the caller's list do not shift the position passed to the
        // preview.
        this.imageList = new ArrayList<>(list);
        this.img = curImg;

        if (selectMode) {
            checkBox.setVisibility(VISIBLE);
            // If the checkbox state differs, this setChecked fires checkChangeListener, which
            // writes the same value back to curImg and also calls the outer listener.
            checkBox.setChecked(curImg.isSelected());
        } else {
            checkBox.setVisibility(GONE);
        }

        ImageSelectorUtil.loadPathAutoPlay(imageView, curImg.getPath(), false);
    }

    @Override
    public void onClick(View v) {
        if (selectMode) {
            checkBox.setChecked(!checkBox.isChecked());
        } else {
            if (imageList != null && imageList.size() > 0) {
                // Position is found with Img.equals, so an image missing from the list gives -1
                // and no preview opens.
                int position = imageList.indexOf(img);

                //先检查指定图片位置是否存在
                if (position >= 0) {
                    LocalEditedImgPreviewActivity.start(context, imageList, position);
                }
            }
        }
    }
}
