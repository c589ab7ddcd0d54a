/*
 * InputFilter that caps the edited text at maxLength chars. It trims incoming input to the room
 * that remains and shows a toast when there is none.
 */
package app.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.vi.baseui.R;
import com.vi.baseui.utils.ToastHelper;

public class WordLimitFilter implements InputFilter {
    private int maxLength;
    private Context context;

    public WordLimitFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left after the edit: with maxLength 10, a dest of 8 chars and 2 of them being
        // replaced, keep is 10 - (8 - 2) = 4.
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0) {//不再可以输入
            if (null != context) {
                ToastHelper.showToastWithDuration(context.getString(R.string.exceed_word_limit), Toast.LENGTH_SHORT);
            }
            return "";
        } else if (keep >= end - start) {//可以全部允许输入
            // Returning null tells Android to accept the source unchanged.
            return null;
        } else {//允许一部分输入
            // keep now becomes an end offset in source; for example, start 2 and 4 chars of room
            // give 6.
            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {//不截断代理对
                --keep;
                // If the only char that fits is a high surrogate, nothing is inserted.
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
