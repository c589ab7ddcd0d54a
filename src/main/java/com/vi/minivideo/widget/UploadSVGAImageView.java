/*
 * An SVGAImageView that builds its own SVGAParser in each constructor. Listeners in this package
 * such as LogoLoadListener parse assets through the view's parser field.
 */
package com.vi.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;

public class UploadSVGAImageView extends SVGAImageView {

    /**
     * Non-null after construction and bound to the context the view was created with.
     */
    SVGAParser parser;

    public UploadSVGAImageView(Context context) {
        super(context);
        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParser(context);
    }

    private void initParser(Context context) {
        parser = new SVGAParser(context);
    }
}
