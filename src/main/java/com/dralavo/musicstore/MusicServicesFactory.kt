/*
 * Supplies the music store library with its service implementations: a new BizServiceImpl or
 * MusicServiceImplNew on each call, and null for the theme and ad services.
 */
package com.dralavo.musicstore

import com.bi.musicstore.music.IAdService
import com.bi.musicstore.music.IBizService
import com.bi.musicstore.music.IMsServicesFactory
import com.bi.musicstore.music.IMusicService
import com.bi.musicstore.music.IThemeService

class MusicServicesFactory : IMsServicesFactory {
    override fun createThemeSrv(): IThemeService? {
        return null
    }

    override fun createBizSrv(): IBizService? {
        return BizServiceImpl()
    }

    override fun createAdSrv(): IAdService? {
        return null
    }

    /**
     * Each call builds a fresh instance, so its Retrofit API proxy is created again on first use.
     */
    override fun createMusicSrv(): IMusicService? {
        return MusicServiceImplNew()
    }

}
