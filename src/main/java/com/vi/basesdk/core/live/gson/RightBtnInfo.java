/*
 * Plain data holder for a right-side button: identity, size, style, badge, icon, title, colors and
 * selection flags. toString lists only some of these fields.
 */
package com.vi.basesdk.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RightBtnInfo {
    public int identifier;
    public int width;//宽度
    public String style;//用来判断是否为任务
    public String badge;
    public int icon;
    public String title;
    public String textColor;
    public String img;
    public int rightBarItemImgStyle;

    /**
     * Candidate values for style, which the field comment says marks whether a button is a task.
     */
    public static String STYLE_TASK = "task";
    public static String STYLE_TASK_DEFAULT = "task_default";

    public boolean selected;
    public boolean selectable;
    /**
     * New buttons start enabled, visible and with no colour change.
     */
    public boolean enable = true;
    public boolean hidden = false;
    public boolean changeColor = false;

    @Override
    public String toString() {
        return "[ identifier = " + identifier +
                ", icon = " + icon +
                ", title = " + title +
                ", badge = " + badge +
                ", selected =" + selected +
                ", selectable =" + selectable +
                ", img =" + img +
                ", stype" + style +
                "]";
    }
}
