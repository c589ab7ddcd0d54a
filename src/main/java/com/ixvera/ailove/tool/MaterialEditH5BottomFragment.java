/*
 * Hosts the bottom form pager of the H5 edit screen, which the user can't swipe. It takes the
 * material id from its arguments and the page map directly from the host MaterialEditH5Activity,
 * so both share one formPages array. It builds a MaterialFormPagerAdapter over that array. The
 * host drives it: selectPage follows the preview pager, checkForm starts validation of the forms,
 * and activity and permission results are passed down to the adapter.
 */
package com.ixvera.ailove.tool;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.vi.basesdk.pojo.MaterialFormItem;
import com.ixvera.ailove.BaseFragment;
import com.ixvera.ailove.R;
import com.ixvera.ailove.view.ScrollOptionViewPager;

import java.util.ArrayList;

public class MaterialEditH5BottomFragment extends BaseFragment  {
    private ScrollOptionViewPager pager;
    private SparseArray<ArrayList<MaterialFormItem>> formPages;
    private MaterialFormPagerAdapter formAdapter;
    private String materialId;

    public static MaterialEditH5BottomFragment newInstance(String materialId) {
        Bundle args = new Bundle();
        // Stored as a serializable value and read back with getString in initData.
        args.putSerializable("arg_materialid", materialId);
        MaterialEditH5BottomFragment fragment = new MaterialEditH5BottomFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.material_h5_bottom_fragment, null);
        pager = view.findViewById(R.id.content_vp);
        // Pages change only through selectPage, not by swiping.
        pager.setScrollable(false);
        return view;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        FragmentActivity activity = getActivity();
        materialId = args.getString("arg_materialid");
        // With any other host activity, formAdapter stays null and nothing is shown.
        if (activity instanceof MaterialEditH5Activity) {
            formPages = ((MaterialEditH5Activity) activity).getFormPages();
            formAdapter = new MaterialFormPagerAdapter(getActivity(), materialId,
                    formPages);
            pager.setAdapter(formAdapter);
        }
    }

    @Override
    protected void initViews() {

    }

    public void checkForm(MaterialFormPagerAdapter.H5FormCheckListener listener) {
        // The adapter reports the outcome asynchronously to the listener, here the host activity.
        formAdapter.checkAllForms(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (formAdapter != null) {
            // Lets form pages receive the results of screens they started.
            formAdapter.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (formAdapter != null) {
            // Lets form pages react to permission answers they requested.
            formAdapter.dispatchPermissionResult(requestCode, permissions, grantResults);
        }
    }

    public void selectPage(int position) {
        if (formAdapter != null) {
            // Does nothing until initData has created the adapter.
            pager.setCurrentItem(position);
        }
    }
}
