/*
 * Input field for choosing one entry of the bean's dropdown list. The current name shows in a text
 * view, and tapping it or the arrow opens a single-choice dialog with the current item
 * preselected. A valid pick is stored as the bean's selected data before the handling step is
 * requested.
 */
package com.ixvera.bi.videoeditor.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ixvera.bi.videoeditor.R;
import com.ixvera.bi.videoeditor.pojo.InputBean;
import com.ixvera.bi.videoeditor.widget.VeSingleChoiceDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 类名：InputEffectComponent
 *
 * 描述：
 *      玩法列表输入构件
 *
 */
public class InputEffectComponent  extends BaseInputComponent<InputBean.Dropdown> {

    private View rootView;

    private TextView titleView, valueView;
    private ImageButton dropDownButton;

    /**
     * 已选的item
     */
    private InputBean.Dropdown selectedItem;


    public InputEffectComponent(@NonNull Context context, @NonNull ViewGroup parentLayout, int index) {
        super(context, parentLayout, index);
    }

    private void onDropdownClick(View view) {
        showDropdown();
    }

    private void onItemChosen(InputBean inputBean, VeSingleChoiceDialog veSingleChoiceDialog, int position, List choices) {
        // Positions outside the list, such as -1, change nothing, but the dialog is dismissed in
        // every case.
        if (position >= 0 && position < inputBean.dropdown.size()) {
            selectedItem = inputBean.dropdown.get(position);
            setSelectData(selectedItem);
            // The text shows the new choice at once; requestHandle then starts the handling step
            // with forwardFlag false.
            valueView.setText(selectedItem.name);
            requestHandle();
        }
        veSingleChoiceDialog.dismiss();
    }

    private void showDropdown() {
        InputBean inputBean = getInputBean();
        if (inputBean == null) return;

        if (inputBean.dropdown != null && inputBean.dropdown.size()>0) {
            // Assumes attachFragment has been called; no dialog opens while the fragment has no
            // activity.
            FragmentActivity act = getFragment().getActivity();
            if (act == null) {
                return;
            }

            try {
                String selected = selectedItem == null ? "" : selectedItem.name;
                String[] contents = new String[inputBean.dropdown.size()];
                int i = 0;
                // Stays -1 when no item name matches the current selection; if several items share
                // that name, the last of them is preselected.
                int selectedIdx = -1;
                for (InputBean.Dropdown d : inputBean.dropdown) {
                    contents[i] = d.name;
                    if (selected.equals(d.name)) {
                        selectedIdx = i;
                    }
                    i++;
                }


                VeSingleChoiceDialog dialog = new VeSingleChoiceDialog(act);
                dialog.setChoices(Arrays.asList(contents),selectedIdx);
                dialog.setOnChoiceListener((choiceDialog, position, items) -> onItemChosen(inputBean, choiceDialog, position, items));
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Always valid; no tip is ever shown.
     */
    @Override
    public boolean validate(boolean showInvalidTips) {
        return true;
    }

    public InputBean.Dropdown getSelectedItem() {
        return selectedItem;
    }

    @Override
    void bindInput(@NonNull InputBean inputBean) {

        titleView.setText(inputBean.title);
        // A Dropdown stored earlier wins; otherwise the first list item becomes the default. That
        // default is held only in this field and is not written into the bean until the user picks
        // an item.
        if (inputBean.selectData instanceof InputBean.Dropdown) {
            selectedItem = (InputBean.Dropdown) inputBean.selectData;
        } else if (inputBean.dropdown != null && inputBean.dropdown.size() > 0){
            selectedItem = inputBean.dropdown.get(0);
        }

        if (selectedItem != null) {
            valueView.setText(selectedItem.name);
        } else {
            // The tips text appears only when there is neither a stored selection nor a non-empty
            // list.
            valueView.setText(inputBean.tips);
        }
    }

    @Override
    void setupListeners(@NonNull Context context) {

        // The text and the arrow share one listener, so both open the same dialog.
        View.OnClickListener listener = this::onDropdownClick;

        valueView.setOnClickListener(listener);
        dropDownButton.setOnClickListener(listener);

    }

    @Override
    void inflateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parentLayout) {

        rootView = inflater.inflate(R.layout.video_editor_input_effect, parentLayout, false);

        titleView = rootView.findViewById(R.id.title_tv);
        valueView = rootView.findViewById(R.id.value_tv);
        dropDownButton = rootView.findViewById(R.id.drop_down_ib);

    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
