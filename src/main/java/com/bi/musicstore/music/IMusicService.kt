package com.bi.musicstore.music

/**
 * 对接music接口的实现类
 */
interface IMusicService {


    /**
     * 获取音乐分类
     * @return MusicResult<List<MusicCategory>>
     */
    suspend fun fetchCategory(): MusicResult<List<MusicCategory>>

    /**
     * 获取音乐曲库列表
     * @param categoryId Int
     * @param nextCursor Long?
     * @return MusicResult<MusicListData>
     */
    suspend fun fetchMusicList(categoryId: Int, nextCursor: Long?): MusicResult<MusicListData>


    /**
     * 音乐搜索接口
     * @param searchKeyword String
     * @param nextCursor Long?
     * @return MusicResult<MusicListData>
     */
    suspend fun searchMusic(searchKeyword: String, nextCursor: Long?): MusicResult<MusicListData>

    /**
     * 上传音乐文件
     * @param filepath String 音乐文件在本地的地址
     * @param listener MSUploadListener 上传结果回调
     */
    suspend fun uploadFile(filepath: String, listener: MSUploadListener)


    /**
     * 讲音乐信息发布到服务器
     * @param musicItem MusicItem 音乐信息
     * @param uploadUrl String 上一步已经上传后的音乐文件在服务器的地址
     * @return MusicResult<PostData> 服务器返回的音乐信息
     */
    suspend fun postMusic(musicItem: MusicItem, uploadUrl: String): MusicResult<PostData>
}
