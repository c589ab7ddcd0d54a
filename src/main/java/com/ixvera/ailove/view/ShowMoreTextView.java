/*
 * TextView that, after each layout, checks whether the text wraps past getMaxLines() and, if it
 * does, replaces it with a shortened copy ending in a colored "...查看更多" hint. onLayout drives
 * appendMoreHint, which measures the hint with the view's own Paint so that it fits on the last
 * visible line. The replacement goes through setText, so after truncation the view no longer holds
 * the full original text.
 */
package com.ixvera.ailove.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文本超出最大行数时，末尾显示查看更多
 */
public class ShowMoreTextView extends AppCompatTextView{


    private void appendMoreHint() {
        // Line counts come from the current Layout, so the check only means something after layout
        // has run, which is why onLayout calls it.
        int lineCount = getLineCount();
        int maxLines = getMaxLines();
        if (lineCount > maxLines) {
            //要显示的最大行，被截断
            Layout layout = getLayout();
            int lineStart = layout.getLineStart(maxLines-1);
            int lineEnd = getLayout().getLineEnd(maxLines-1);
            String lastLineText = getText().toString().substring(lineStart, lineEnd);
            if (lastLineText.endsWith("\r\n")) {
                lastLineText = lastLineText.substring(0, lastLineText.lastIndexOf("\r\n"));
            }else if (lastLineText.endsWith("\n")) {
                lastLineText = lastLineText.substring(0, lastLineText.lastIndexOf("\n"));
            }
            // If no prefix of the last line fits beside the hint, the loop leaves body as
            // everything before the last visible line, so the hint starts that line.
            int bodyLength = lineStart;
            String body = getText().toString().substring(0, bodyLength);

            Paint paint = getPaint();
            float moreHintWidth = paint.measureText("...查看更多");
            // Tries the longest prefix first and shortens it one char at a time. The first prefix
            // whose width plus the hint width fits the layout width wins.
            for (int i = lastLineText.length(); i > 0; i--) {
                String s = lastLineText.substring(0, i);
                float w = paint.measureText(s) + moreHintWidth;
                if (w <= layout.getWidth()) {
                    // Example: with lineStart 40 and a first fitting prefix of i = 12, the first
                    // 52 characters of the text are kept.
                    bodyLength = lineStart + i;
                    body = getText().toString().substring(0, bodyLength);
                    break;
                }
            }
            String showText = body+"..."+"查看更多";
            SpannableString ss = new SpannableString(showText);
            // The span starts at the last occurrence of the hint word, so only the appended hint
            // is colored even if the body contains the same word.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFCA2B")), showText.lastIndexOf("查看更多"), showText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // setText requests a new layout, which calls this method again on the shortened text.
            setText(ss);
        }
    }

    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Any exception from the layout or substring calls is printed rather than thrown; if it
        // happens before setText, the text stays as it was.
        try {
            appendMoreHint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
