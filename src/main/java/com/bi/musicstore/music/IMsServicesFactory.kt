package com.bi.musicstore.music

/**
 * Makes the services that the store runs on (MusicStoreAPI.setServiceFactory); a service may be
 * null, and the store then runs without it.
 */
interface IMsServicesFactory {
    fun createThemeSrv(): IThemeService?
    fun createBizSrv(): IBizService?
    fun createAdSrv(): IAdService?
    fun createMusicSrv(): IMusicService?
}
