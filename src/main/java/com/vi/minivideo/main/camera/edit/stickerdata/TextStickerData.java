/*
 * Holds the editable state of a text sticker: its string, a palette index, a style code and a
 * background flag. applyPaint turns that state into drawing settings. It first resets the given
 * Paint to a plain fill in the palette color. It then adds the effect of the chosen style: a
 * colored background with contrasting text, an outline, a horizontal gradient, or a colored glow.
 * The bitmap field carries Expose with serialize off, so Gson set to honour Expose does not write
 * it.
 */
package com.vi.minivideo.main.camera.edit.stickerdata;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvera.ailove.view.DensityUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.utils.DimensUtils;

import java.io.File;

public class TextStickerData extends StickerBaseData {

    /**
     * Palette indexed by colorStyle. The fragment's textColors lists the same six colors in the
     * same order, so an index means the same color in both places.
     */
    public final static int COLOR_DICTS[] = {
        Color.WHITE,
        Color.parseColor("#FFD01F"),
        Color.parseColor("#31CB6A"),
        Color.parseColor("#4AACFF"),
        Color.parseColor("#DF424D"),
        Color.BLACK
    };
    /**
     * The four gradient colors for the modern style, paired in applyPaint with positions 0, 0.25,
     * 0.5 and 1.0 along the text.
     */
    public final static int GRADIENTCOLOR_DISTS[] = {
        Color.parseColor("#FF2E00"),
        Color.parseColor("#F1FF55"),
        Color.parseColor("#3EFF68"),
        Color.parseColor("#007DFF")
    };

    /**
     * Style codes stored in textStyle. The fragment also uses these values as child positions in
     * its style RadioGroup when it restores state.
     */
    public final static int TEXT_STYLE_CLASSIC = 0;
    public final static int TEXT_STYLE_MODERN = 1;
    public final static int TEXT_STYLE_NEON = 2;
    public final static int TEXT_STYLE_ACCENT = 3;

    @Expose
    @SerializedName("text")
    public String text = "";
    @SerializedName("checkBg")
    public boolean checkBg = true;
    /**
     * Index into COLOR_DICTS; applyPaint draws an out-of-range value as black.
     */
    @SerializedName("colorStyle")
    public int colorStyle = 0;
    @SerializedName("textStyle")
    public int textStyle = TEXT_STYLE_CLASSIC;
    /**
     * Defaults to 28dp in pixels, read through the app context when the object is built. The
     * editing fragment overwrites it with its field's text size.
     */
    public float textSize = DimensUtils.dip2pixel(BasicConfig.getInstance().getAppContext(), 28);

    /**
     * 图层
     */
    @Expose(serialize = false)
    public File bitmap;

    /**
     * bgDrawable is recolored only in classic style with checkBg set, and only when it is a
     * ColorDrawable or GradientDrawable; other drawables are left as they are.
     */
    public void applyPaint(Paint textPaint, Drawable bgDrawable) {
        // Example: colorStyle 2 gives the green entry, while 6 or -1 falls back to black.
        int textColor = colorStyle >= 0 && colorStyle < COLOR_DICTS.length ? COLOR_DICTS[colorStyle] : Color.BLACK;
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // Shader, shadow and paint style are cleared first so an effect from a previously applied
        // style does not carry into the next one.
        textPaint.setShader(null);
        textPaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.clearShadowLayer();
        //处理样式
        switch (textStyle) {
            case TEXT_STYLE_CLASSIC:
                if (checkBg) {
                    if (bgDrawable instanceof ColorDrawable) {
                        ((ColorDrawable) bgDrawable).setColor(textColor);
                    } else if (bgDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) bgDrawable).setColor(textColor);
                    }
                    // With a background in the text color, the text must contrast with it: a white
                    // background gets black text, any other color gets white text.
                    if (textColor == Color.WHITE) {
                        textPaint.setColor(Color.BLACK);
                    } else {
                        textPaint.setColor(Color.WHITE);
                    }
                }

                textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textPaint.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
                break;
            case TEXT_STYLE_ACCENT:
                //描边
                textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // STROKE draws only the glyph outlines, 1dp wide, in the palette color.
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setColor(textColor);
                textPaint.setStrokeWidth(DensityUtils.dp2px(1));
                break;
            case TEXT_STYLE_MODERN:
                textPaint.setColor(Color.WHITE);
                textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // The gradient runs from x=0 to the measured width of text, and CLAMP repeats the
                // end colors beyond it. For text 200px wide, the stops fall at 0, 50, 100 and
                // 200px.
                Shader mShader = new LinearGradient(0, 0, textPaint.measureText(text), 0, GRADIENTCOLOR_DISTS,
                    new float[]{0, 0.25f, 0.5f, 1.0f}, Shader.TileMode.CLAMP);
                textPaint.setShader(mShader);
                break;
            case TEXT_STYLE_NEON:
                textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textPaint.setColor(Color.WHITE);
                // A 4dp blur with zero offset centers a glow in the palette color around glyphs
                // that are themselves white.
                textPaint.setShadowLayer(DensityUtils.dp2px(4), 0f, 0f, textColor);
                break;
        }

    }
}
