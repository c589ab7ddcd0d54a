package com.vi.minivideo.widget;

import android.content.Context;
import android.widget.EditText;

import com.vi.baseui.utils.dialog.DialogLinkManager;
import com.vi.baseui.widget.ButtonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs of the record screen: a list of buttons under a message, closed by a cancel button.
 */
public class ShenquDialogManager extends DialogLinkManager {

    public ShenquDialogManager(Context context) {
        super(context);
    }

    /** Told what the user typed in an input dialog, or that it was cancelled. */
    public interface InputDialogListener {
        void confirm(String text, EditText editText);

        void cancel(EditText editText);
    }

    public void showDialog(String message, List<ButtonItem> buttons, String cancelText, boolean cancelable,
                           boolean canceledOnTouchOutside) {
        List<ButtonItem> items = new ArrayList<>(buttons);
        items.add(new ButtonItem(cancelText, this::dismissDialog));
        showCommonPopupDialog(message, items, null, cancelable, canceledOnTouchOutside);
    }
}
