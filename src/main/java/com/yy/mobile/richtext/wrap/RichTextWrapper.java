/*
 * Wraps a TextView so that, after every text change, the view's text is passed to
 * RichTextManager.filterAll with the view's context, the current maximum width and a
 * caller-supplied tag. The constructor installs this change listener once, and each setText stores
 * the tag before updating the view, so the listener sees the tag that belongs to the new text.
 */
package com.yy.mobile.richtext.wrap;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.media.ImageFilter;

import java.util.regex.Matcher;

/**
 * Wrap the TextView
 * 包装TextView，方便进行处理
 */

public class RichTextWrapper {
    private static final String TAG = "RichTextWrapper";
    private TextView textView;
    private Object tag;
    /**
     * Passed to filterAll on each text change, and stays Integer.MAX_VALUE until setMaxWidth is
     * called.
     */
    private int mMaxWidth = Integer.MAX_VALUE;

    public RichTextWrapper(TextView textView) {
        this(textView, true);
    }

    /**
     * @param enableLinks 支持Link的点击
     */
    public RichTextWrapper(TextView textView, boolean enableLinks) {
        this.textView = textView;
        if (enableLinks) {
            // LinkMovementMethod lets clickable spans in the text respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        init();
    }

    public void setText(CharSequence text){
        setText(text, null);
    }

    /**
     * 设置TextView的文本图片处理
     * @param tag 当前显示文本的tag, 用来作为标识
     */
    public void setText(CharSequence spannedText, Object tag) {
        // Stored before textView.setText, because setting the text fires the watcher synchronously
        // and the watcher reads this field.
        this.tag = tag;
        String text = spannedText.toString();
        StringBuilder content = new StringBuilder();

        if (ImageFilter.isImageMessage(text)) {
            content.reverse();
            Matcher matcherPics = ImageFilter.getImageMatcher(text);
            if (matcherPics.find()) {
                // The part up to the end of the first image match is kept, and any remaining
                // message goes on a new line. For example, with a 20-character text whose first
                // match ends at 12, pic is characters 0–11 and msg is characters 12–19. If find()
                // fails, content stays empty and the view is set to an empty string.
                String pic = text.substring(0, matcherPics.end());
                String msg = text.substring(matcherPics.end(), text.length());
                if (TextUtils.isEmpty(msg)) {
                    content.append(pic);
                } else {
                    content.append(pic);
                    content.append("\n");
                    content.append(msg);
                }
            }
        } else {
            content.append(text);
        }
        // A plain String is passed, so spans in spannedText are not carried over.
        textView.setText(content.toString());
    }

    /**
     * @param tag 当前显示文本的tag, 用来作为标识
     */
    public void setText(CharSequence spannedText, Object tag, boolean enableEmotion) {
        this.tag = tag;
        // Unlike the two-argument overload, this sets the CharSequence as given, with its spans.
        textView.setText(spannedText);
    }


    private void init() {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on the view's Editable after each change, including changes made by
                // setText, using whatever width and tag are current.
                RichTextManager.getInstance().filterAll(textView.getContext(), s, mMaxWidth, tag);
            }
        });
    }

    public TextView getTextView() {
        return textView;
    }


    /**
     * 设置当前最大宽度，当表情，图片的宽度超过了设置的最大宽度，将会被resize.
     * 此值只作为参考值
     */
    public void setMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    public void setVisibility(int visibility) {
        textView.setVisibility(visibility);
    }
}
