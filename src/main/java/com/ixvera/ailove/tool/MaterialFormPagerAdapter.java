/*
 * Pager adapter in which each page is a MaterialFormPagerItemLayout loaded with the form items
 * stored under its position. Layouts go into layoutCache when first created and stay there after
 * being destroyed, so entered values survive paging, and only pages created at least once are
 * checked. One PagerFormCheckListener serves all pages; checkAllForms sets its position before
 * each page's checkForm so results are stored under that page. currentLayout tracks the primary
 * page, which receives forwarded activity and permission results.
 */
package com.ixvera.ailove.tool;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.vi.basesdk.pojo.MaterialFormItem;
import com.ixvera.ailove.tool.view.MaterialFormLayout;
import com.ixvera.ailove.tool.view.MaterialFormPagerItemLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class MaterialFormPagerAdapter extends PagerAdapter{

    /**
     * Receives the overall pass flag, the merged main and secondary values, and the per-page pass
     * flags.
     */
    public interface H5FormCheckListener{
        void onFormCheckResult(boolean pass, HashMap<String,String> values, HashMap<String,String> secondValues, SparseBooleanArray checkResult);
    }

    private Context context;
    /**
     * Shared by all pages; its position field decides where results are stored.
     */
    private PagerFormCheckListener checkListener;
    /**
     * Keys are page positions, so page p loads itemsByPage.get(p); every position from 0 to size-1
     * needs a key to find its items.
     */
    private SparseArray<ArrayList<MaterialFormItem>> itemsByPage;
    private SparseArray<MaterialFormPagerItemLayout> layoutCache = new SparseArray<>();//页面View缓存
    private String formId;
    private SparseBooleanArray checkPassed;
    private SparseArray<HashMap<String,String>> formValues;
    private SparseArray<HashMap<String,String>> secondaryFormValues;

    public MaterialFormPagerAdapter(Context context, String formId, SparseArray<ArrayList<MaterialFormItem>> items) {
        this.context = context;
        this.itemsByPage = items;
        this.formId = formId;
        checkListener = new PagerFormCheckListener();
        checkPassed = new SparseBooleanArray();
        formValues = new SparseArray<>();
        secondaryFormValues = new SparseArray<>();
    }

    @Override
    public int getCount() {
        // A null map gives zero pages.
        return itemsByPage == null ? 0 : itemsByPage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps the removed layout cached, so a later instantiateItem reuses it with its entered
        // values instead of reloading the form.
        layoutCache.put(position, (MaterialFormPagerItemLayout) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes a data-set change rebuild every page, though instantiateItem then returns the
        // cached layouts.
        return POSITION_NONE;
    }

    @Override
    public MaterialFormPagerItemLayout instantiateItem(ViewGroup container, int position) {
        MaterialFormPagerItemLayout layout = layoutCache.get(position);
        // The form is loaded only the first time a position is created.
        if(layout == null){
            layout = new MaterialFormPagerItemLayout(context);
            layoutCache.put(position,layout);

            ArrayList<MaterialFormItem> items = itemsByPage.get(position);
            layout.clearForm();
            layout.setFormCheckListener(checkListener);
            layout.loadForm(formId,items,"");
        }
        container.addView(layout);
        return layout;
    }


    /**
     * 分发Activity结果到当前页面View
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data){
        if(currentLayout != null){
            currentLayout.onActivityResult(requestCode,resultCode,data);
        }
    }



    private MaterialFormPagerItemLayout currentLayout;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Until the pager sets a primary item this is null and both dispatch methods do nothing.
        currentLayout = (MaterialFormPagerItemLayout) object;
    }

    /**
     * 校验所有表单
     */
    public void checkAllForms(H5FormCheckListener listener){
        // Pages never instantiated are not checked and are not counted in totalCount.
        if(layoutCache != null && layoutCache.size() > 0){
            int totalCount = layoutCache.size();
            for(int i = 0; i < totalCount; i++){
                int position = layoutCache.keyAt(i);
                MaterialFormPagerItemLayout layout = layoutCache.valueAt(i);
                // Any callback arriving before the next setPosition is stored under this page.
                checkListener.setPosition(position);
                layout.checkForm();
            }
            if(listener != null){
                HashMap<String,String> allMainValues = new HashMap<>();
                HashMap<String,String> allSecondValues = new HashMap<>();
                // With three cached pages of which two pass, totalMainCount is 2 and totalCount 3,
                // so the result is a fail.
                final int totalMainCount = formValues.size();
                final int totalSecondCount = secondaryFormValues.size();
                for(int i = 0; i < totalMainCount; i++){
                    int position = formValues.keyAt(i);
                    HashMap<String,String> items = formValues.get(position);
                    // SparseArray keys ascend, so a key shared by several pages keeps the value
                    // from the highest page index.
                    allMainValues.putAll(items);
                }
                for(int i = 0; i < totalSecondCount; i++){
                    int position = formValues.keyAt(i);
                    HashMap<String,String> items = secondaryFormValues.get(position);
                    allSecondValues.putAll(items);
                }
                // Entries in formValues are removed when a page fails, so only pages that passed
                // their latest check count here.
                listener.onFormCheckResult(totalMainCount == totalCount,allMainValues,allSecondValues,checkPassed);
            }
        }
    }

    /**
     * 请求权限结果
     */
    public void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        if(currentLayout != null){
            currentLayout.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    private class PagerFormCheckListener implements MaterialFormLayout.FormCheckListener{

        /**
         * Page whose check results are being recorded; set by checkAllForms.
         */
        private int position;


        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public boolean onBeforeFormCheck() {
            // Never blocks a check.
            return true;
        }

        /**
         * @param mainValues                  主内容
         * @param secondaryValues 其它内容
         */
        @Override
        public void onFormCheckSuccess(HashMap<String, String> mainValues, HashMap<String, String> secondaryValues) {
            // Stores the given maps as they are, replacing any earlier result for this page.
            formValues.put(position,mainValues);
            secondaryFormValues.put(position,secondaryValues);

            checkPassed.put(position,true);
        }

        @Override
        public void onFormCheckFail(MaterialFormItem failItem) {
            // The flag changes and values stored by an earlier success are dropped.
            checkPassed.put(position,false);
            formValues.remove(position);
            secondaryFormValues.remove(position);
        }
    }
}
