/*
 * Returns a style resource id used as the editor's theme.
 */
package com.ixvera.bi.videoeditor.interfaces;

import androidx.annotation.StyleRes;

/**
 * 主题接口
 */
public interface IVeTheme {
    @StyleRes
    int getThemeRes();
}
