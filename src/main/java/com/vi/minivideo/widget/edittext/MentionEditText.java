package com.vi.minivideo.widget.edittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of a video's description, where users are mentioned with "@name".
 */
public class MentionEditText extends AppCompatEditText {

    public MentionEditText(Context context) {
        super(context);
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** One "@name" of a description, as kept in a draft's JSON. */
    public static class MentionItem {
    }
}
