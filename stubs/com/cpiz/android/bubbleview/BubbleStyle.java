package com.cpiz.android.bubbleview;

/**
 * Stand-in for the BubbleView library's bubble shape interface (arrow direction and the shape
 * setters that the record setting menu calls).
 */
public interface BubbleStyle {

    enum ArrowDirection {
        None, Auto, Left, Up, Right, Down
    }

    void setFillColor(int color);

    void setCornerRadius(float radius);

    void setArrowWidth(float width);

    void setArrowHeight(float height);
}
