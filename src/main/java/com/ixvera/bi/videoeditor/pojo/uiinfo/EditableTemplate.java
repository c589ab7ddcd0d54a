/*
 * Holds an int named positionFixed and two float lists of initial parameters, one for each effect
 * layer.
 */
package com.ixvera.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class EditableTemplate implements Serializable {

    public int positionFixed;

    public List<Float> outerInitParams; // 最外层特效的初始参数

    public List<Float> innerInitParams; // 内层特效的初始参数
}
