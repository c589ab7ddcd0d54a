/*
 * Supplies the parts of a rich-text filter that shows ticket text on a stretchable background.
 * getTicketDrawable turns a nine-patch resource into a sized Drawable, AirTicketSpan draws that
 * image with the content over it, and TicketClickSpan hands clicks to the mOnSpanClickListener
 * inherited from BaseRichTextFilter. The span's getSize widens the drawable's bounds to fit the
 * text, and draw reads those bounds, so layout must measure the span before drawing it.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * the <code>AirTicketFilter</code> draws ticket content as underlined text over a nine-patch image.
 *
 */
public abstract class AirTicketFilter extends BaseRichTextFilter{
    protected Drawable ticketDrawable;
    private final int resId;
    public AirTicketFilter(int resId)
    {
        this.resId = resId;
    }
    /**
     * Each call decodes the resource again and replaces ticketDrawable; intrinsic sizes below
     * zero, which mean no intrinsic size, are clamped to 0.
     */
    protected Drawable getTicketDrawable(Context context){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        byte[] chunk = bitmap.getNinePatchChunk();
        ticketDrawable = new NinePatchDrawable(context.getResources(), bitmap, chunk ,null,null);
        int width = ticketDrawable.getIntrinsicWidth();
        int height = ticketDrawable.getIntrinsicHeight();
        ticketDrawable.setBounds(0, 0, width > 0 ? width : 0, height > 0 ? height : 0);
        return ticketDrawable;
    }
    public class TicketClickSpan extends ClickableSpan{
        @Override
        public void onClick(View widget) {
            if(mOnSpanClickListener != null) {
                mOnSpanClickListener.onClick(widget,this);
            }
        }
    }
    public class AirTicketSpan extends ImageSpan{
        String content;
        /**
         * Integer.MAX_VALUE means no cap, which is what the two-argument constructor keeps.
         */
        private int maxWidth = Integer.MAX_VALUE;
        public AirTicketSpan(Drawable b,String content,int maxWidth) {
            super(b);
            this.content = content;
            this.maxWidth = maxWidth;
        }
        public AirTicketSpan(Drawable b,String content) {
            super(b);
            this.content = content;
        }
        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            float originTextSize = (float) Math.ceil(fm.descent - fm.ascent);
            float length = paint.measureText(content);
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            int width = rect.width();
            int height = rect.height();
            super.draw(canvas,text,start,end,x,top,y,bottom,paint);
            // Text starts one third of the way into the image, matching the width/3 that getSize
            // reserves; the baseline sits one line height plus the descent below top.
            float left = x+width/3;
            float center =  top + originTextSize + fm.descent;
            canvas.save();
            canvas.translate(left,center);
            paint.setColor(0xFF5194D6);
            paint.setUnderlineText(true);
            canvas.drawText(content,0,0,paint);
            canvas.restore();
        }
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                // The span stands on the baseline and reaches up by the drawable's bottom, so the
                // line is as tall as the image.
                fm.ascent = -rect.bottom;
                fm.descent = 0;

                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            int width = rect.width();
            int height = rect.height();
            float length = paint.measureText(content);
            // Example: width 90 and text 120 px give max(90, 30 + 120 + 30) = 180; with maxWidth
            // 150 it becomes 150.
            width = Math.max(width,(int)(width/3+length+30));
            width = Math.min(width, maxWidth);
            // Bounds are written back, so draw and the next measure both start from this width.
            d.setBounds(0, 0, width, height);
            return width;
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            super.updateMeasureState(p);
        }
    }
}
