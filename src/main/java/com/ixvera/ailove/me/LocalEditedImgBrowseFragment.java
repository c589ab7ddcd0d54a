/*
 * Lists image files from a directory given in the arguments, matching jpg, png, jpeg and gif after
 * lower-casing the name. This runs on a background task. Names are sorted newest first by
 * modification time and grouped under their yyyy-MM-dd modification day in an insertion-ordered
 * map. The result is then posted to the main thread to build a sectioned adapter with four images
 * per row. As the activity's IDeleteState and IBottomState, the fragment receives delete-mode
 * changes and button clicks. It updates its BatchActionState and pushes it back through the
 * activity's applyBottomState.
 */
package com.ixvera.ailove.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.ixtebex.lang.utils.TaskExecutor;
import com.ixvera.ailove.R;
import com.ixvera.ailove.common.BiLazyFragment;
import com.ixvera.ailove.me.bean.Img;
import com.ixvera.ailove.utils.AppContextUtils;
import com.ixvera.ailove.utils.ScreenUtils;
import com.belvoza.biger.BiBaseListView;
import com.belvoza.biger.SectionedListAdapter;
import ui.batch.BatchActionState;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class LocalEditedImgBrowseFragment extends BiLazyFragment implements CompoundButton.OnCheckedChangeListener,LocalEditedBrowseActivity.IDeleteState,LocalEditedBrowseActivity.IBottomState{

    /**
     * Created in initData, changed by updateSelectedNumUI and onDeleteBtnClick, and handed to the
     * activity through getBottomState and updateBottomState.
     */
    private BatchActionState bottomState;
    public static final String EXT_IMAG_PATH = "arg_img_dir_path";

    /**
     * Set to the host activity in initData only when it implements the listener. Otherwise it
     * stays null and onCheckedChanged does nothing.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(buttonView, isChecked);
        }
    }

    private BiBaseListView listView;
    private LocalEditedImgAdapter adapter;

    /**
     * The directory path goes into the arguments so initData can read it back.
     */
    public static LocalEditedImgBrowseFragment newInstance(String imgDirPath) {
        Bundle args = new Bundle();
        args.putString(EXT_IMAG_PATH, imgDirPath);
        LocalEditedImgBrowseFragment fragment = new LocalEditedImgBrowseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private String imgDirPath;

    /**
     * Filled on the worker thread and then passed to the main thread. Insertion order keeps the
     * day groups in the sorted, newest-first order.
     */
    private HashMap<String,ArrayList<Img>> imgGroups;

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.me_local_edited_img_fragment,null);
        listView = view.findViewById(R.id.local_edited_img_lv);
        listView.setEmptyView(view.findViewById(R.id.empty_view));
        return view;
    }

    @Override
    protected void initViews() {

    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        bottomState = new BatchActionState();
        // The arguments are read without a null check, so the fragment must be built through
        // newInstance.
        imgDirPath = bundle.getString(EXT_IMAG_PATH);
        imgGroups = new LinkedHashMap<String,ArrayList<Img>>();
        if(isAdded() && getActivity() instanceof CompoundButton.OnCheckedChangeListener){
            checkedListener = (CompoundButton.OnCheckedChangeListener)getActivity();
        }
        File dir = new File(imgDirPath);
        // A missing path or a plain file ends loading here, so adapter stays null and the delete
        // and select-all handlers do nothing.
        if(!dir.isDirectory()||!dir.exists()){
            return;
        }
        showLoading();
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run(){
                // If the fragment is detached by the time the task runs, listing, grouping and the
                // post back to the main thread are all skipped.
                if(isAdded()) {
                    String[] selectImgs = dir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {// 判断是否为图片文件
                            String name = filename.toLowerCase();
                            if (name.endsWith(".jpg") || name.endsWith(".png")|| name.endsWith(".jpeg")|| name.endsWith(".gif")) {
                                return true;
                            }
                            return false;
                        }
                    });


                    // Because names arrive newest first, each day's list is also newest first, and
                    // each new day key is first met in newest-first order.
                    List<String> allImgs = sortImgNames(selectImgs);
                    SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
                    for(String selectImg:allImgs){
                        String imgPath = imgDirPath+File.separator+selectImg;
                        File imgFile = new File(imgPath);
                        long lastModify = imgFile.lastModified();
                        Img img = new Img(imgPath,imgFile.getName(),lastModify);
                        // Two files modified on the same calendar day in the default time zone get
                        // the same key and share one list.
                        String key = simple.format(new Date(lastModify));
                        ArrayList<Img> dateImgs = imgGroups.get(key);
                        if(dateImgs ==null){
                            dateImgs = new ArrayList<Img>();
                        }
                        dateImgs.add(img);
                        // For an existing key this re-stores the same list. A new key is appended
                        // at the end of the map.
                        imgGroups.put(key,dateImgs);
                    }
                    TaskExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            setupAdapter(imgGroups);
                        }
                    });
                }
            }
        });

    }

    private void setupAdapter(HashMap<String,ArrayList<Img>> groupImgs){
        // The adapter is built only once, and later calls with new groups are ignored.
        if(adapter ==null) {
            List<SectionedListAdapter.Section<String,Img>> sections = LocalEditedImgAdapter.toGroupList(groupImgs);
            int scrollMatsize = 4;
            // 每行四张图，屏幕宽度减去间距后平分
            int imgSize = (ScreenUtils.getScreenWidth(AppContextUtils.getApplication()) - 70) / scrollMatsize;
            adapter = new LocalEditedImgAdapter(getActivity(), sections, scrollMatsize, imgSize);
            // The adapter gets this fragment as its IDeleteState listener.
            adapter.setDeleteStateListener(this);
            listView.setAdapter(adapter);
        }
    }



    private void updateBottomState(){
        FragmentActivity activity = getActivity();
        // State is pushed only while attached to the browse activity.
        if(isAdded()&&(activity instanceof LocalEditedBrowseActivity)){
            ((LocalEditedBrowseActivity)activity).applyBottomState(bottomState);
        }
    }


    @Override
    public void onDeleteBtnClick() {
        if(adapter!=null){
            // The count returned here only sets the selected flag. The colour and texts are left
            // as they were.
            int selectedNum = adapter.deleteSelectedImages();
            bottomState.setSelected(selectedNum!=0);
            updateBottomState();
        }
    }

    @Override
    public void onSelectAllBtnClick() {
        if(adapter!=null){
            // With no images, select-all does nothing.
            int imgCount = adapter.getImageCount();
            if(imgCount==0){
                return;
            }
            // Acts as a toggle. When everything is selected it deselects all and reports 0;
            // otherwise it selects all and reports the adapter's new selected count.
            if(adapter.isAllSelected()){
                adapter.selectAll(false);
                updateSelectedNumUI(0);
            }else{
                adapter.selectAll(true);
                int selectedCount = adapter.getSelectedCount();
                updateSelectedNumUI(selectedCount);
            }
        }
    }

    /**
     * Stored here as well, so the value survives while adapter is still null and isDeleteState
     * reports the last value set.
     */
    private boolean deleteState = false;

    @Override
    public void setDeleteState(boolean delete) {
        this.deleteState = delete;
        if(adapter!=null){
            adapter.setDeleteState(delete);
        }
    }

    @Override
    public boolean isDeleteState() {
        return deleteState;
    }
    @Override
    public void updateSelectedNumUI(int selectedNum) {

            // Example: 3 selected out of 10 gives colour 0xffff6464, "删除(3)", selected true and
            // "全选". 10 out of 10 gives "全不选". 0 gives grey and plain "删除". The adapter is
            // dereferenced here, so this needs setupAdapter to have run.
            boolean deleteNumEmpty = (selectedNum == 0);
            bottomState.setColor(deleteNumEmpty ? 0xff999999 : 0xffff6464);
            bottomState.setDeleteText(deleteNumEmpty ? "删除" : "删除(" + String.valueOf(selectedNum) + ")");
            bottomState.setSelected(!deleteNumEmpty);
            bottomState.setSelectAllText(selectedNum == adapter.getImageCount() ? "全不选" : "全选");

            updateBottomState();
    }

    @Override
    public BatchActionState getBottomState() {
        return bottomState;
    }

    private List<String> sortImgNames(String[] imgArray){
        // Arrays.asList wraps the array in a fixed-size list, and sorting in place is allowed on
        // it.
        List<String> imgList = Arrays.asList(imgArray);
        Collections.sort(imgList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if(!TextUtils.isEmpty(o1) && !TextUtils.isEmpty(o2)) {
                    String splash = File.separator;
                    File a = new File(imgDirPath + splash + o1);
                    File b = new File(imgDirPath + splash + o2);
                    if (a.isFile() && a.exists() && b.isFile() && b.exists()) {
                        // Sorts in descending order of modification time. Example: a at 2000 and b
                        // at 1000 returns -1, so a comes first.
                        return a.lastModified() < b.lastModified() ? 1 : (a.lastModified() == b.lastModified() ? 0 : -1);
                    }
                }
                // Empty names, or entries that are not existing regular files, compare as equal.
                return 0;
            }
        });
        return imgList;
    }
}
