/*
 * Keeps an input within maxLength characters as counted by ShenquUtils.countCharsByBytes. It
 * enables the confirm button only while the trimmed text is non-empty.
 */
package com.vi.minivideo.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.vi.utils.ShenquUtils;
import com.yy.mobile.ui.utils.SingleToastUtil;
import com.yy.mobile.util.StringUtils;

class MaxLengthTextWatcher implements TextWatcher {
    int maxLength;
    Button confirmButton;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString().trim();
        int length = ShenquUtils.countCharsByBytes(str);
        // The toast is shown each time the trimmed text is over the limit, before it is cut back.
        if (length > maxLength) {
            SingleToastUtil.showToast("最多输入" + maxLength + "个字符");
        }
        if (!StringUtils.isEmpty(str)) {
            if(length > maxLength) {
                String realStr = ShenquUtils.truncateByBytes(str, maxLength);
                // Clearing and appending stores the trimmed, truncated text, so surrounding
                // whitespace is dropped as well, and these edits call afterTextChanged again.
                editable.clear();
                editable.append(realStr);
            }
            confirmButton.setEnabled(true);
        } else {
            // Whitespace-only input is wiped and the button disabled.
            editable.clear();
            confirmButton.setEnabled(false);
        }
    }
}
