package com.bi.musicstore.music

/** The store's theme; 0 keeps MusicStoreTheme. */
interface IThemeService {
    fun getThemeRes(): Int
}
